/*
 * Drives the tutor page, the followed list, the browse history and the chat screen against the
 * in-process backend, and each test logs in its own student phone. Tests change backend state
 * directly inside synchronized (server), because the backend answers the app on other threads, and
 * read results off the screens with shown, clickText and started. The test that needs a late reply
 * calls holdBack before opening the page, so the relay already stands in front of the backend. The
 * 8000dp-tall screen lets long lists lay out many rows at once.
 */
package com.quanevan.xiaoshifu.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.utils.LCIMConstants;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.commom.im.YSChatUserProvider;
import com.quanevan.xiaoshifu.ui.im.YsConversationActivity;
import com.quanevan.xiaoshifu.ui.main.YSMainUIActivity;
import com.quanevan.xiaoshifu.ui.mine.YSUserPageActivity;
import com.quanevan.xiaoshifu.ui.mine.YsMyStarActivity;
import com.quanevan.xiaoshifu.ui.mine.YsMyTrackActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import backend.BackendServer;

/** J10 tutor page, J11 follow and the followed list, J12 browse history, J13 chat with a tutor. */
@Config(qualifiers = "w360dp-h8000dp")
public class TutorPageTest extends DiscoverTestBase {
    /**
     * Milliseconds in one day, 24 × 60 × 60 × 1000 = 86,400,000, used to move timestamps back by
     * whole days, as in 30 * DAY for an order whose service has run out.
     */
    private static final long DAY = 86_400_000L;

    @Test
    public void tutorPageShowsProfileServicesAndRecommendationsThatArriveLater() throws Exception {
        student("13800000601");
        // Must come after student(...) and before openPage: the login goes straight to the
        // backend, while from here on only /search/searchByFollow waits at the relay and the
        // page's other requests pass at once.
        CountDownLatch recommendations = holdBack("/search/searchByFollow");
        YSUserPageActivity page = openPage("10001");
        View list = page.findViewById(R.id.recyclerView_userpage);
        // openPage waits only for the title, so this also waits for a service text before the
        // sections are read.
        waitUntil("sections", () -> shown(list).contains("直接高效"));
        assertEquals("老司机详情", text(page, R.id.title_text));
        String s = shown(list);
        // Each fragment is checked as a substring of the "|"-joined visible texts, so their order
        // is not checked and a fragment may sit inside a longer text.
        for (String part : new String[]{"王磊", "电商领域  Java开发", "资深老司机", "拜师服务", "¥ 150/7天", "¥ 200/30天",
                "¥ 300/90天", "我的价值", "模拟面试并给出改进建议", "职业技能", "面试辅导", "业务/功能经验", "支付系统",
                "工作经历", "联信软件", "2012-07 至 2015-06", "教育经历", "浙江工业大学", "本科", "服务说明", "推荐老司机"}) {
            assertTrue(part + " in " + s, s.contains(part));
        }
        assertEquals("了解他(她)", text(page, R.id.userpage_chat_btn));
        assertEquals(View.VISIBLE, page.findViewById(R.id.userpage_btmprice).getVisibility());
        assertFalse(s.contains("李娜"));

        // The recommendations reply comes after the page is built (YSUserPageActivity:664).
        recommendations.countDown();
        waitUntil("recommendations", () -> shown(list).contains("李娜-产品经理"));
        // The tutor whose page this is is expected not to appear among his own recommendations.
        assertFalse(shown(list).contains("王磊-Java开发"));
        clickText(list, "李娜-产品经理");
        assertEquals("10002", started(YSUserPageActivity.class).getStringExtra("tutorId"));
    }

