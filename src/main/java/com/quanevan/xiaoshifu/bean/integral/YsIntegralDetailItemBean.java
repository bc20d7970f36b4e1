package com.quanevan.xiaoshifu.bean.integral;

/**
 * One points record. integral is text (e.g. "+10") because it is set on a TextView as is;
 * gmtCreate is a millisecond timestamp.
 */
public class YsIntegralDetailItemBean {

    private String desc;
    private long gmtCreate;
    private String integral;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }
}
