package com.quanevan.xiaoshifu.eventbus;

//登录IM成功时触发
public class SyncCacheEvent {

}
