/*
 * Mutable data holder for one info item: a flat set of private fields, each reached through a
 * plain getter and setter that stores or returns the value with no check or conversion. Int fields
 * read 0 and String fields read null until they are set, so readers must handle null text. Prices,
 * price stage and the gmtCreate and gmtUpdate values are kept as raw strings.
 */
package com.quanevan.xiaoshifu.bean.discover;

public class YSInfoItemBean {
    /**
     * An int id reads 0 until set, so an unset id cannot be told apart from a stored 0.
     */
    private int    id;
    /**
     * userId is a String here, while id and providerId are ints.
     */
    private String userId;  
    private int    providerId ;  
    private String identityName ;  
    private int    status     ;  
    private String recommend  ;  
    private int    workingAge ;  
    private String roleLevel  ;  
    private String description ;  
    /**
     * gender is an int code that defaults to 0; nothing in this class gives meaning to its values.
     */
    private int  gender     ;  
    private String nick       ;  
    private String headUrl    ;  
    private String miniHeadUrl;  
    /**
     * idCertified, bindAlipay and bindWechat are Strings rather than booleans, so any check on
     * them has to compare the text.
     */
    private String idCertified;  
    private String introduce  ;  
    private String labels     ;  
    private String bindAlipay ;   
    private String bindWechat ;  
    private int    role       ;  
    private String position   ;  
    private String rootPosition ;  
    private String company    ;    
    
    private String cityName        ;  
    private String canGiveHelp     ;  
    private String jobArea         ;  
    private String communicationStyle ;  
    /**
     * provideStatus and preSaleSupport are ints here, whereas YSTeacherListBean stores
     * preSaleSupport as a String.
     */
    private int provideStatus     ;  
    private int preSaleSupport    ;  
    private String title;  
    /**
     * priceStage and prices stay unparsed strings; nothing in this class turns them into numbers.
     */
    private String priceStage;  
    private String prices;
    
    /**
     * The creation and update values are stored as unparsed strings.
     */
    private String gmtCreate      ;  
    private String gmtUpdate      ;

    /**
     * Setters assign directly, so any value, negative or null included, is kept exactly as given.
     */
    public void setId(int id) {
         this.id = id;
     }
     /**
      * Returns the stored field; an id that was never set reads as 0.
      */
     public int getId() {
         return id;
     }

    public void setUserId(String userId) {
         this.userId = userId;
     }
     public String getUserId() {
         return userId;
     }

    public void setProviderId(int providerId) {
         this.providerId = providerId;
     }
     public int getProviderId() {
         return providerId;
     }

    public void setIdentityName(String identityName) {
         this.identityName = identityName;
     }
     public String getIdentityName() {
         return identityName;
     }

    public void setStatus(int status) {
         this.status = status;
     }
     public int getStatus() {
         return status;
     }

    public void setRecommend(String recommend) {
         this.recommend = recommend;
     }
     public String getRecommend() {
         return recommend;
     }

    public void setWorkingAge(int workingAge) {
         this.workingAge = workingAge;
     }
     public int getWorkingAge() {
         return workingAge;
     }

    public void setRoleLevel(String roleLevel) {
         this.roleLevel = roleLevel;
     }
     public String getRoleLevel() {
         return roleLevel;
     }

    public void setDescription(String description) {
         this.description = description;
     }
     public String getDescription() {
         return description;
     }

    public void setGender(int gender) {
         this.gender = gender;
     }
     public int getGender() {
         return gender;
     }

    public void setNick(String nick) {
         this.nick = nick;
     }
     public String getNick() {
         return nick;
     }

    public void setHeadUrl(String headUrl) {
         this.headUrl = headUrl;
     }
     public String getHeadUrl() {
         return headUrl;
     }

    /**
     * miniHeadUrl is stored separately from headUrl, and setting one leaves the other unchanged.
     */
    public void setMiniHeadUrl(String miniHeadUrl) {
         this.miniHeadUrl = miniHeadUrl;
     }
     public String getMiniHeadUrl() {
         return miniHeadUrl;
     }

    public void setIdCertified(String idCertified) {
         this.idCertified = idCertified;
     }
     public String getIdCertified() {
         return idCertified;
     }

    public void setIntroduce(String introduce) {
         this.introduce = introduce;
     }
     public String getIntroduce() {
         return introduce;
     }

    public void setLabels(String labels) {
         this.labels = labels;
     }
     public String getLabels() {
         return labels;
     }

    public void setBindAlipay(String bindAlipay) {
         this.bindAlipay = bindAlipay;
     }
     public String getBindAlipay() {
         return bindAlipay;
     }

    public void setBindWechat(String bindWechat) {
         this.bindWechat = bindWechat;
     }
     public String getBindWechat() {
         return bindWechat;
     }

    public void setRole(int role) {
         this.role = role;
     }
     public int getRole() {
         return role;
     }

    public void setPosition(String position) {
         this.position = position;
     }
     public String getPosition() {
         return position;
     }

    public void setRootPosition(String rootPosition) {
         this.rootPosition = rootPosition;
     }
     public String getRootPosition() {
         return rootPosition;
     }

    public void setCompany(String company) {
         this.company = company;
     }
     public String getCompany() {
         return company;
     }

    public void setCityName(String cityName) {
         this.cityName = cityName;
     }
     public String getCityName() {
         return cityName;
     }

    public void setCanGiveHelp(String canGiveHelp) {
         this.canGiveHelp = canGiveHelp;
     }
     public String getCanGiveHelp() {
         return canGiveHelp;
     }

    public void setJobArea(String jobArea) {
         this.jobArea = jobArea;
     }
     public String getJobArea() {
         return jobArea;
     }
     
    public void setCommunicationStyle(String communicationStyle) {
         this.communicationStyle = communicationStyle;
     }
     public String getCommunicationStyle() {
         return communicationStyle;
     }

    public void setTitle(String title) {
         this.title = title;
     }
     public String getTitle() {
         return title;
     }
     
    public void setPrices(String prices) {
         this.prices = prices;
     }
     public String getPrices() {
         return prices;
     }
     
    public void setPriceStage(String priceStage) {
         this.priceStage = priceStage;
     }
     public String getPriceStage() {
         return priceStage;
     }
     
    public void setPreSaleSupport(int preSaleSupport) {
         this.preSaleSupport = preSaleSupport;
     }
     public int getPreSaleSupport() {
         return preSaleSupport;
     }
     
    public void setProvideStatus(int provideStatus) {
         this.provideStatus = provideStatus;
     }
     public int getProvideStatus() {
         return provideStatus;
     }

    /**
     * Stores the creation string as given, with no format check.
     */
    public void setGmtCreate(String gmtCreate) {
         this.gmtCreate = gmtCreate;
     }
     public String getGmtCreate() {
         return gmtCreate;
     }

    public void setGmtUpdate(String gmtUpdate) {
         this.gmtUpdate = gmtUpdate;
     }
     /**
      * Returns null when no update value has been set.
      */
     public String getGmtUpdate() {
         return gmtUpdate;
     }

}
