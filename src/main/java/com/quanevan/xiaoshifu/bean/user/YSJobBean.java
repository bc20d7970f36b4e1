/*
 * Holds one category name and its jobs; YSJobAdapter turns the list into tag names.
 */
package com.quanevan.xiaoshifu.bean.user;

import java.util.List;

/**
 * One job category of /user/getJobDict with its jobs in jobDictList.
 */
public class YSJobBean {

    private String jobName;
    /**
     * May be null when the reply has no jobs; YSJobAdapter checks for that before reading.
     */
    private List<YSHotJobBean> jobDictList;

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public List<YSHotJobBean> getJobDictList() {
        return jobDictList;
    }

    public void setJobDictList(List<YSHotJobBean> jobDictList) {
        this.jobDictList = jobDictList;
    }
}
