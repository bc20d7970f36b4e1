/*
 * Groups two lists of YSUserFriendRoleRelationBean entries for the user named by userId, one list
 * of tutors and one of students. The fields are public and also reachable through getters and
 * setters.
 */
package com.quanevan.xiaoshifu.bean.user;

import java.util.List;

public class YSFriendRelationListBean {
    public String userId;
    public List<YSUserFriendRoleRelationBean> tutors;
    /**
     * Both lists stay null until set. The setters keep the caller's list reference, so later edits
     * to that list also show up through this bean.
     */
    public List<YSUserFriendRoleRelationBean> students;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<YSUserFriendRoleRelationBean> getTutors() {
        return tutors;
    }

    public void setTutors(List<YSUserFriendRoleRelationBean> tutors) {
        this.tutors = tutors;
    }

    public List<YSUserFriendRoleRelationBean> getStudents() {
        return students;
    }

    public void setStudents(List<YSUserFriendRoleRelationBean> students) {
        this.students = students;
    }
}