    @Test
    public void followAndUnfollowFromThePageAndTheFollowedListFollows() {
        String me = student("13800000701");
        YSUserPageActivity page = openPage("10001");
        assertFalse(page.findViewById(R.id.iv_collect).isSelected());
        // The follow request is asynchronous, so the test waits for its toast before it checks the
        // star icon and the backend.
        click(page, R.id.ll_collect);
        waitUntil("followed", () -> "已关注".equals(lastToast()));
        assertTrue(page.findViewById(R.id.iv_collect).isSelected());
        synchronized (server) {
            assertTrue(user(me).stars.containsKey(10001L));
            // A second followed tutor, 10003, is added straight to the backend after 10001, so the
            // list has two rows and its newest entry is known.
            user(me).stars.put(10003L, System.currentTimeMillis());
        }

        Activity stars = start(YsMyStarActivity.class);
        View rows = stars.findViewById(R.id.rv_list);
        waitUntil("followed list", () -> shown(rows).contains("王磊-Java开发"));
        assertTrue(shown(rows).startsWith("陈晨-UI设计师|老司机|教育领域|"));
        clickText(rows, "王磊-Java开发");
        YSUserPageActivity again = (YSUserPageActivity) followIntent(started(YSUserPageActivity.class));
        waitUntil("followed star", () -> again.findViewById(R.id.iv_collect).isSelected());
        click(again, R.id.ll_collect);
        waitUntil("unfollowed", () -> "已取消".equals(lastToast()));
        // Coming back to the list must drop the unfollowed row without a manual refresh.
        again.onBackPressed();
        waitUntil("row removed", () -> !shown(rows).contains("王磊"));
        assertTrue(shown(rows).startsWith("陈晨-UI设计师|"));
        synchronized (server) {
            assertFalse(user(me).stars.containsKey(10001L));
        }
    }

    /** A followed row bound again for a tutor now without field and labels shows neither (YSTrackUserAdapter:67-70, :113-127). */
    @Test
    public void followedRowBoundAgainKeepsNoOldFieldOrLabels() {
        String me = student("13800000702");
        synchronized (server) {
            // Follows 10001 directly in the backend, so the list's first load binds a row that has
            // a field and labels.
            user(me).stars.put(10001L, System.currentTimeMillis());
        }
        Activity stars = start(YsMyStarActivity.class);
        View rows = stars.findViewById(R.id.rv_list);
        waitUntil("followed list", () -> shown(rows).contains("电商领域|") && shown(rows).contains("面试辅导|"));
        synchronized (server) {
            // Clears the tutor's field and labels; fluentPut returns the same JSONObject, so the
            // second put chains onto it.
            user("10001").baseUser.fluentPut("jobArea", "").put("labels", "");
        }
        RefreshLayout refresh = stars.findViewById(R.id.srf_list);
        refresh.autoRefresh();
        waitUntil("reloaded", () -> refresh.getState() == RefreshState.None);
        // The list text serves as the failure message; a reused row must not keep "电商" or "面试辅导"
        // from its first binding.
        assertFalse(shown(rows), shown(rows).contains("电商") || shown(rows).contains("面试辅导"));
    }

