/*
 * Glide-based image loader for the banner: it draws only YSBannerBean items, loading their url
 * into the given ImageView, and leaves the view unchanged for any other path type.
 */
package com.quanevan.xiaoshifu.ui.discover;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quanevan.xiaoshifu.bean.discover.YSBannerBean;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner的图片加载器
 */
public class YSDiscoverBannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof YSBannerBean) {
            YSBannerBean ysBannerBean = (YSBannerBean) path;
            Glide.with(context)
                    .load(ysBannerBean.url)
                    .into(imageView);
        }
    }
}
