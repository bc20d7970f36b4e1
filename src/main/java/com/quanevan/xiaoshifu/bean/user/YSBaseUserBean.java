/*
 * Holds one user's profile as a mutable record. Every field is public and most also have a plain
 * getter and setter, so callers can read and write a field either way with the same effect.
 * Strings start as null, the two ints start at 0 and the booleans start at false until something
 * sets them. No method checks or converts a value, so whatever is stored is returned unchanged.
 */
package com.quanevan.xiaoshifu.bean.user;

public class YSBaseUserBean {
    /**
     * userId and token are strings here, while YSInviteModel and YSPayInfoBean store user ids as
     * int, so moving an id between these beans needs a conversion.
     */
    public String userId;
    public String token;
    public String headUrl;
    public String nick;
    public String cellphone;
    public String identityCard;
    public String identityName;
    public String introduce;
    public String canGiveHelp;
    /**
     * role and status are primitive ints, so an unset value reads as 0 and cannot be told apart
     * from an explicit 0. Boxed Integer fields in the other beans read as null instead.
     */
    public int role;
    public int status;
    /**
     * miniHeadUrl and headUrl are separate fields, and nothing here fills one from the other.
     */
    public String miniHeadUrl;
    public String cityName;
    public String industry;
    /**
     * gpsCityName and cityName are also independent, so setting one leaves the other as it was.
     */
    public String gpsCityName;
    public String labels;
    public String jobArea;
    public String position;
    public String workingAge;
    public String roleLevel;
    public String coding;
    public String businessFunctions;
    /**
     * This field has two readers, getTutorForMe and isTutorForMe, and one writer, setTutorForMe. A
     * change made through the field or through the setter is seen by both readers.
     */
    public boolean isTutorForMe;
    public String communicationStyle;
    public boolean idCertified;
    public String company;
    /**
     * The setter for this field is named setAgreement, without the is prefix. Accessor-based tools
     * therefore see a property named agreement, while field-based tools see isAgreement.
     */
    public boolean isAgreement;


    public String getBusinessFunctions() {
        return businessFunctions;
    }

    public void setBusinessFunctions(String businessFunctions) {
        this.businessFunctions = businessFunctions;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public String getIdentityName() {
        return identityName;
    }

    public void setIdentityName(String identityName) {
        this.identityName = identityName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getCanGiveHelp() {
        return canGiveHelp;
    }

    public void setCanGiveHelp(String canGiveHelp) {
        this.canGiveHelp = canGiveHelp;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getMiniHeadUrl() {
        return miniHeadUrl;
    }

    public void setMiniHeadUrl(String miniHeadUrl) {
        this.miniHeadUrl = miniHeadUrl;
    }

    public String getGpsCityName() {
        return gpsCityName;
    }

    public void setGpsCityName(String gpsCityName) {
        this.gpsCityName = gpsCityName;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getJobArea() {
        return jobArea;
    }

    public void setJobArea(String jobArea) {
        this.jobArea = jobArea;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getWorkingAge() {
        return workingAge;
    }

    public void setWorkingAge(String workingAge) {
        this.workingAge = workingAge;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * Returns the same value as isTutorForMe() further down, since both read the one field.
     */
    public boolean getTutorForMe() {
        return isTutorForMe;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this qualifier. The
     * new value shows through both readers.
     */
    public void setTutorForMe(boolean tutorForMe) {
        isTutorForMe = tutorForMe;
    }

    public String getCoding() {
        return coding;
    }

    public void setCoding(String coding) {
        this.coding = coding;
    }

    /**
     * Kept beside getTutorForMe, so code using either naming style finds a reader.
     */
    public boolean isTutorForMe() {
        return isTutorForMe;
    }

    public String getCommunicationStyle() {
        return communicationStyle;
    }

    public void setCommunicationStyle(String communicationStyle) {
        this.communicationStyle = communicationStyle;
    }

    public boolean isIdCertified() {
        return idCertified;
    }

    public void setIdCertified(boolean idCertified) {
        this.idCertified = idCertified;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public boolean isAgreement() {
        return isAgreement;
    }

    /**
     * Writes isAgreement, which isAgreement() returns unchanged.
     */
    public void setAgreement(boolean agreement) {
        isAgreement = agreement;
    }
}
