/*
 * Exercises the my-orders screen's three status lists, 已购买, 待支付 and 已失效, against the test backend,
 * plus the order detail and the intent each button starts. The first test creates thirteen unpaid
 * orders, pages through them ten at a time, then marks one paid, lets another expire and posts a
 * PayEvent that must reload every open list and the detail. The second points HttpConfig.baseUrl
 * at a refusing port while the pages first load, restores it and checks that pull-to-refresh
 * recovers and a failed refresh stops its spinner. It also holds the server lock while ticking 500
 * ms, so a reload stays pending, and checks that the adapter's row count matches the order numbers
 * laid out.
 */
package com.quanevan.xiaoshifu.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.commom.http.HttpConfig;
import com.quanevan.xiaoshifu.eventbus.PayEvent;
import com.quanevan.xiaoshifu.ui.main.YSMainUIActivity;
import com.quanevan.xiaoshifu.ui.mine.YSTuSuActivity;
import com.quanevan.xiaoshifu.ui.mine.YSUserPageActivity;
import com.quanevan.xiaoshifu.ui.order.YSMyOrderActivity;
import com.quanevan.xiaoshifu.ui.order.YSOrderList1Fragment;
import com.quanevan.xiaoshifu.ui.order.YSOrderList2Fragment;
import com.quanevan.xiaoshifu.ui.order.YSOrderListFragment;
import com.quanevan.xiaoshifu.ui.order.YSPayPageActivity;
import com.quanevan.xiaoshifu.ui.order.YsOrderDetailActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** J15: my orders by status, the detail, and the row and detail actions. */
public class MyOrdersTest extends OrderTestBase {

