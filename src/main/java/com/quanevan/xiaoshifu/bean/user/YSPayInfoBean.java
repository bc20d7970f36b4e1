/*
 * Holds a user's id with alipay and wechat strings, all as public fields with no methods.
 */
package com.quanevan.xiaoshifu.bean.user;

public class YSPayInfoBean {
    /**
     * userId is an int here, while YSBaseUserBean holds it as a String.
     */
    public int userId;
    public String alipay;
    public String wechat;
}
