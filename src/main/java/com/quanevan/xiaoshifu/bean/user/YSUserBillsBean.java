package com.quanevan.xiaoshifu.bean.user;

/**
 * One wallet record. tsp is a millisecond timestamp and amount is cents, both as text.
 */
public class YSUserBillsBean {
    public String type;
    public String desc;
    public String tsp;
    public String amount;
}
