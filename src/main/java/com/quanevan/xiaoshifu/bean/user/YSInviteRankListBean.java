/*
 * Wraps a ranking list of YSInviteRankBean rows together with a type code and the summary totals
 * totalAmount, userCount and tutorCount. The totals are stored beside the list, not computed from
 * it, and nothing here keeps them equal to the sums of the rows.
 */
package com.quanevan.xiaoshifu.bean.user;

import java.util.List;

public class YSInviteRankListBean {

    private int type;
    private int totalAmount;
    private int userCount;
    private int tutorCount;
    /**
     * Stays null until setRanking is called. The setter keeps the caller's list reference.
     */
    private List<YSInviteRankBean> ranking;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getTutorCount() {
        return tutorCount;
    }

    public void setTutorCount(int tutorCount) {
        this.tutorCount = tutorCount;
    }

    public List<YSInviteRankBean> getRanking() {
        return ranking;
    }

    public void setRanking(List<YSInviteRankBean> ranking) {
        this.ranking = ranking;
    }

}
