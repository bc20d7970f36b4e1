/*
 * Describes one group of notices by a bizType code, its description, an unread count and a list of
 * YSTopNoticeItemBean entries, and maps the code to a mipmap icon for display.
 */
package com.quanevan.xiaoshifu.bean.message;

import com.quanevan.xiaoshifu.R;

import java.util.List;

public class YSNoticeItemBean {

    private String bizType;
    private String bizTypeDesc;
    private int unReadNum;
    private List<YSTopNoticeItemBean> topNotices;

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getBizTypeDesc() {
        return bizTypeDesc;
    }

    public void setBizTypeDesc(String bizTypeDesc) {
        this.bizTypeDesc = bizTypeDesc;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public List<YSTopNoticeItemBean> getTopNotices() {
        return topNotices;
    }

    public void setTopNotices(List<YSTopNoticeItemBean> topNotices) {
        this.topNotices = topNotices;
    }

    /**
     * Compares bizType case-sensitively against five fixed codes, calling equals on the literal so
     * a null bizType causes no exception; for example "ORDER" gives notice_order while "order"
     * matches nothing.
     */
    public int getIconResId() {
        if ("ORDER".equals(bizType)) {
            return R.mipmap.notice_order;
        } else if ("FEEDBACK".equals(bizType)) {
            return R.mipmap.notice_feedback;
        } else if ("ACCOUNT".equals(bizType)) {
            return R.mipmap.notice_account;
        } else if ("ACTIVITY".equals(bizType)) {
            return R.mipmap.notice_activity;
        } else if ("SYSTEM".equals(bizType)) {
            return R.mipmap.notice_system;
        }
        // Reached for null or unlisted codes, which all share the system icon.
        return R.mipmap.notice_system;
    }
}
