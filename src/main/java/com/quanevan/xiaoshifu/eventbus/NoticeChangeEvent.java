package com.quanevan.xiaoshifu.eventbus;

//收到notice触发消息
public class NoticeChangeEvent {
}
