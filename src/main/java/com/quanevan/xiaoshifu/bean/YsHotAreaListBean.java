package com.quanevan.xiaoshifu.bean;

import com.quanevan.xiaoshifu.bean.user.YsHotAreaBean;

import java.util.List;

/**
 * Wrapper around a list of YsHotAreaBean; data stays null until it is set.
 */
public class YsHotAreaListBean {

    private List<YsHotAreaBean> data;

    public List<YsHotAreaBean> getData() {
        return data;
    }

    public void setData(List<YsHotAreaBean> data) {
        this.data = data;
    }

}
