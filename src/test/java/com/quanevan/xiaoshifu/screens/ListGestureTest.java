package com.quanevan.xiaoshifu.screens;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.quanevan.xiaoshifu.AppTestBase;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.ui.notice.YSNoticeSystemListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** A list screen driven by the user's fingers: scrolling to the end loads the next page, pulling down reloads. */
public class ListGestureTest extends AppTestBase {

    @Test
    public void noticeListPagesAtItsEndAndReloadsOnPullDown() {
        login("13800000011");   // a new user: one SYSTEM notice (欢迎加入)
        BackendServer.User user;
        synchronized (server) {
            user = server.users.values().stream().filter(u -> "13800000011".equals(u.phone)).findFirst().get();
            for (int i = 1; i <= 14; i++) {
                user.notices.add(notice("通知" + i, i));
            }
        }
        YSNoticeSystemListActivity screen = start(YSNoticeSystemListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YSNoticeSystemListActivity.class).putExtra("bizType", "SYSTEM"));
        RecyclerView list = screen.findViewById(R.id.rv_list);
        waitUntil("first page", () -> list.getAdapter().getItemCount() == 10);
        assertEquals("通知14", firstTitle(list));

        list.scrollBy(0, 100000);
        waitUntil("second page", () -> list.getAdapter().getItemCount() == 15);

        synchronized (server) {
            user.notices.add(notice("最新通知", 99));
        }
        list.scrollToPosition(0);
        settle();
        View refresh = screen.findViewById(R.id.srf_list);
        long t = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, 10 + 40 * i, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 410, 0));
        waitUntil("reloaded", () -> "最新通知".equals(firstTitle(list)));
        assertEquals(10, list.getAdapter().getItemCount());
    }

    private JSONObject notice(String title, long minute) {
        JSONObject n = new JSONObject();
        n.put("bizType", "SYSTEM");
        n.put("noticeTitle", title);
        n.put("content", "内容");
        n.put("gmtCreate", System.currentTimeMillis() + minute * 60_000);
        return n;
    }

    private static String firstTitle(RecyclerView list) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString();
    }
}
