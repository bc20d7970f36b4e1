/*
 * Holds one row of an invite ranking: an idName with a total and two counts, userNum and tutorNum.
 * All are private behind getters and setters, and the ints default to 0.
 */
package com.quanevan.xiaoshifu.bean.user;

public class YSInviteRankBean {

    private String idName;
    private int total;
    private int userNum;
    private int tutorNum;

    public String getIdName() {
        return idName;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public int getTutorNum() {
        return tutorNum;
    }

    public void setTutorNum(int tutorNum) {
        this.tutorNum = tutorNum;
    }
}
