/*
 * Event carrying one tutor id, which is null until setTutorId is called.
 */
package com.quanevan.xiaoshifu.eventbus;

//取消关注老司机时触发
public class StarCancelEvent {

    private String tutorId;

    public String getTutorId() {
        return tutorId;
    }

    public void setTutorId(String tutorId) {
        this.tutorId = tutorId;
    }
}
