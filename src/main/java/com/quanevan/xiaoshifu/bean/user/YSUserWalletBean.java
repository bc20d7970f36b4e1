/*
 * Holds a user's account figures as boxed Integer amounts (cash, frozen, total, history total,
 * already cashed, usable and recharge), plus userId and an Integer status. All are public and also
 * have getters and setters. No method computes one amount from another, so any relation among them
 * depends on whoever fills the bean.
 */
package com.quanevan.xiaoshifu.bean.user;

public class YSUserWalletBean {

    /**
     * Every amount is an Integer, so an unset one is null, and adding or comparing amounts as ints
     * without a null check throws NullPointerException. Comparing two of them with == compares
     * objects, not values, so equals or unboxing is needed.
     */
    public Integer cashAmount;
    public Integer frozenAmount;
    public Integer totalAmount;
    public Integer historyTotalAmount;
    public Integer cashAlreadyAmount;
    public Integer canUseAmount;
    public Integer rechargeAmount;
    public String userId;
    public Integer status;

    public Integer getCashAlreadyAmount() {
        return cashAlreadyAmount;
    }

    public void setCashAlreadyAmount(Integer cashAlreadyAmount) {
        this.cashAlreadyAmount = cashAlreadyAmount;
    }

    public Integer getCanUseAmount() {
        return canUseAmount;
    }

    public void setCanUseAmount(Integer canUseAmount) {
        this.canUseAmount = canUseAmount;
    }

    public Integer getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(Integer cashAmount) {
        this.cashAmount = cashAmount;
    }

    public Integer getFrozenAmount() {
        return frozenAmount;
    }

    public void setFrozenAmount(Integer frozenAmount) {
        this.frozenAmount = frozenAmount;
    }

    public Integer getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Integer totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Integer getHistoryTotalAmount() {
        return historyTotalAmount;
    }

    public void setHistoryTotalAmount(Integer historyTotalAmount) {
        this.historyTotalAmount = historyTotalAmount;
    }

    public Integer getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(Integer rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
