package com.quanevan.xiaoshifu.bean.user;

/**
 * One hot area (realm) of /user/hotRealmDict.
 */
public class YsHotAreaBean {

    private String realm;

    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }
}
