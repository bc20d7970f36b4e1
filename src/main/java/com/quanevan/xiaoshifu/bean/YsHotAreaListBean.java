package com.quanevan.xiaoshifu.bean;

import com.quanevan.xiaoshifu.bean.user.YSRealmBean;

import java.util.List;

/**
 * Wrapper around a list of YSRealmBean; data stays null until it is set.
 */
public class YsHotAreaListBean {

    private List<YSRealmBean> data;

    public List<YSRealmBean> getData() {
        return data;
    }

    public void setData(List<YSRealmBean> data) {
        this.data = data;
    }

}
