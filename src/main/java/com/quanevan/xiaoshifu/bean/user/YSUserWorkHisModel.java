/*
 * Public fields for one work entry, with getters for four. jobArea and userId have no getter and
 * are read as fields.
 */
package com.quanevan.xiaoshifu.bean.user;

/**
 * One work entry. moodyhas holds the company name.
 */
public class YSUserWorkHisModel {
    public String moodyhas;
    public String position;
    public String jobArea;
    /**
     * The times stay text; nothing here parses them.
     */
    public String startTime;
    public String endTime;
    public String userId;

    public String getMoodyhas() {
        return moodyhas;
    }

    public String getPosition() {
        return position;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