    @Test
    public void ordersByStatusDetailAndActions() {
        login("13800000031");
        List<String> ids = new ArrayList<>();
        // Thirteen 7-day orders; ids runs oldest to newest, so index 12 is the newest and index 0
        // the oldest.
        for (int i = 0; i < 13; i++) ids.add(submitOrder("7"));
        String newest = ids.get(12);

        // The main screen on its Mine tab, from which 我的订单 opens.
        ActivityController<YSMainUIActivity> mainCtl = Robolectric.buildActivity(YSMainUIActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YSMainUIActivity.class).putExtra("ItemIndex", 3)).setup();
        // The main screen is torn down in finally so a failing assertion does not leave it
        // running.
        try {
            ViewPager tabs = mainCtl.get().findViewById(R.id.main_pager);
            // ItemIndex 3 opened the Mine tab.
            assertEquals(3, tabs.getCurrentItem());
            Activity orders = start(YSMyOrderActivity.class);

            // 已购买 is empty and offers 去拜师, back to the main screen's first tab.
            View bought = page(orders, YSOrderListFragment.class);
            // Waits for the empty view's button, since that is what the tap below needs.
            waitUntil("empty 已购买", () -> tick(20) && !in(bought, R.id.btn_action).isEmpty());
            assertEquals("您还没有拜过师哦~", text(in(bought, R.id.tv_empty).get(0)));
            assertTrue(in(bought, R.id.btn_action).get(0).performClick());
            Intent toMain = shadowOf(orders).getNextStartedActivity();
            assertEquals(0, toMain.getIntExtra("ItemIndex", -1));
            // The intent is handed to the running main screen through newIntent, which must switch
            // its pager to tab 0.
            mainCtl.newIntent(toMain);
            assertEquals(0, tabs.getCurrentItem());

            // 待支付: ten a page, newest first; pulling up brings the rest.
            tab(orders, "待支付");
            View unpaid = page(orders, YSOrderList1Fragment.class);
            // The first page holds 10 rows and the load-more adds the last 3: 10 + 3 = 13.
            waitUntil("unpaid page 1", () -> tick(20) && rows(unpaid) == 10);
            ((RefreshLayout) unpaid.findViewById(R.id.orderList_refreshLayout)).autoLoadMore();
            waitUntil("unpaid page 2", () -> tick(20) && rows(unpaid) == 13);
            assertEquals("订单号：" + newest, text(in(unpaid, R.id.order_num_tv).get(0)));
            assertEquals("待支付", text(in(unpaid, R.id.order_status_tv).get(0)));
            assertEquals("¥ 150/7天", text(in(unpaid, R.id.order_price).get(0)));
            assertEquals("去付款", text(in(unpaid, R.id.order_buybtn).get(0)));
            // An unpaid row has no refund button at all, not just a hidden one.
            assertTrue(in(unpaid, R.id.order_refundBtn).isEmpty());
            in(unpaid, R.id.order_buybtn).get(0).performClick();
            Intent pay = shadowOf(orders).getNextStartedActivity();
            assertEquals(YSPayPageActivity.class.getName(), pay.getComponent().getClassName());
            assertEquals(newest, pay.getStringExtra("orderId"));
            // The row shows ¥ 150 while the intent carries 15000: amounts are kept in hundredths
            // of a yuan.
            assertEquals("15000", pay.getStringExtra("amount"));

            // A row opens the detail of that order; unpaid, it offers 去付款 too.
            ((RecyclerView) unpaid.findViewById(R.id.recyclerView_orderList)).getChildAt(0).performClick();
            Activity detail = follow(orders);
            assertEquals(YsOrderDetailActivity.class, detail.getClass());
            waitUntil("detail", () -> newest.equals(text(detail, R.id.tv_order)));
            assertEquals("王磊-Java开发", text(detail, R.id.tv_name));
            assertEquals("￥150/7天", text(detail, R.id.tv_price));
            // "--" for the pay time marks the order as unpaid; the later wait uses its change as
            // the sign the detail reloaded.
            assertEquals("--", text(detail, R.id.tv_pay_time));
            assertEquals("￥150", text(detail, R.id.tv_actual_pay));
            assertEquals("去付款", text(detail, R.id.order_buybtn));
            assertEquals(View.GONE, detail.findViewById(R.id.order_refundBtn).getVisibility());
            click(detail, R.id.order_buybtn);
            assertEquals(newest, shadowOf(detail).getNextStartedActivity().getStringExtra("orderId"));

            // The newest is paid and the oldest runs past its time; the pay page's PayEvent reloads the lists and the detail.
            markPaid(newest);
            // A due time of 1 puts the oldest order's deadline long past, so it lands in 已失效.
            synchronized (server) { server.orders.get(ids.get(0)).dueTime = 1; }
            PayEvent e = new PayEvent();
            e.setOrderId(newest);
            EventBus.getDefault().post(e);
            waitUntil("paid in 已购买", () -> tick(20) && rows(bought) == 1);
            assertEquals("已完成", text(in(bought, R.id.order_status_tv).get(0)));
            assertEquals("继续拜师", text(in(bought, R.id.order_buybtn).get(0)));
            assertEquals(1, in(bought, R.id.order_refundBtn).size());
            waitUntil("detail paid", () -> !"--".equals(text(detail, R.id.tv_pay_time)));
            assertEquals("继续拜师", text(detail, R.id.order_buybtn));
            assertEquals(View.VISIBLE, detail.findViewById(R.id.order_refundBtn).getVisibility());
            // The reload is done once the first unpaid row is no longer the paid order; the 12
            // still unpaid fill a first page of 10 again.
            waitUntil("unpaid reloaded", () -> tick(20) && !text(in(unpaid, R.id.order_num_tv).get(0)).endsWith(newest));
            assertEquals(10, rows(unpaid));

            in(bought, R.id.order_buybtn).get(0).performClick();
            // 继续拜师 opens the tutor's page with TUTOR as tutorId, and the refund button opens
            // YSTuSuActivity.
            assertEquals(TUTOR, shadowOf(orders).getNextStartedActivity().getStringExtra("tutorId"));
            in(bought, R.id.order_refundBtn).get(0).performClick();
            assertEquals(YSTuSuActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());

            // 已失效 lists the closed one, with 重新拜师 to the tutor's page.
            tab(orders, "已失效");
            View closed = page(orders, YSOrderList2Fragment.class);
            waitUntil("closed", () -> tick(20) && rows(closed) == 1);
            assertEquals("订单号：" + ids.get(0), text(in(closed, R.id.order_num_tv).get(0)));
            // Only the oldest order, past its due time, is listed, marked 已过期.
            assertEquals("已过期", text(in(closed, R.id.order_status_tv).get(0)));
            assertEquals("重新拜师", text(in(closed, R.id.order_buybtn).get(0)));
            in(closed, R.id.order_buybtn).get(0).performClick();
            Intent again = shadowOf(orders).getNextStartedActivity();
            assertEquals(YSUserPageActivity.class.getName(), again.getComponent().getClassName());
            assertEquals(TUTOR, again.getStringExtra("tutorId"));
        } finally {
            mainCtl.pause().stop().destroy();
        }
    }

    /** Pulling to refresh after a failed first load loads the list; while a reload is pending the rows shown follow the list. */
    @Test
    public void refreshAfterFailedLoadAndWhileReloadPending() {
        login("13800000032");
        // One order paid, one expired and one left unpaid, so each list has exactly one row once
        // loaded.
        String paid = submitOrder("7"), late = submitOrder("7");
        submitOrder("7");
        markPaid(paid);
        synchronized (server) { server.orders.get(late).dueTime = 1; }
        // Port 1 refuses connections, so the first loads of 已购买 and 待支付 fail.
        HttpConfig.baseUrl = "http://127.0.0.1:1/api";
        Activity orders = start(YSMyOrderActivity.class);
        settle();
        tab(orders, "待支付");
        settle();
        View bought = page(orders, YSOrderListFragment.class), unpaid = page(orders, YSOrderList1Fragment.class);
        // With the real port back, each refresh must load its single row and end in
        // RefreshState.None.
        HttpConfig.baseUrl = "http://127.0.0.1:" + server.port() + "/api";
        for (View p : new View[] {bought, unpaid}) {
            refresh(p).autoRefresh();
            waitUntil("refreshed", () -> tick(20) && rows(p) == 1);
            assertEquals(RefreshState.None, refresh(p).getState());
        }

        // Holding the server lock keeps the reload unanswered through the 500 ms tick; row count
        // and laid-out order numbers must still agree.
        synchronized (server) {
            refresh(unpaid).autoRefresh();
            tick(500);
            assertEquals(rows(unpaid), in(unpaid, R.id.order_num_tv).size());
        }
        waitUntil("unpaid reloaded", () -> tick(20) && rows(unpaid) == 1);
        synchronized (server) {
            // A PayEvent with no order id still reloads both lists.
            EventBus.getDefault().post(new PayEvent());
            tick(500);
            assertEquals(rows(bought), in(bought, R.id.order_num_tv).size());
            assertEquals(rows(unpaid), in(unpaid, R.id.order_num_tv).size());
        }
        waitUntil("reloaded", () -> tick(20) && rows(bought) == 1 && rows(unpaid) == 1);

        // A refresh that fails stops its spinner.
        HttpConfig.baseUrl = "http://127.0.0.1:1/api";
        refresh(bought).autoRefresh();
        settle();
        assertEquals(RefreshState.None, refresh(bought).getState());

        tab(orders, "已失效");
        settle();
        // 已失效 is first opened while the port refuses, so its first load also fails before this
        // refresh.
        View closed = page(orders, YSOrderList2Fragment.class);
        HttpConfig.baseUrl = "http://127.0.0.1:" + server.port() + "/api";
        refresh(closed).autoRefresh();
        waitUntil("closed refreshed", () -> tick(20) && rows(closed) == 1);
        assertEquals(RefreshState.None, refresh(closed).getState());
        synchronized (server) {
            refresh(closed).autoRefresh();
            tick(500);
            assertEquals(rows(closed), in(closed, R.id.order_num_tv).size());
        }
    }

    /**
     * Each list page has its own refresh layout under the same id, so the view passed picks the
     * list.
     */
    private static RefreshLayout refresh(View page) {
        return page.findViewById(R.id.orderList_refreshLayout);
    }
}
