package com.quanevan.xiaoshifu.bean.discover;

/**
 * One banner of /activity/getBannerActivity. url is the image, link the target. linkType is boxed
 * and may be null (no target).
 */
public class YSBannerBean {
    public String url;
    public String link;
    public int type;
    public Integer linkType;
}
