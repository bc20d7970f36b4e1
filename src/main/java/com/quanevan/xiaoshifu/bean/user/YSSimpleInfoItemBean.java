/*
 * Holds a compact set of user fields: ids, two head image URLs, idName, jobArea, position,
 * roleLevel, labels, an int price and an int requestCode. The fields are private and reach callers
 * only through the getters and setters, none of which checks or converts a value.
 */
package com.quanevan.xiaoshifu.bean.user;

public class YSSimpleInfoItemBean {
    /**
     * userId and tutorId are independent strings, and nothing here sets one from the other.
     */
    private String userId;
    private String headUrl;
    private String miniHeadUrl;
    private String idName;
    private String jobArea;
    private String position;
    private String roleLevel;
    /**
     * price is a primitive int, so an item built without setting it reports 0, the same as an
     * explicit zero.
     */
    private int price;
    private String labels;
    private String tutorId;
    /**
     * requestCode is carried as a plain int and defaults to 0. This bean neither reads nor checks
     * it.
     */
    private int requestCode;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTutorId() {
        return tutorId;
    }

    public void setTutorId(String tutorId) {
        this.tutorId = tutorId;
    }

    public String getIdName() {
        return idName;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public String getJobArea() {
        return jobArea;
    }

    public void setJobArea(String jobArea) {
        this.jobArea = jobArea;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getMiniHeadUrl() {
        return miniHeadUrl;
    }

    public void setMiniHeadUrl(String miniHeadUrl) {
        this.miniHeadUrl = miniHeadUrl;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
