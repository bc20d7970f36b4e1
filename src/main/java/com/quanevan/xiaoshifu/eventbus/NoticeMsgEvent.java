/*
 * Event holding an unread count in its one public int field.
 */
package com.quanevan.xiaoshifu.eventbus;

public class NoticeMsgEvent {

    public int unreadCount;
}
