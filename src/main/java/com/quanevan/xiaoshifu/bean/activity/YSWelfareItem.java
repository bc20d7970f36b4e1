/*
 * Public-field data holder for one welfare entry; unset fields stay null or 0.
 */
package com.quanevan.xiaoshifu.bean.activity;

public class YSWelfareItem {
    public String title;
    public String url;
    public String link;
    public int    linkType;
    public int    activityType;
    public String activityId;
}
