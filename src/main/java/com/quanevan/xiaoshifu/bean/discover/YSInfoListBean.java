package com.quanevan.xiaoshifu.bean.discover;

import java.util.List;

/**
 * One titled group of tutors on the home page. key and value are the search filter its "more"
 * link opens.
 */
public class YSInfoListBean {

    private String title;
    private String key;
    private String value;
    private List<YSInfoItemBean> infoList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<YSInfoItemBean> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<YSInfoItemBean> infoList) {
        this.infoList = infoList;
    }
}
