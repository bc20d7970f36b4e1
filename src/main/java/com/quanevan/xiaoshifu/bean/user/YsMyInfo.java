/*
 * Flat holder filled through its setters. Text fields stay null when the reply omits them, while
 * the int fields read as 0. role is a number and roleLevel is text, and the two are separate
 * values.
 */
package com.quanevan.xiaoshifu.bean.user;

/**
 * The summary of /user/getUserForMy: profile fields plus points, browse records, starred tutors
 * and income (cents).
 */
public class YsMyInfo {

    private String identityName;
    private String position;
    private String jobArea;
    private String roleLevel;
    /**
     * workingAge is text, not a count, so it is shown as received.
     */
    private String workingAge;
    /**
     * A missing role reads as 0 and cannot be told apart from a real 0.
     */
    private int role;
    private String coding;
    private String miniHeadUrl;
    /**
     * integral, myTracks and starNum are counts, and 0 means none or absent.
     */
    private int integral;
    private int myTracks;
    private int starNum;
    /**
     * Cents, for example 12345 is 123.45.
     */
    private int income;

    public String getIdentityName() {
        return identityName;
    }

    public void setIdentityName(String identityName) {
        this.identityName = identityName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getJobArea() {
        return jobArea;
    }

    public void setJobArea(String jobArea) {
        this.jobArea = jobArea;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getWorkingAge() {
        return workingAge;
    }

    public void setWorkingAge(String workingAge) {
        this.workingAge = workingAge;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getCoding() {
        return coding;
    }

    public void setCoding(String coding) {
        this.coding = coding;
    }

    public String getMiniHeadUrl() {
        return miniHeadUrl;
    }

    public void setMiniHeadUrl(String miniHeadUrl) {
        this.miniHeadUrl = miniHeadUrl;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getMyTracks() {
        return myTracks;
    }

    public void setMyTracks(int myTracks) {
        this.myTracks = myTracks;
    }

    public int getStarNum() {
        return starNum;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }
}
