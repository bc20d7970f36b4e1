/*
 * Pairs a realm name with a nullable Integer selected and a separate boolean isSel. No code links
 * selected and isSel, so setting one leaves the other unchanged.
 */
package com.quanevan.xiaoshifu.bean.user;

public class YSRealmBean {
    public String realm;
    public Integer selected;
    public boolean isSel;

    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public Integer getSelected() {
        return selected;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }
}
