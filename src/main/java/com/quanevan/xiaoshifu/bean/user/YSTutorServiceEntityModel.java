/*
 * Holds a user's service settings: prices and priceStage as strings, a nullable Integer status and
 * preSaleSupport, a provideId, and a boolean star. All are public and also exposed through getters
 * and setters.
 */
package com.quanevan.xiaoshifu.bean.user;

public class YSTutorServiceEntityModel {
    public String prices;
    public String priceStage;
    public String userId;
    /**
     * status and preSaleSupport are boxed, so either can be null when unset. Unboxing one into an
     * int without a null check throws NullPointerException.
     */
    public Integer status;
    public Integer preSaleSupport;
    public String provideId;
    /**
     * star is a primitive boolean and reads false until set, and isStar returns it directly.
     */
    public boolean star;

    public String getPrices() {
        return prices;
    }

    public void setPrices(String prices) {
        this.prices = prices;
    }

    public String getPriceStage() {
        return priceStage;
    }

    public void setPriceStage(String priceStage) {
        this.priceStage = priceStage;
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

    public Integer getPreSaleSupport() {
        return preSaleSupport;
    }

    public void setPreSaleSupport(Integer preSaleSupport) {
        this.preSaleSupport = preSaleSupport;
    }

    public String getProvideId() {
        return provideId;
    }

    public void setProvideId(String provideId) {
        this.provideId = provideId;
    }

    public boolean isStar() {
        return star;
    }

    public void setStar(boolean star) {
        this.star = star;
    }
}
