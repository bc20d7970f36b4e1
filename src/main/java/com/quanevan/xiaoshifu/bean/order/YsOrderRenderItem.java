/*
 * Holds the tutor summary and the price breakdown of an order preview, filled and read through
 * plain getters and setters.
 */
package com.quanevan.xiaoshifu.bean.order;

/**
 * Order preview of /order/orderRender. price, integral and actualPrice are in cents.
 */
public class YsOrderRenderItem {

    private String miniHeadUrl;
    private String identityName;
    private String position;
    private String jobArea;
    /**
     * Primitive ints, so a missing amount reads as 0. In cents, 19900 is 199.00.
     */
    private int price;
    /**
     * priceStage is text, kept separate from the numeric price.
     */
    private String priceStage;
    private int integral;
    /**
     * actualPrice is stored as received. Nothing here computes it from price and integral.
     */
    private int actualPrice;

    public String getMiniHeadUrl() {
        return miniHeadUrl;
    }

    public void setMiniHeadUrl(String miniHeadUrl) {
        this.miniHeadUrl = miniHeadUrl;
    }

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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getPriceStage() {
        return priceStage;
    }

    public void setPriceStage(String priceStage) {
        this.priceStage = priceStage;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(int actualPrice) {
        this.actualPrice = actualPrice;
    }
}
