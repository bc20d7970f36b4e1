/*
 * Holds one value entry of a user: an int userValueId plus the userId and myValue strings,
 * reachable as public fields or through getters and setters.
 */
package com.quanevan.xiaoshifu.bean.user;

public class YSUserValueModel {
    public YSUserValueModel() {

    }

    /**
     * Takes myValue first and userId second, and sets only those two. userValueId stays 0, the
     * same as with the no-argument constructor.
     */
    public YSUserValueModel(String myValue, String userId) {
        this.myValue = myValue;
        this.userId = userId;
    }

    public int userValueId;
    public String userId;
    public String myValue;

    public int getUserValueId() {
        return userValueId;
    }

    public void setUserValueId(int userValueId) {
        this.userValueId = userValueId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMyValue() {
        return myValue;
    }

    public void setMyValue(String myValue) {
        this.myValue = myValue;
    }
}
