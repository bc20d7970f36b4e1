/*
 * Puts two order notices into my backend record next to the registration notice. It then checks
 * the main screen's unread badge and the notice tab's five categories, each with its latest notice
 * and unread count. Each category is opened in turn from the tab. The screens table gives the
 * class, title and list text expected, and the badge value after reading, so the count falls from
 * 3 to 1 and then the badge hides. A last step checks that a failed pull-to-refresh ends.
 */
package com.quanevan.xiaoshifu.wallet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.commom.http.HttpConfig;
import com.quanevan.xiaoshifu.ui.main.YSMainUIActivity;
import com.quanevan.xiaoshifu.ui.notice.YSNoticeAccountListActivity;
import com.quanevan.xiaoshifu.ui.notice.YSNoticeActivityListActivity;
import com.quanevan.xiaoshifu.ui.notice.YSNoticeFeedbackListActivity;
import com.quanevan.xiaoshifu.ui.notice.YSNoticeFragment;
import com.quanevan.xiaoshifu.ui.notice.YSNoticeOrderListActivity;
import com.quanevan.xiaoshifu.ui.notice.YSNoticeSystemListActivity;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** J28: categories with their latest notice and unread count, the main screen's count, reading a category. */
@Config(qualifiers = "h720dp")      // all five categories in sight
public class NoticeTest extends WalletTestBase {
    /**
     * Date and minute as the lists print them.
     */
    private static final String T = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d";

    /**
     * An order notice created now, in the form stored in a user's notice list.
     */
    private static JSONObject notice(String title, String content) {
        JSONObject n = new JSONObject();
        n.put("bizType", "ORDER");
        n.put("noticeTitle", title);
        n.put("content", content);
        n.put("gmtCreate", System.currentTimeMillis());
        return n;
    }

    @Test
    public void categoriesCountsAndReading() {
        String me = "13800000401";
        login(me);
        synchronized (server) {
            server.users.get(userId(me)).notices.add(notice("订单已提交", "第一条订单消息"));
            server.users.get(userId(me)).notices.add(notice("支付成功", "第二条订单消息"));
        }
        YSMainUIActivity main = mainOn(me, 2);
        View badge = main.findViewById(R.id.main_tab_badge);
        // Two order notices plus the one system notice make 3 unread.
        waitUntil("badge", () -> badge.getVisibility() == View.VISIBLE && text(main, R.id.main_tab_badge).equals("3"));
        Fragment tab = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof YSNoticeFragment).findFirst().get();
        RecyclerView list = tab.getView().findViewById(R.id.rv_list);
        // Categories without notices show 暂无消息; the order row shows the newer notice with count 2,
        // and the system row count 1.
        waitUntil("categories", () -> list.getAdapter().getItemCount() == 5 && texts(list).matches(
                "订单消息\\|" + T + "\\|第二条订单消息\\|2\\|互动消息\\|暂无消息\\|账户消息\\|暂无消息\\|活动消息\\|暂无消息\\|"
                        + "系统消息\\|" + T + "\\|注册成功，赠送您1000小师币\\|1"));

        // each category opens its own list; opening it marks it read and the counts fall
        Object[][] screens = {{YSNoticeOrderListActivity.class, "订单消息", "支付成功|第二条订单消息|", "|订单已提交|第一条订单消息|", "1"},
                {YSNoticeFeedbackListActivity.class, "互动消息", "暂无互动消息", "", "1"},
                {YSNoticeAccountListActivity.class, "账户消息", "暂无账户消息", "", "1"},
                {YSNoticeActivityListActivity.class, "活动消息", "暂无活动消息", "", "1"},
                {YSNoticeSystemListActivity.class, "系统消息", "欢迎加入|注册成功，赠送您1000小师币|", "", null}};
        for (int i = 0; i < screens.length; i++) {
            Object[] s = screens[i];
            // The i-th row is the i-th category in the table, so the table's order must match the
            // tab's.
            list.getChildAt(i).performClick();
            Activity screen = follow(main);
            assertEquals(s[0], screen.getClass());
            assertEquals(s[1], title(screen));
            RecyclerView rows = screen.findViewById(R.id.rv_list);
            // The order list starts with the newer notice and still contains the older one; empty
            // lists start with their own empty text.
            waitUntil(s[1] + " list", () -> texts(rows).startsWith((String) s[2]) && texts(rows).contains((String) s[3]));
            // Reading the order category leaves the system notice unread (badge 1); reading the
            // system one hides the badge.
            waitUntil(s[1] + " read", () -> s[4] == null ? badge.getVisibility() == View.GONE : text(main, R.id.main_tab_badge).equals(s[4]));
        }
        // Once all categories were read, no row carries a count.
        waitUntil("no unread left", () -> texts(list).matches("订单消息\\|" + T + "\\|第二条订单消息\\|互动消息\\|暂无消息\\|账户消息\\|暂无消息\\|"
                + "活动消息\\|暂无消息\\|系统消息\\|" + T + "\\|注册成功，赠送您1000小师币"));

        // A failed pull on a category's list ends.
        Activity system = start(YSNoticeSystemListActivity.class);
        waitUntil("system list", () -> texts(system.findViewById(R.id.rv_list)).startsWith("欢迎加入"));
        // Requests to port 1 of the local host fail, so the refresh below fails.
        HttpConfig.baseUrl = "http://127.0.0.1:1/api";
        RefreshLayout refresh = system.findViewById(R.id.srf_list);
        refresh.autoRefresh();
        waitUntil("refresh failed", () -> "网络异常，请稍后重试".equals(lastToast()));
        // The failed refresh returns the layout to idle.
        assertEquals(RefreshState.None, refresh.getState());
    }
}
