/*
 * Checks the Mine tab of the main screen. It covers the summary built from the user's stored data,
 * the screen each card and row opens, and the follow and visit counts after following and
 * unfollowing a tutor. It also covers failed list reloads and a reply that arrives after the
 * screen is closed. mine() finds views only inside the Mine fragment, and text() reads them, so
 * ids shared with other tabs cannot match the wrong view. star() opens a tutor page by id, toggles
 * the follow and leaves.
 */
package com.quanevan.xiaoshifu.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.ui.invite.YSInviteActivity;
import com.quanevan.xiaoshifu.ui.main.YSMainUIActivity;
import com.quanevan.xiaoshifu.ui.main.YSWebViewActivity;
import com.quanevan.xiaoshifu.ui.mine.*;
import com.quanevan.xiaoshifu.ui.order.YSMyOrderActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

public class MineTabTest extends MineTestBase {

    /** J18: the Mine tab's summary and entries; its counts follow a follow and an unfollow. */
    @Test
    public void mineTabShowsSummaryOpensEntriesAndFollowsUnfollow() {
        BackendServer.User me = loginUser("13700000018");
        synchronized (server) {
            // These stored fields feed the summary texts checked below.
            me.baseUser.putAll(java.util.Map.of("identityName", "张三", "jobArea", "教育", "position", "产品经理", "workingAge", "8"));
        }
        YSMainUIActivity main = start(YSMainUIActivity.class);
        click(main, R.id.main_tab_mine);
        waitFor(main, "张三");
        int[] ids = {R.id.tv_position, R.id.tv_workAge, R.id.tv_role, R.id.tv_id, R.id.tv_remain_value, R.id.tv_collect,
                R.id.tv_track, R.id.tv_income};
        // Expected texts in id order: the area plus 领域, two spaces and the position; the backend's
        // coding as the id; 1000 remaining, zero counts and 0.00 income.
        String[] shown = {"教育领域  产品经理", "8", "小司机", me.baseUser.getString("coding"), "1000", "0", "0", "0.00"};
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], text(main, ids[i]));

        ids = new int[]{R.id.card_integral, R.id.tv_order, R.id.iv_info, R.id.tv_invite, R.id.rl_collect, R.id.cv_track,
                R.id.cv_income};
        Class<?>[] opens = {YsIntegralActivity.class, YSMyOrderActivity.class, YSUserPageActivity.class,
                YSInviteActivity.class, YsMyStarActivity.class, YsMyTrackActivity.class, YSMyWalletActivity.class};
        for (int i = 0; i < ids.length; i++) {
            // Each click must have a listener, and the intent it started is popped so the next
            // check reads only its own.
            assertTrue(mine(main, ids[i]).performClick());
            assertEquals(opens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        String[] rows = {"小师府介绍", "反馈/投诉/建议", "找客服", "设置"};
        opens = new Class<?>[]{YSWebViewActivity.class, YSFeedbackActivity.class, YSContactUsActivity.class, YSSettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(main, rows[i]);
            assertEquals(opens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // a follow shows when the tab is shown again; leaving the tutor's page after an unfollow updates it at once
        star(true);
        // Switching away and back makes the tab show the follow; the tutor page visit also counts
        // as one track.
        click(main, R.id.main_tab_discover);
        click(main, R.id.main_tab_mine);
        waitUntil("followed", () -> "1".equals(text(main, R.id.tv_collect)));
        assertEquals("1", text(main, R.id.tv_track));
        // This time the tab is not switched; leaving the tutor's page is enough to update it.
        star(false);
        waitUntil("unfollowed", () -> "0".equals(text(main, R.id.tv_collect)));

        // on the followed and the visited lists, a refresh or load-more the server fails ends its spinner
        failedReloadsEnd(start(YsMyStarActivity.class));
        failedReloadsEnd(start(YsMyTrackActivity.class));

        // the summary's reply reaches a Mine tab whose screen was closed meanwhile: it is dropped
        click(main, R.id.main_tab_discover);
        settle();
        // The tab tap and the destroy happen while the server's lock is held; the final settle
        // then delivers the summary reply to a destroyed screen, and the test passes only if
        // nothing throws.
        synchronized (server) {
            click(main, R.id.main_tab_mine);
            controllers.get(main).pause().stop().destroy();
        }
        settle();
    }

    private void star(boolean follow) {
        // Opens tutor 10001's page directly, as the followed tutor in both calls.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSUserPageActivity.class).putExtra("tutorId", "10001");
        YSUserPageActivity page = start(YSUserPageActivity.class, intent);
        waitFor(page, "老司机详情");
        click(page, R.id.ll_collect);
        // iv_collect's selected state shows the follow, so waiting for it to match confirms the
        // toggle finished.
        waitUntil("star", () -> page.findViewById(R.id.iv_collect).isSelected() == follow);
        assertEquals(follow ? "已关注" : "已取消", lastToast());
        // Leaving the page is the point at which the tab picks up an unfollow.
        page.onBackPressed();
    }

    /** A view of the Mine tab (other tabs reuse some ids). */
    private static View mine(YSMainUIActivity main, int id) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only the first Mine fragment found is used; an AssertionError follows when the
            // manager holds none.
            if (f instanceof YSMineFragment) return f.getView().findViewById(id);
        }
        throw new AssertionError("no Mine tab");
    }

    private static String text(YSMainUIActivity main, int id) {
        return ((TextView) mine(main, id)).getText().toString();
    }
}
