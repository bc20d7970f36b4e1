/*
 * Aggregates everything known about a user: userId and token, a YSBaseUserBean profile, lists of
 * education, work and value records, a YSUserWalletBean account, a YSTutorServiceEntityModel and
 * an int isFollow. It also keeps one shared static instance, which getInstance creates on demand
 * and setInstance can replace. The nested parts are null until set and are stored by reference.
 */
package com.quanevan.xiaoshifu.bean.user;

import java.util.List;

public class YSUserBean {

    /**
     * userId and token also exist on YSBaseUserBean as separate fields, so setting the copy here
     * does not update the one inside baseUser.
     */
    public String userId;
    public String token;
    public YSBaseUserBean baseUser;
    public List<YSUserEduHisModel> userEduExperiences;
    public List<YSUserWorkHisModel> userWorkHistorys;
    public List<YSUserValueModel> userValues;
    public YSUserWalletBean userAccount;

    public YSTutorServiceEntityModel tutorServiceEntity;
    public int isFollow;
    /**
     * The shared instance. It is null until getInstance creates one or setInstance stores one.
     */
    private static YSUserBean instance;

    /**
     * Creates the shared instance on the first call, with the null check and creation held under a
     * lock on the class so concurrent first calls build only one. It then returns whatever is
     * stored. After setInstance(null), the next call creates a fresh empty bean.
     */
    public static YSUserBean getInstance() {
        synchronized (YSUserBean.class) {
            if (null == instance) {
                instance = new YSUserBean();
            }
        }
        return instance;
    }

    /**
     * Replaces the shared instance with the given bean, outside the lock that getInstance takes.
     * Later getInstance calls return this bean, or build a new one if null was passed.
     */
    public static void setInstance(YSUserBean instance) {
        YSUserBean.instance = instance;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public YSBaseUserBean getBaseUser() {
        return baseUser;
    }

    public void setBaseUser(YSBaseUserBean baseUser) {
        this.baseUser = baseUser;
    }

    public List<YSUserEduHisModel> getUserEduExperiences() {
        return userEduExperiences;
    }

    public void setUserEduExperiences(List<YSUserEduHisModel> userEduExperiences) {
        this.userEduExperiences = userEduExperiences;
    }

    public List<YSUserWorkHisModel> getUserWorkHistorys() {
        return userWorkHistorys;
    }

    public void setUserWorkHistorys(List<YSUserWorkHisModel> userWorkHistorys) {
        this.userWorkHistorys = userWorkHistorys;
    }

    public YSTutorServiceEntityModel getTutorServiceEntity() {
        return tutorServiceEntity;
    }

    public void setTutorServiceEntity(YSTutorServiceEntityModel tutorServiceEntity) {
        this.tutorServiceEntity = tutorServiceEntity;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public List<YSUserValueModel> getUserValues() {
        return userValues;
    }

    public void setUserValues(List<YSUserValueModel> userValues) {
        this.userValues = userValues;
    }

    public YSUserWalletBean getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(YSUserWalletBean userAccount) {
        this.userAccount = userAccount;
    }
}
