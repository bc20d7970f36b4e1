/*
 * Describes one list item: a name, an int icon, a backgroundRes, a target Class, a marginBottom
 * and a map of string parameters. The three constructors all set name and icon, then optionally
 * jumpToClz and marginBottom. backgroundRes and intentParams can only be set through setters or
 * the public fields.
 */
package com.quanevan.xiaoshifu.bean.user;

import java.util.HashMap;

public class YSUserCenterItemBean {
    public String name;
    public int icon;
    public int backgroundRes;
    /**
     * Uses the raw Class type, so any class can be stored and no generic type check applies.
     */
    public Class jumpToClz;
    public int marginBottom;
    /**
     * No constructor creates this map, so it stays null until set. Callers must assign a map
     * before adding entries, and must handle null when reading.
     */
    public HashMap<String, String> intentParams;

    /**
     * Leaves jumpToClz and intentParams null, and marginBottom and backgroundRes at 0.
     */
    public YSUserCenterItemBean(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public YSUserCenterItemBean(String name, int icon, Class jumpToClz) {
        this.name = name;
        this.icon = icon;
        this.jumpToClz = jumpToClz;
    }

    public YSUserCenterItemBean(String name, int icon, Class jumpToClz, int marginBottom) {
        this.name = name;
        this.icon = icon;
        this.jumpToClz = jumpToClz;
        this.marginBottom = marginBottom;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public Class getJumpToClz() {
        return jumpToClz;
    }

    public void setJumpToClz(Class jumpToClz) {
        this.jumpToClz = jumpToClz;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public HashMap<String, String> getIntentParams() {
        return intentParams;
    }

    public void setIntentParams(HashMap<String, String> intentParams) {
        this.intentParams = intentParams;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }
}
