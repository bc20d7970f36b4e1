/*
 * Request holder pairing a follows string with an int type, both set at construction.
 */
package com.quanevan.xiaoshifu.bean.collect;

public class YSFollowRequestBean {
    public String follows;
    public int    type;

    public YSFollowRequestBean(String follows, int type) {
        this.follows = follows;
        this.type = type;
    }
}
