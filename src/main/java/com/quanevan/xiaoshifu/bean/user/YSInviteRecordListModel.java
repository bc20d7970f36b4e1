/*
 * Carries a list of YSInviteModel records together with a BaseQueryBean for the query. It also
 * holds userCount, tutorCount and totalAmount as separate ints, all reachable only through getters
 * and setters.
 */
package com.quanevan.xiaoshifu.bean.user;

import com.quanevan.xiaoshifu.bean.search.BaseQueryBean;

import java.util.List;

public class YSInviteRecordListModel {

    /**
     * These counts are stored exactly as given and not derived from inviteRecords. Nothing here
     * keeps them in step with the list's size or contents.
     */
    private int userCount;
    private int tutorCount;
    private int totalAmount;
    private BaseQueryBean baseQuery;
    /**
     * inviteRecords and baseQuery are null until set, and the setters keep the references they are
     * given.
     */
    private List<YSInviteModel> inviteRecords;

    public int getTutorCount() {
        return tutorCount;
    }

    public void setTutorCount(int tutorCount) {
        this.tutorCount = tutorCount;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BaseQueryBean getBaseQuery() {
        return baseQuery;
    }

    public void setBaseQuery(BaseQueryBean baseQuery) {
        this.baseQuery = baseQuery;
    }

    public List<YSInviteModel> getInviteRecords() {
        return inviteRecords;
    }

    public void setInviteRecords(List<YSInviteModel> inviteRecords) {
        this.inviteRecords = inviteRecords;
    }
}
