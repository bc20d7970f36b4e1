/*
 * Follows an order from a tutor's page through the order preview to the pay page, then checks how
 * the pay page ends a payment. The first test orders the 30-day stage, checks the points discount,
 * tries WeChat with no WeChat installed (the page stays open) and then Alipay, after which the
 * order is still unpaid, one PayEvent is posted and the order appears under 待支付. The second opens
 * pay pages directly, calls YSPayManager.getPayResult as the channel's report, then steps the
 * one-second order poll by hand to check the poll cap, a failing poll, a page left mid-poll and a
 * poll that finds the order paid. Events, registered on the default EventBus for each test,
 * collects the order ids of the PayEvents posted.
 */
package com.quanevan.xiaoshifu.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.commom.http.HttpConfig;
import com.quanevan.xiaoshifu.pay.YSPayManager;
import com.quanevan.xiaoshifu.ui.mine.YSUserPageActivity;
import com.quanevan.xiaoshifu.ui.order.YSMyOrderActivity;
import com.quanevan.xiaoshifu.ui.order.YSOrderList1Fragment;
import com.quanevan.xiaoshifu.ui.order.YSPayPageActivity;
import com.quanevan.xiaoshifu.ui.order.YsOrderRenderActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import backend.BackendServer;
import de.greenrobot.event.EventBus;

/** J14: order a tutor's service and pay. */
public class OrderPayTest extends OrderTestBase {

    @Test
    public void orderFromTutorPageThenPayLeavesItUnpaid() {
        login("13800000021");
        ActivityController<YSUserPageActivity> c = launch(YSUserPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YSUserPageActivity.class).putExtra("tutorId", TUTOR));
        Activity tutor = c.get();
        // Three apprentice buttons, one for each price stage.
        waitUntil("price rows", () -> tick(20) && all(tutor, R.id.btn_apprentice).size() == 3);
        // At the end of the list, back from another page, then up again: the last row ends above 顶部, each row keeps its price.
        RecyclerView list = tutor.findViewById(R.id.recyclerView_userpage);
        // Scrolls to the bottom in 400-pixel steps; the last row must end above ll_to_top so it is
        // not covered.
        while (list.canScrollVertically(1)) { list.scrollBy(0, 400); tick(20); }
        View last = list.getChildAt(list.getChildCount() - 1);
        assertTrue(last.getBottom() <= tutor.findViewById(R.id.ll_to_top).getTop());
        c.pause().stop().restart().start().resume();
        settle();
        while (list.canScrollVertically(-1)) { list.scrollBy(0, -200); tick(20); }
        assertEquals(Arrays.asList("¥ 150/7天", "¥ 200/30天", "¥ 300/90天"),
                all(tutor, R.id.tv_price).stream().map(OrderTestBase::text).collect(Collectors.toList()));
        assertEquals(Arrays.asList("帮你梳理后端技术成长路线", "模拟面试并给出改进建议"),
                all(tutor, R.id.tv_value).stream().map(OrderTestBase::text).collect(Collectors.toList()));
        assertTrue(all(tutor, R.id.btn_apprentice).get(1).performClick());   // 30 days, 200 yuan

        Activity render = follow(tutor);
        assertEquals(YsOrderRenderActivity.class, render.getClass());
        waitUntil("preview", () -> !text(render, R.id.tv_pay).isEmpty());
        assertEquals("王磊-Java开发", text(render, R.id.tv_name));
        assertEquals("￥200/30天", text(render, R.id.tv_price));
        assertEquals("1000", text(render, R.id.tv_integral));      // points offered: the 10 yuan of a new user
        assertEquals("-￥10", text(render, R.id.tv_use_integral));
        // 200 − 10 = 190: the 1000 points are worth ¥10, that is 100 points a yuan.
        assertEquals("￥190", text(render, R.id.tv_pay));

        click(render, R.id.submitpay_btn);
        waitUntil("pay page", render::isFinishing);
        Activity pay = follow(render);
        assertEquals(YSPayPageActivity.class, pay.getClass());
        assertEquals("¥ 190/30天", text(pay, R.id.paynum_tv));
        assertEquals("确认支付 ¥ 190", text(pay, R.id.submitpay_btn));
        BackendServer.Order o;
        synchronized (server) { o = server.orders.values().iterator().next(); }
        // The backend keeps hundredths: 19000 is the ¥190 after the discount, and integralDicount
        // 1000 is the points used.
        assertEquals(19000, o.price);
        assertEquals(1000, o.integralDicount);

        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            ((RadioButton) pay.findViewById(R.id.rb_wx)).setChecked(true);
            click(pay, R.id.submitpay_btn);
            // Without WeChat the page only shows a toast: it stays open and posts no PayEvent.
            waitUntil("no WeChat", () -> "请先安装微信".equals(lastToast()));
            settle();
            assertFalse(pay.isFinishing());
            assertTrue(events.ids.isEmpty());

