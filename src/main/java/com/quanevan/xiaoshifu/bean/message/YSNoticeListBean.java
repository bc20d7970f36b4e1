/*
 * Wraps a list of YSNoticeItemBean groups; the list is null until setItems is called.
 */
package com.quanevan.xiaoshifu.bean.message;

import java.util.List;

public class YSNoticeListBean {

    private List<YSNoticeItemBean> items;

    public List<YSNoticeItemBean> getItems() {
        return items;
    }

    public void setItems(List<YSNoticeItemBean> items) {
        this.items = items;
    }
}
