/*
 * Event whose public field carries an unread message count.
 */
package com.quanevan.xiaoshifu.eventbus;

public class ImMsgEvent {

    public int unreadCount;
}
