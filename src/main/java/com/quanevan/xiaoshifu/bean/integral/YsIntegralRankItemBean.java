/*
 * Plain holder for one entry of the ranked list in YsIntegralRankListBean: a display name, a head
 * image URL, a ranking, a tmp value, an integral amount and a user id, each read and written
 * through its own accessor with no checks.
 */
package com.quanevan.xiaoshifu.bean.integral;

/**
 * Has the same fields as YsMyRankIntegral but no shared type, so moving an entry between the two
 * means copying each field.
 */
public class YsIntegralRankItemBean {

    private String idName;
    private String miniHeadUrl;
    private int ranking;
    private int tmp;
    private int integral;
    private int userId;

    public String getIdName() {
        return idName;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public String getMiniHeadUrl() {
        return miniHeadUrl;
    }

    public void setMiniHeadUrl(String miniHeadUrl) {
        this.miniHeadUrl = miniHeadUrl;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getTmp() {
        return tmp;
    }

    public void setTmp(int tmp) {
        this.tmp = tmp;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
