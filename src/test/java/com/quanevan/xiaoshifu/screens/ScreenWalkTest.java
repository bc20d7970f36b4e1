package com.quanevan.xiaoshifu.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quanevan.xiaoshifu.AppTestBase;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.ui.main.YSMainUIActivity;
import com.quanevan.xiaoshifu.ui.order.YsOrderRenderActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import cn.leancloud.chatkit.utils.LCIMConstants;

/** Opens every tab of the main screen and every activity of the manifest, logged in as a seed tutor. */
public class ScreenWalkTest extends AppTestBase {

    @Test
    public void everyTabAndActivityOpens() throws Exception {
        login("13900000001");   // seed tutor 10001 (磊哥)
        String price, stage, provideId;
        synchronized (server) {
            BackendServer.User peer = server.users.get(10002L);
            price = peer.service.getString("prices").split(",")[0];
            stage = peer.service.getString("priceStage").split(",")[0];
            provideId = peer.service.getString("provideId");
        }

        YSMainUIActivity main = start(YSMainUIActivity.class);
        settle();
        ViewPager pager = main.findViewById(R.id.main_pager);
        int[] tabs = {R.id.main_tab_discover, R.id.main_tab_teacher, R.id.main_tab_notice, R.id.main_tab_mine};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            settle();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(main.findViewById(tabs[i]).isSelected());
            Fragment page = main.getSupportFragmentManager().getFragments().get(i);
            assertTrue("tab " + i + " has no view", page.getView() != null && page.getView().isShown());
            scrollLists(page.getView());
            settle();
        }

        // An order of another tutor's service, made on the order screen, gives the order screens their data.
        Intent render = screen(YsOrderRenderActivity.class.getName())
                .putExtra("price", price).putExtra("priceStage", stage).putExtra("provideId", provideId)
                .putExtra("publisher", "10002").putExtra("title", "娜娜-产品经理");
        Activity renderScreen = followIntent(render);
        settle();
        click(renderScreen, R.id.submitpay_btn);
        waitUntil("order submitted", () -> shadowOf(renderScreen).peekNextStartedActivity() != null);
        String orderId = shadowOf(renderScreen).getNextStartedActivity().getStringExtra("orderId");
        assertTrue(orderId != null && !orderId.isEmpty());

        Map<String, Intent> extras = new HashMap<>();
        extras.put("ui.im.YsConversationActivity", new Intent().putExtra(LCIMConstants.PEER_ID, "10002"));
        extras.put("ui.mine.YSUserPageActivity", new Intent().putExtra("tutorId", "10002"));
        extras.put("ui.discover.YSTutorSetActivity", new Intent().putExtra("position", "Java开发"));
        extras.put("ui.discover.YSSearchActivity", new Intent().putExtra("intentKey", "jobArea").putExtra("intentValue", "电商"));
        extras.put("ui.main.YSWebViewActivity", new Intent().putExtra("title", "老司机入驻")
                .putExtra("webUrl", "http://127.0.0.1:" + server.port() + "/api/h5/tutor"));
        extras.put("ui.aduit.YSAduitTutorActivity", new Intent().putExtra("jobAge", "12"));
        extras.put("ui.mine.YSMyAliPayActivity", new Intent().putExtra("MyAliPay", "leige@example.com"));
        extras.put("ui.mine.YSTakeMoneyActivity", new Intent().putExtra("MyAliPay", "leige@example.com").putExtra("MyCashAmount", 50000));
        extras.put("ui.mine.YSMyLabelActivity", new Intent().putExtra("MY_LABELS", "架构设计,高并发,面试辅导"));
        extras.put("ui.mine.YSMyBusinessActivity", new Intent().putExtra("MY_BUSINESSFUNCTIONS", "订单系统,支付系统"));
        extras.put("ui.mine.YSMyValueActivity", new Intent().putExtra("type", 1));
        extras.put("ui.mine.YSMyJobActivity", new Intent().putExtra("type", 1));
        extras.put("ui.mine.YSMyEduActivity", new Intent().putExtra("type", 1));
        for (String biz : new String[]{"Account", "Activity", "Feedback", "Order", "System"}) {
            extras.put("ui.notice.YSNotice" + biz + "ListActivity", new Intent().putExtra("bizType", biz.toUpperCase()));
        }
        extras.put("ui.order.YSPayPageActivity", new Intent().putExtra("orderId", orderId).putExtra("amount", price)
                .putExtra("title", "娜娜-产品经理").putExtra("stage", stage));
        extras.put("ui.order.YsOrderDetailActivity", new Intent().putExtra("orderId", orderId));

        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        assertTrue(activities.length >= 50);
        for (ActivityInfo info : activities) {
            String name = info.name.substring(app.getPackageName().length() + 1);
            if (name.equals("ui.order.YsOrderRenderActivity")) {
                continue;   // opened above
            }
            ShadowToast.reset();
            Intent intent = screen(info.name);
            if (extras.containsKey(name)) {
                intent.putExtras(extras.get(name));
            }
            Activity screen = followIntent(intent);
            settle();
            scrollLists(screen.getWindow().getDecorView());
            settle();
            assertEquals(name + " refused: " + lastToast(), 0, ShadowToast.shownToastCount());
            ViewGroup content = screen.findViewById(android.R.id.content);
            assertTrue(name + " shows nothing", content.getChildCount() > 0);
            assertTrue(name + " closed", !screen.isFinishing());
        }
        // Own page: the tutor's switches instead of the price bar.
        Activity own = followIntent(screen("com.quanevan.xiaoshifu.ui.mine.YSUserPageActivity").putExtra("tutorId", "10001"));
        settle();
        scrollLists(own.getWindow().getDecorView());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** Scrolls every list inside the view to its end, so that each of its rows is bound. */
    private static void scrollLists(View view) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < 50 && list.canScrollVertically(1); i++) {
                list.scrollBy(0, Math.max(list.getHeight(), 100));
                shadowOf(Looper.getMainLooper()).idle();
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollLists(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static Intent screen(String className) {
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), className);
    }
}
