/*
 * Public fields for one education entry, with getters for five of them. userId has no getter and
 * is reachable only as a field.
 */
package com.quanevan.xiaoshifu.bean.user;

/**
 * One education entry. certificateUrls holds the education level text.
 */
public class YSUserEduHisModel {
    public String organization;
    public String certificateUrls;
    public String speciality;
    /**
     * startTime and endTime stay text as received; nothing here parses or orders them.
     */
    public String startTime;
    public String endTime;
    public String userId;

    public String getOrganization() {
        return organization;
    }

    public String getCertificateUrls() {
        return certificateUrls;
    }

    public String getSpeciality() {
        return speciality;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
