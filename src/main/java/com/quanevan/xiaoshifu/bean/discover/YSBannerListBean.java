/*
 * Wraps a list of YSBannerBean under data, which stays null until setData is called.
 */
package com.quanevan.xiaoshifu.bean.discover;

import java.util.List;

public class YSBannerListBean {
    private List<YSBannerBean> data;

    public List<YSBannerBean> getData() {
        return data;
    }

    public void setData(List<YSBannerBean> data) {
        this.data = data;
    }
}
