/*
 * Builds an invite tree in the backend, with me inviting one tutor and one student who both have
 * paid orders. It then walks my invite screen, its two web pages and the invite records, checking
 * the sums shown. A second test checks the empty ranking and empty records, and the empty view's
 * link to the invite page. It also checks that a failed load-more stops its spinner.
 */
package com.quanevan.xiaoshifu.wallet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.commom.http.HttpConfig;
import com.quanevan.xiaoshifu.bean.activity.YSH5ConfigBean;
import com.quanevan.xiaoshifu.ui.invite.YSInviteActivity;
import com.quanevan.xiaoshifu.ui.invite.YSInviteRecordActivity;
import com.quanevan.xiaoshifu.ui.main.YSMainUIActivity;
import com.quanevan.xiaoshifu.ui.main.YSWebViewActivity;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;

/** J27: my invite code, counts and income, the weekly ranking, the invite and rules pages, my invite records. */
public class InviteTest extends WalletTestBase {
    private static final String ME = "13800000301", TUTOR_FRIEND = "13800000302", STUDENT_FRIEND = "13800000303";

    /**
     * Clicks a button and expects a web view screen with the given title whose webUrl extra ends
     * in /h5/ followed by the page name.
     */
    private void assertWebPage(Activity from, int button, String title, String page) {
        from.findViewById(button).performClick();
        Activity web = follow(from);
        assertEquals(YSWebViewActivity.class, web.getClass());
        assertEquals(title, title(web));
        assertEquals(true, web.getIntent().getStringExtra("webUrl").endsWith("/h5/" + page));
    }

    /** What the list's last row shows, once scrolled to the end. */
    private static String lastRow(RecyclerView list) {
        // A large scroll reaches the end of the list, so its last row is attached and can be read.
        list.scrollBy(0, 10000);
        texts(list);
        return texts(list.getChildAt(list.getChildCount() - 1));
    }

    @Test
    public void invitesCountsRankingPagesAndRecords() {
        login(ME);
        String code;
        // My invite code is my coding; both friends register with it.
        synchronized (server) { code = server.users.get(userId(ME)).baseUser.getString("coding"); }
        loginWith(TUTOR_FRIEND, code);
        loginWith(STUDENT_FRIEND, code);
        // Role 1 makes this friend count under 老司机 in the header; the other friend counts under
        // 小司机.
        synchronized (server) { server.users.get(userId(TUTOR_FRIEND)).baseUser.put("role", 1); }
        paidOrder(userId("13900000002"), userId(TUTOR_FRIEND), 40000);     // 5% of it is my commission: 20 yuan
        paidOrder(userId(STUDENT_FRIEND), userId("13900000001"), 15000);   // and 7.50 yuan

        YSMainUIActivity main = mainOn(ME, 3);
        waitUntil("mine header", () -> main.findViewById(R.id.tv_invite) != null);
        click(main, R.id.tv_invite);
        YSInviteActivity invite = (YSInviteActivity) follow(main);
        assertEquals("邀请赚钱", title(invite));
        RecyclerView list = invite.findViewById(R.id.rv_inviteList);
        // Total income is the two commissions, 20.00 + 7.50 = 27.50, followed by my code and one
        // invitee of each role.
        waitUntil("header", () -> texts(list).startsWith("总收入：¥27.50|" + code + "\n我的邀请码|1\n老司机|1\n小司机|"));
        assertEquals("1|用户0301|总数：2|老司机：1|小司机：1", lastRow(list));

        assertWebPage(invite, R.id.btn_invite, "邀请赚钱", "invite");
        assertWebPage(invite, R.id.tv_rule, "邀请规则", "inviteRule");

        invite.findViewById(R.id.tv_record).performClick();
        YSInviteRecordActivity records = (YSInviteRecordActivity) follow(invite);
        assertEquals("邀请记录", title(records));
        RecyclerView rows = records.findViewById(R.id.rv_inviteList);
        String time = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d";
        // The later invitee, 0303, is listed first; each record carries a time matching the
        // pattern above and the commission from that friend's order.
        waitUntil("records", () -> texts(rows).matches("用户0303\\|小司机\\|" + time + "\\|佣金：¥7.50\\|用户0302\\|老司机\\|" + time + "\\|佣金：¥20.00"));
    }

    @Test
    public void noInvitesYetLeadToTheInvitePage() {
        login(ME);
        start(YSMainUIActivity.class);
        // The invite screens are opened only once the main screen has filled the shared H5 page
        // list, which the empty view's click below leads into.
        waitUntil("H5 pages", () -> !YSH5ConfigBean.getInstance().array.isEmpty());
        YSInviteActivity invite = start(YSInviteActivity.class);
        RecyclerView list = invite.findViewById(R.id.rv_inviteList);
        waitUntil("empty ranking", () -> texts(list).startsWith("总收入：¥0.00|"));
        assertEquals("快去邀请吧~", lastRow(list));
        YSInviteRecordActivity records = start(YSInviteRecordActivity.class);
        RecyclerView rows = records.findViewById(R.id.rv_inviteList);
        waitUntil("empty records", () -> texts(rows).equals("快去邀请吧~"));
        ((View) rows.findViewById(R.id.tv_empty).getParent()).performClick();
        assertEquals("邀请赚钱", follow(records).getIntent().getStringExtra("title"));

        // A failed load-more ends.
        HttpConfig.baseUrl = "http://127.0.0.1:1/api";
        RefreshLayout more = records.findViewById(R.id.inviteList_refreshLayout);
        more.autoLoadMore();
        waitUntil("load-more failed", () -> "网络异常，请稍后重试".equals(lastToast()));
        // The failed load-more leaves the refresh layout idle rather than still loading.
        assertEquals(RefreshState.None, more.getState());
    }
}
