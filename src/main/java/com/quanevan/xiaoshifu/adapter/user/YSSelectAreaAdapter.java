/*
 * Binds area entries to rows that show the realm name, with a check image visible only for entries
 * whose isSel flag is set.
 */
package com.quanevan.xiaoshifu.adapter.user;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.user.YSRealmBean;

import java.util.ArrayList;

public class YSSelectAreaAdapter extends BaseQuickAdapter<YSRealmBean, BaseViewHolder> {

    public YSSelectAreaAdapter(ArrayList<YSRealmBean> arr) {
        super(R.layout.selectarea_item, arr);
    }

    @Override
    protected void convert(BaseViewHolder helper, YSRealmBean item) {
        // GONE rather than INVISIBLE, so an unselected row reserves no space for the image;
        // visibility is set on every bind, which resets recycled rows.
        helper.getView(R.id.selectarea_img).setVisibility(item.isSel ? View.VISIBLE : View.GONE);
        helper.setText(R.id.selectarea_tf, item.realm);
    }
}
