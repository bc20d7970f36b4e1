/*
 * Holds one invite record: the inviting userId, the recommended user's id, role, nick and
 * miniHeadUrl, a gmtCreate time and a totalAmount. The fields are private and reachable only
 * through the getters and setters.
 */
package com.quanevan.xiaoshifu.bean.user;

public class YSInviteModel {

    /**
     * The ids, the role and totalAmount are primitive ints, and gmtCreate is a long. Unset values
     * therefore read as 0, not null.
     */
    private int userId;
    private int recommendedUserId;
    private int recommendedRole;
    private String nick;
    private String miniHeadUrl;
    private long gmtCreate;
    private int totalAmount;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getRecommendedUserId() {
        return recommendedUserId;
    }

    public void setRecommendedUserId(int recommendedUserId) {
        this.recommendedUserId = recommendedUserId;
    }

    public int getRecommendedRole() {
        return recommendedRole;
    }

    public void setRecommendedRole(int recommendedRole) {
        this.recommendedRole = recommendedRole;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getMiniHeadUrl() {
        return miniHeadUrl;
    }

    public void setMiniHeadUrl(String miniHeadUrl) {
        this.miniHeadUrl = miniHeadUrl;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }
}