    @Test
    public void browseHistoryListsTheTutorsViewedByDay() {
        String me = student("13800000801");
        openPage("10001");
        openPage("10002");
        synchronized (server) {
            // Moves the first recorded browse, the one of 10001, back one day, so the two browses
            // fall on different days.
            user(me).browses.get(0)[1] -= DAY;
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String today = day.format(new Date()), yesterday = day.format(new Date(System.currentTimeMillis() - DAY));
        Activity track = start(YsMyTrackActivity.class);
        View rows = track.findViewById(R.id.rv_list);
        waitUntil("history", () -> shown(rows).contains("王磊-Java开发"));
        String s = shown(rows);
        // Expected order: today's date header, then 李娜, then yesterday's header, then 王磊, so the
        // newest day and its rows come first.
        assertTrue(s, s.startsWith(today + "|李娜-产品经理|") && s.indexOf("李娜") < s.indexOf(yesterday)
                && s.indexOf(yesterday) < s.indexOf("王磊"));
        clickText(rows, "王磊-Java开发");
        assertEquals("10001", started(YSUserPageActivity.class).getStringExtra("tutorId"));
    }

    @Test
    public void chatFromATutorsPageShowsTheTutorsNameAndTheMessagesSent() {
        // The tutor has used the app before, so the chat profiles know him.
        login("13900000001");
        // Running the main screen as the tutor first lets the chat profile list learn user 10001;
        // the wait ends once that profile is present.
        start(YSMainUIActivity.class);
        waitUntil("tutor's profile", () -> YSChatUserProvider.getInstance().getAllUsers().stream()
                .anyMatch(u -> u.getUserId().equals("10001")));
        String me = student("13800000901");
        // Starting the main screen again as the student opens the chat session under the student's
        // id, which the wait checks.
        start(YSMainUIActivity.class);
        waitUntil("chat session", () -> me.equals(LCChatKit.getInstance().getCurrentUserId()));

        YSUserPageActivity page = openPage("10001");
        click(page, R.id.userpage_chat_btn);
        waitUntil("chat opened", () -> peek() != null);
        Intent chat = started(YsConversationActivity.class);
        assertEquals("10001", chat.getStringExtra(LCIMConstants.PEER_ID));
        Activity conversation = followIntent(chat);
        waitUntil("tutor's name", () -> text(conversation, R.id.title_text).equals("王磊"));
        type(conversation, R.id.conversation_input, "您好，想请教面试");
        click(conversation, R.id.conversation_send);
        assertEquals("您好，想请教面试|", shown(conversation.findViewById(R.id.conversation_list)));
        assertEquals("", text(conversation, R.id.conversation_input));
    }

    @Test
    public void chatIsRefusedWithoutTrialChatOrAfterTheServiceEndedAndRowsFollowTheDueStatus() {
        String me = student("13800000902");
        YSUserPageActivity noTrial = openPage("10002");
        // 10002 offers no trial chat, so the button reads differently from 10001's and tapping it
        // only shows a toast.
        assertEquals("私聊他(她)", text(noTrial, R.id.userpage_chat_btn));
        click(noTrial, R.id.userpage_chat_btn);
        assertEquals("该老司机不支持试聊，请先拜他（她）为师！", lastToast());

        // A 7-day order paid 30 days ago: its service ended 23 days ago, so the page must refuse
        // the chat.
        paidOrder(me, "10001", System.currentTimeMillis() - 30 * DAY);
        YSUserPageActivity ended = openPage("10001");
        // Drops the starts recorded so far, so the assertNull below sees only what the chat tap
        // starts.
        started();
        click(ended, R.id.userpage_chat_btn);
        waitUntil("service ended", () -> "服务已经到期，请先拜他（她）为师！".equals(lastToast()));
        assertNull(started());

        // From the history rows: no trial chat leads to the tutor's page, trial chat to the conversation.
        openPage("10003");
        // Opening 10003 just before added a third browse, so the history lists all three tutors
        // for the row taps below.
        Activity track = start(YsMyTrackActivity.class);
        View rows = track.findViewById(R.id.rv_list);
        waitUntil("history", () -> shown(rows).contains("陈晨-UI设计师"));
        // clickInRow climbs from the row's text to its first parent that has a click listener,
        // then taps the chat text inside that row.
        clickInRow(rows, "李娜-产品经理", "聊一聊");
        waitUntil("page instead of chat", () -> peek() != null);
        assertEquals("10002", started(YSUserPageActivity.class).getStringExtra("tutorId"));
        clickInRow(rows, "陈晨-UI设计师", "聊一聊");
        waitUntil("chat", () -> peek() != null);
        assertEquals("10003", started(YsConversationActivity.class).getStringExtra(LCIMConstants.PEER_ID));

        // A student of the tutor chats without trial chat.
        paidOrder(me, "10002", System.currentTimeMillis());
        // The order just added was paid now, so its 7-day service is running; its id ends in
        // 10002, so it does not replace the 10001 order.
        YSUserPageActivity student = openPage("10002");
        assertEquals("继续拜师", text(student, R.id.userpage_buy_btn));
        click(student, R.id.userpage_chat_btn);
        waitUntil("student's chat", () -> peek() != null);
        assertEquals("10002", started(YsConversationActivity.class).getStringExtra(LCIMConstants.PEER_ID));
    }

    /** A paid 7-day order of the student's from the tutor. */
    private void paidOrder(String student, String tutor, long payTime) {
        // The order id is "paid" plus the tutor id, so a second order from the same tutor replaces
        // the first in server.orders.
        synchronized (server) {
            BackendServer.Order o = new BackendServer.Order();
            o.orderId = "paid" + tutor;
            o.userId = Integer.parseInt(student);
            o.publisher = tutor;
            o.priceStage = 7;
            o.price = o.totalPrice = 15000;
            o.status = "COMPLETED";
            o.paymentStatus = "PAYED";
            o.payTime = o.gmtCreate = payTime;
            server.orders.put(o.orderId, o);
        }
    }
}
