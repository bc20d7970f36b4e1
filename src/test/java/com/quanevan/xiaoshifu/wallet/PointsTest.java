/*
 * Gives me point records and adds six ranked users, then opens my points screen from the mine tab.
 * It checks the header and the first page of the ranking, with my row highlighted. It then checks
 * the second page loaded on scrolling, the end of paging, and my records list. It finishes by
 * checking failed reloads on both screens.
 */
package com.quanevan.xiaoshifu.wallet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.ui.main.YSMainUIActivity;
import com.quanevan.xiaoshifu.ui.mine.YsIntegralActivity;
import com.quanevan.xiaoshifu.ui.mine.YsIntegralDetailListActivity;

import org.junit.Test;

import backend.BackendServer;

/** J26: my points and rank, the ranking with my row marked and paged, and my point records. */
public class PointsTest extends WalletTestBase {

    /**
     * One point record created now; a negative integral is a deduction.
     */
    private static JSONObject row(String desc, int integral) {
        JSONObject o = new JSONObject();
        o.put("desc", desc);
        o.put("gmtCreate", System.currentTimeMillis());
        o.put("integral", integral);
        return o;
    }

    /** 6 more users (12 in all with the 5 catalogue tutors and me), the first with the most points. */
    private void moreUsers() {
        synchronized (server) {
            // User ids 20001 to 20006 with role 2; user 0 holds 3000 points and leads, the rest
            // hold 900, so two of them fall onto page 2.
            for (int i = 0; i < 6; i++) {
                BackendServer.User u = new BackendServer.User();
                u.userId = 20001 + i;
                u.phone = "1370000000" + i;
                u.baseUser.put("nick", "积分用户" + i);
                u.baseUser.put("role", 2);
                u.integrals.add(row("注册奖励", i == 0 ? 3000 : 900));
                server.users.put(u.userId, u);
            }
        }
    }

    /**
     * Row colour read from the item layout's background, which must be a plain colour drawable.
     */
    private static int background(View row) {
        return ((ColorDrawable) row.findViewById(R.id.integral_item_layout).getBackground()).getColor();
    }

    @Test
    public void myPointsRankRankingAndRecords() {
        String me = "13800000201";
        YSMainUIActivity main = mainOn(me, 3);
        moreUsers();
        synchronized (server) {
            BackendServer.User u = server.users.get(userId(me));
            u.integrals.add(row("邀请好友注册：小王", 500));
            u.integrals.add(row("拜师抵扣", -300));
        }
        waitUntil("mine header", () -> main.findViewById(R.id.card_integral) != null);
        click(main, R.id.card_integral);
        YsIntegralActivity rank = (YsIntegralActivity) follow(main);
        assertEquals("积分排名", title(rank));
        RecyclerView list = rank.findViewById(R.id.rv_list);
        waitUntil("ranking", () -> list.getAdapter().getItemCount() == 12 && list.getChildCount() > 3);  // header, 10 rows, footer
        texts(list);
        String header = texts(list.getChildAt(0));
        assertEquals("我的积分|1200|积分说明|积分明细|我的排名|2|我|1500", header);
        assertEquals("01|积分用户0|3000pts", texts(list.getChildAt(1)));
        assertEquals("02|用户0201|1500pts", texts(list.getChildAt(2)));
        // Only my row is tinted; its neighbours stay white.
        assertEquals(0xFFFCE4EC, background(list.getChildAt(2)));
        assertEquals(0xFFFFFFFF, background(list.getChildAt(1)));
        assertEquals(0xFFFFFFFF, background(list.getChildAt(3)));

        // reaching the end loads page 2: ranks 11 and 12, and then no more
        list.scrollBy(0, 10000);
        waitUntil("page 2", () -> list.getAdapter().getItemCount() == 14);
        list.scrollBy(0, 10000);
        texts(list);
        // The last child is the footer, so the row before it holds the last rank.
        String last = texts(list.getChildAt(list.getChildCount() - 2));
        assertEquals("12|积分用户5|900pts", last);
        list.scrollBy(0, 10000);
        settle();
        // A scroll past page 2 loads nothing more, as all 12 users are already shown.
        assertEquals(14, list.getAdapter().getItemCount());

        // 明细: my records, newest first
        list.scrollToPosition(0);
        texts(list);
        list.getChildAt(0).findViewById(R.id.tv_detail).performClick();
        Activity detail = follow(rank);
        assertEquals(YsIntegralDetailListActivity.class, detail.getClass());
        assertEquals("积分明细", title(detail));
        RecyclerView records = detail.findViewById(R.id.rv_list);
        // Records come newest first, with gains signed by +, including the registration's 1000.
        waitUntil("records", () -> texts(records).matches("拜师抵扣\\|[-0-9: ]+\\|-300\\|邀请好友注册：小王\\|[-0-9: ]+\\|\\+500\\|注册奖励\\|[-0-9: ]+\\|\\+1000"));

        // a refresh or load-more the server fails ends its spinner, on both lists
        failedReloadsEnd(detail);
        failedReloadsEnd(rank);
    }
}