            ((RadioButton) pay.findViewById(R.id.rb_alipay)).setChecked(true);
            click(pay, R.id.submitpay_btn);
            waitUntil("pay page closes", pay::isFinishing);
            settle();
            // Alipay comes back unpaid: the page closes with RESULT_OK and posts one PayEvent, and
            // the order stays SUBMITED and UNPAY with alipay_app recorded as the pay type.
            assertEquals("支付未完成", lastToast());
            assertEquals(Collections.singletonList(o.orderId), events.ids);
            assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
            assertEquals(Arrays.asList("SUBMITED", "UNPAY", "alipay_app"), Arrays.asList(o.status, o.paymentStatus, o.payType));

            Activity orders = start(YSMyOrderActivity.class);
            tab(orders, "待支付");
            View unpaid = page(orders, YSOrderList1Fragment.class);
            waitUntil("listed as unpaid", () -> tick(20) && rows(unpaid) == 1);
            assertEquals("订单号：" + o.orderId, text(in(unpaid, R.id.order_num_tv).get(0)));
            assertEquals("待支付", text(in(unpaid, R.id.order_status_tv).get(0)));
        } finally {
            // Unregistering in finally keeps this listener off the shared default bus for later
            // tests.
            EventBus.getDefault().unregister(events);
        }
    }

    /** The paid branch: after the channel reports back, the page polls /order/getOrder until PAYED, at most 11 times. */
    @Test
    public void payPagePollsOrderUntilPaidOrGivesUp() {
        login("13800000022");
        tick(61_000);                                         // the login screen's code countdown runs out
        String unpaid = submitOrder("7"), paid = submitOrder("7");
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            Activity pay = payPageWithWeChatMissing(unpaid);
            YSPayManager.getInstance().getPayResult();        // the channel's report; the order is never paid
            // Ten polls leave the page open; the eleventh ends it as failed, the cap of 11.
            for (int i = 0; i < 10; i++) nextPoll();
            assertFalse(pay.isFinishing());
            nextPoll();
            assertTrue(pay.isFinishing());
            assertEquals("支付失败", lastToast());
            assertEquals("UNPAY", order(unpaid).paymentStatus);

            // A poll that fails ends the payment as failed, and the next payment gets all its polls.
            Activity pay3 = payPageWithWeChatMissing(unpaid);
            YSPayManager.getInstance().getPayResult();
            HttpConfig.baseUrl = "http://127.0.0.1:1/api";
            nextPoll();
            waitUntil("failed poll", pay3::isFinishing);
            assertEquals("支付失败", lastToast());
            HttpConfig.baseUrl = "http://127.0.0.1:" + server.port() + "/api";

            // Leaving the page while it polls does not shorten the next payment's polls either.
            Activity left = payPageWithWeChatMissing(paid);
            YSPayManager.getInstance().getPayResult();
            for (int i = 0; i < 5; i++) nextPoll();
            pollReplied();
            controllers.remove(left).pause().stop().destroy();

            Activity pay2 = payPageWithWeChatMissing(paid);
            YSPayManager.getInstance().getPayResult();
            // Nine polls stay under the cap of 11; once the order is paid, the next poll finds
            // PAYED and closes the page with RESULT_OK.
            for (int i = 0; i < 9; i++) nextPoll();
            assertFalse(pay2.isFinishing());
            markPaid(paid);
            waitUntil("poll finds PAYED", pay2::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(pay2).getResultCode());
            // The two failed payments on the unpaid order and the paid one each posted one event;
            // the page left mid-poll posted none.
            assertEquals(Arrays.asList(unpaid, unpaid, paid), events.ids);
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    /** Waits for the reply of the running poll (which queues the next one a second later), then lets that second pass. */
    private static void nextPoll() {
        pollReplied();
        tick(1000);
    }

    private static void pollReplied() {
        // A poll reply schedules the next poll about a second ahead, so a task scheduled at least
        // 900 ms past now shows the reply arrived.
        waitUntil("poll reply", () -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis() >= 900);
    }

    /** A pay page for the order (as 去付款 opens it) whose WeChat tap found no WeChat: it stays, listening for the result. */
    private Activity payPageWithWeChatMissing(String orderId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), YSPayPageActivity.class)
                .putExtra("orderId", orderId).putExtra("amount", "15000").putExtra("title", "王磊-Java开发").putExtra("stage", "7");
        Activity pay = start(YSPayPageActivity.class, i);
        ((RadioButton) pay.findViewById(R.id.rb_wx)).setChecked(true);
        // With WeChat chosen and not installed, the tap leaves the page open, waiting for
        // getPayResult.
        click(pay, R.id.submitpay_btn);
        waitUntil("no WeChat", () -> "请先安装微信".equals(lastToast()));
        return pay;
    }
}
