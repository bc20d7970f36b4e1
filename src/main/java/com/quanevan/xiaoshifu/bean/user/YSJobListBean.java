/*
 * Wraps a single private list of YSJobBean entries named data, which stays null until setData
 * stores a list reference.
 */
package com.quanevan.xiaoshifu.bean.user;

import java.util.List;

public class YSJobListBean {
    private List<YSJobBean> data;

    public List<YSJobBean> getData() {
        return data;
    }

    public void setData(List<YSJobBean> data) {
        this.data = data;
    }
}
