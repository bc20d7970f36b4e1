/*
 * Callback that receives the unread-notice count, delivered on the main thread by YSNoticeHelper.
 */
package com.quanevan.xiaoshifu.ui.notice;

public interface INotice {
    void getUnread(int num);
}
