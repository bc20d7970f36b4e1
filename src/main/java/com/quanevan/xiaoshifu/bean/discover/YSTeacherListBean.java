/*
 * Data holder for one teacher list entry; every field is a public String, reachable both directly
 * and through getters and setters that add no logic. Unset fields are null, numeric-looking ones
 * such as prices, preSaleSupport and provideId included, so callers must null-check and parse
 * them.
 */
package com.quanevan.xiaoshifu.bean.discover;

public class YSTeacherListBean {

     /**
      * The fields are public, so a direct write bypasses the setter; both paths read and write the
      * same value.
      */
     public String userId;
     public String title;
     public String detail;
     /**
      * dueTime, consultationStart and consultationEnd are unparsed strings, and no order between
      * start and end is enforced.
      */
     public String  dueTime;
     public String headUrl;
     public String  industry;
     public String consultationEnd;
     public String consultationStart;
     public String provideId;
     /**
      * preSaleSupport is a String here, unlike the int of the same name in YSInfoItemBean.
      */
     public String  preSaleSupport;
     public String jobAreaName;
     public String  prices;
     public String  roleLevel;
     public String introduce;
     /**
      * labels is a single String; any splitting is left to callers.
      */
     public String labels ;
     public String priceStage;
     public String getUserId() {
          return userId;
     }

     public void setUserId(String userId) {
          this.userId = userId;
     }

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

     public String getProvideId() {
          return provideId;
     }

     /**
      * provideId is a String, while YSInfoItemBean keeps providerId as an int.
      */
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

     /**
      * Stores the price text as given, with no parsing or range check.
      */
     public void setPrices(String prices) {
          this.prices = prices;
     }

     public String getPriceStage() {
          return priceStage;
     }

     public void setPriceStage(String priceStage) {
          this.priceStage = priceStage;
     }

     public String getJobAreaName() {
          return jobAreaName;
     }

     public void setJobAreaName(String jobAreaName) {
          this.jobAreaName = jobAreaName;
     }

     public String getRoleLevel() {
          return roleLevel;
     }

     public void setRoleLevel(String roleLevel) {
          this.roleLevel = roleLevel;
     }

     public String getIntroduce() {
          return introduce;
     }

     public void setIntroduce(String introduce) {
          this.introduce = introduce;
     }

     public String getLabels() {
          return labels;
     }

     /**
      * Like every setter here it assigns directly, so passing null clears the field.
      */
     public void setLabels(String labels) {
          this.labels = labels;
     }
}
