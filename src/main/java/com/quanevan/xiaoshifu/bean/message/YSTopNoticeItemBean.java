/*
 * Holds one notice's title, body text and creation time, each a plain text field with a getter and
 * setter.
 */
package com.quanevan.xiaoshifu.bean.message;

/**
 * One notice. gmtCreate is a millisecond timestamp kept as text.
 */
public class YSTopNoticeItemBean {

    private String noticeTitle;
    private String content;
    /**
     * Being text, the value needs Long.parseLong before formatting, and an empty or missing value
     * fails that parse.
     */
    private String gmtCreate;

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }
}
