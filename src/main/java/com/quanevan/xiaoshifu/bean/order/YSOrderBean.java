/*
 * Carries the fields of one order as a plain bean: ids of the user, publisher and service
 * provider, amounts, payment, refund and cancel details, status codes and three long time values.
 * No method computes or validates anything; each getter returns the stored field and each setter
 * overwrites it, so consistency between related fields such as price, the discounts and totalPrice
 * depends entirely on whoever fills the bean.
 */
package com.quanevan.xiaoshifu.bean.order;

/**
 * 订单
 * tip错误原因
 *
 */

public class YSOrderBean {
    /**
     * The order id is text, so compare it with equals rather than ==.
     */
    private String orderId;
    /**
     * Text here, while userId and provideId are ints; the types differ even though all three hold
     * ids.
     */
    private String publisher;           // 发布者推广员id
    private int userId;                 // 用户id
    private String headUrl;
    /**
     * An int that reads 0 when never set, so 0 cannot be told apart from a missing value.
     */
    private int priceStage;
    private String publisherName;
    private String publisherTitle;
    private int provideId;              // 服务人员id
    /**
     * Whole-number amount; no unit or scale is defined in this class.
     */
    private int price;                  // 价格
    /**
     * Kept as text, unlike price and integralDicount, so it has to be parsed before any arithmetic
     * with them.
     */
    private String dicount;            // 折扣
    /**
     * Status strings are stored verbatim; no fixed set of values is checked here, so comparisons
     * must match the exact text.
     */
    private String status;               // 订单状态
    private String paymentStatus;       // 支付状态
    /**
     * Also text, so a refund cannot be compared with price without parsing first.
     */
    private String refundPrice;         // 退款金额
    private String paySeriesNum;      // 支付流水号
    private String payType;          // 支付方式
    private String feature;            // 需求
    private String cancelType;          // 取消类型
    private String cancelReason;        // 取消原因
    private String commentStatus;      // 评论状态
    /**
     * Like gmtCreate and dueTime, a long that stays 0 until set; the class does no conversion to a
     * date.
     */
    private long payTime;               // 付款时间
    private long gmtCreate;             // 生成时间
    /**
     * Stored as given, with no check that it falls after gmtCreate.
     */
    private long dueTime;               // 截止时间
    private String refundSeriesNum;   // 退款流水号
    private String refundReason;        // 退款原因
    /**
     * One String even if it names several files; this class does not split it.
     */
    private String reasonUrls;          // 原因资料
    private String tip;
    private String title;
    private String  jobArea;
    /**
     * Set independently of price, dicount and integralDicount; for example price 100 with
     * integralDicount 10 does not make this 90 unless 90 is stored explicitly.
     */
    private int totalPrice;
    /**
     * An int amount, whereas dicount is a String.
     */
    private int integralDicount;  // 使用积分折扣

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getPriceStage() {
        return priceStage;
    }

    public void setPriceStage(int priceStage) {
        this.priceStage = priceStage;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getPublisherTitle() {
        return publisherTitle;
    }

    public void setPublisherTitle(String publisherTitle) {
        this.publisherTitle = publisherTitle;
    }

    public int getProvideId() {
        return provideId;
    }

    public void setProvideId(int provideId) {
        this.provideId = provideId;
    }

    public int getPrice() {
        return price;
    }

    /**
     * Stores any int, including negative values, with no check.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public String getDicount() {
        return dicount;
    }

    public void setDicount(String dicount) {
        this.dicount = dicount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getRefundPrice() {
        return refundPrice;
    }

    public void setRefundPrice(String refundPrice) {
        this.refundPrice = refundPrice;
    }

    public String getPaySeriesNum() {
        return paySeriesNum;
    }

    public void setPaySeriesNum(String paySeriesNum) {
        this.paySeriesNum = paySeriesNum;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getCancelType() {
        return cancelType;
    }

    public void setCancelType(String cancelType) {
        this.cancelType = cancelType;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(String commentStatus) {
        this.commentStatus = commentStatus;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public long getDueTime() {
        return dueTime;
    }

    public void setDueTime(long dueTime) {
        this.dueTime = dueTime;
    }

    public String getRefundSeriesNum() {
        return refundSeriesNum;
    }

    public void setRefundSeriesNum(String refundSeriesNum) {
        this.refundSeriesNum = refundSeriesNum;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public String getReasonUrls() {
        return reasonUrls;
    }

    public void setReasonUrls(String reasonUrls) {
        this.reasonUrls = reasonUrls;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJobArea() {
        return jobArea;
    }

    public void setJobArea(String jobArea) {
        this.jobArea = jobArea;
    }

    public int getIntegralDicount() {
        return integralDicount;
    }

    /**
     * Overwrites the value without touching totalPrice.
     */
    public void setIntegralDicount(int integralDicount) {
        this.integralDicount = integralDicount;
    }
}
