/*
 * Holds one listing made up only of text fields: title, detail, dueTime, headUrl, industry, a
 * consultation start and end, userId, provideId, preSaleSupport, prices and priceStage. Each field
 * is a public String with a matching getter and setter, and none is parsed or validated here, so
 * any format rules fall to whoever fills or reads the bean.
 */
package com.quanevan.xiaoshifu.bean.user;

public class YSTotorListBean {
    public String title;
    public String detail;
    /**
     * dueTime, consultationStart and consultationEnd are plain strings. A caller that compares or
     * orders them must parse them first, and no code here keeps the start before the end.
     */
    public String dueTime;
    public String headUrl;
    public String industry;
    public String consultationEnd;
    public String consultationStart;
    public String userId;
    public String provideId;
    /**
     * preSaleSupport is a String here but an Integer in YSTutorServiceEntityModel, so copying it
     * between the two beans needs a conversion that can fail on non-numeric text. prices and
     * priceStage are strings in both beans.
     */
    public String preSaleSupport;
    public String prices;
    public String priceStage;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDueTime() {
        return dueTime;
    }

    public void setDueTime(String dueTime) {
        this.dueTime = dueTime;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getConsultationEnd() {
        return consultationEnd;
    }

    public void setConsultationEnd(String consultationEnd) {
        this.consultationEnd = consultationEnd;
    }

    public String getConsultationStart() {
        return consultationStart;
    }

    public void setConsultationStart(String consultationStart) {
        this.consultationStart = consultationStart;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProvideId() {
        return provideId;
    }

    public void setProvideId(String provideId) {
        this.provideId = provideId;
    }

    public String getPreSaleSupport() {
        return preSaleSupport;
    }

    public void setPreSaleSupport(String preSaleSupport) {
        this.preSaleSupport = preSaleSupport;
    }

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
}
