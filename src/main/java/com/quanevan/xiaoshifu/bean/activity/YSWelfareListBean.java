/*
 * Wraps a list of YSWelfareItem under data, which stays null until setData is called.
 */
package com.quanevan.xiaoshifu.bean.activity;

import java.util.List;

public class YSWelfareListBean {
    private List<YSWelfareItem> data;

    public List<YSWelfareItem> getData() {
        return data;
    }

    public void setData(List<YSWelfareItem> data) {
        this.data = data;
    }
}
