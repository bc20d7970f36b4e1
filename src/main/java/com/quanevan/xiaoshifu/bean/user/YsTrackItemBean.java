package com.quanevan.xiaoshifu.bean.user;

import java.util.List;

/**
 * The tutors browsed on one day; timeStr is that day's text.
 */
public class YsTrackItemBean {

    private String timeStr;
    private List<YSSimpleInfoItemBean> infoList;

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public List<YSSimpleInfoItemBean> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<YSSimpleInfoItemBean> infoList) {
        this.infoList = infoList;
    }
}
