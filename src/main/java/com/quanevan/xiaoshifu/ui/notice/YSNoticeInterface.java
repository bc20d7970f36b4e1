/*
 * Contract for notice screens: build the list adapter and load data for a refresh mode.
 */
package com.quanevan.xiaoshifu.ui.notice;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface YSNoticeInterface {

    BaseQuickAdapter getAdapter();
    void getData(String refreshType);
}
