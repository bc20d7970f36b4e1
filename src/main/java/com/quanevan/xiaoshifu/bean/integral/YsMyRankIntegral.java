/*
 * Plain holder with the same six fields as YsIntegralRankItemBean, used by YsIntegralRankListBean
 * for the single entry kept outside its ranking list; ints read 0 and strings null until set.
 */
package com.quanevan.xiaoshifu.bean.integral;

/**
 * Separate from YsIntegralRankItemBean, so an entry from the list cannot be assigned here without
 * copying each field.
 */
public class YsMyRankIntegral {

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
