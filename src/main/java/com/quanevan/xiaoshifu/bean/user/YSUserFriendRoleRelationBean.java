package com.quanevan.xiaoshifu.bean.user;

/**
 * One tutor or student relation. status "1" is expiring soon, "2" expired.
 */
public class YSUserFriendRoleRelationBean {
    public String miniHeadUrl;
    public String title;
    public String status;
}
