package com.quanevan.xiaoshifu.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.ui.invite.YSInviteActivity;
import com.quanevan.xiaoshifu.ui.main.YSMainUIActivity;
import com.quanevan.xiaoshifu.ui.main.YSWebViewActivity;
import com.quanevan.xiaoshifu.ui.mine.YSContactUsActivity;
import com.quanevan.xiaoshifu.ui.mine.YSFeedbackActivity;
import com.quanevan.xiaoshifu.ui.mine.YSMineFragment;
import com.quanevan.xiaoshifu.ui.mine.YSMyWalletActivity;
import com.quanevan.xiaoshifu.ui.mine.YSSettingActivity;
import com.quanevan.xiaoshifu.ui.mine.YSUserPageActivity;
import com.quanevan.xiaoshifu.ui.mine.YsIntegralActivity;
import com.quanevan.xiaoshifu.ui.mine.YsMyStarActivity;
import com.quanevan.xiaoshifu.ui.mine.YsMyTrackActivity;
import com.quanevan.xiaoshifu.ui.order.YSMyOrderActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

public class MineTabTest extends MineTestBase {

    /** J18: the Mine tab's summary, its entries, and its counts after a follow and an unfollow. */
    @Test
    public void mineTabShowsSummaryOpensEntriesAndFollowsUnfollow() {
        BackendServer.User me = loginUser("13700000018");
        synchronized (server) {
            me.baseUser.put("identityName", "张三");
            me.baseUser.put("jobArea", "教育");
            me.baseUser.put("position", "产品经理");
            me.baseUser.put("workingAge", "8");
        }
        YSMainUIActivity main = start(YSMainUIActivity.class);
        click(main, R.id.main_tab_mine);
        View mine = mineView(main);
        waitUntil("summary", () -> "张三".equals(text(mine, R.id.tv_name)));
        assertEquals("教育领域  产品经理", text(mine, R.id.tv_position));
        assertEquals("8", text(mine, R.id.tv_workAge));
        assertEquals("小司机", text(mine, R.id.tv_role));
        assertEquals(me.baseUser.getString("coding"), text(mine, R.id.tv_id));
        assertEquals("1000", text(mine, R.id.tv_remain_value));
        assertEquals("0", text(mine, R.id.tv_collect));
        assertEquals("0", text(mine, R.id.tv_track));
        assertEquals("0.00", text(mine, R.id.tv_income));

        int[] ids = {R.id.card_integral, R.id.tv_order, R.id.iv_info, R.id.tv_invite, R.id.rl_collect, R.id.cv_track,
                R.id.cv_income, R.id.tv_identify};
        Class<?>[] opens = {YsIntegralActivity.class, YSMyOrderActivity.class, YSUserPageActivity.class,
                YSInviteActivity.class, YsMyStarActivity.class, YsMyTrackActivity.class, YSMyWalletActivity.class,
                YSWebViewActivity.class};
        for (int i = 0; i < ids.length; i++) {
            assertTrue(mine.findViewById(ids[i]).performClick());
            assertEquals(opens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        waitUntil("H5 pages", () -> !com.quanevan.xiaoshifu.bean.activity.YSH5ConfigBean.getInstance().array.isEmpty());
        mine.findViewById(R.id.iv_identify).performClick();
        Intent identify = shadowOf(main).getNextStartedActivity();
        assertEquals("老司机入驻", identify.getStringExtra("title"));
        assertTrue(identify.getStringExtra("webUrl").endsWith("/h5/tutor"));

        String[] rows = {"小师府介绍", "反馈/投诉/建议", "找客服", "设置"};
        Class<?>[] rowOpens = {YSWebViewActivity.class, YSFeedbackActivity.class, YSContactUsActivity.class, YSSettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(mine, rows[i]);
            assertEquals(rowOpens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // following shows when the tab is shown again; leaving a tutor's page after an unfollow updates it at once
        starTutor(true);
        click(main, R.id.main_tab_discover);
        click(main, R.id.main_tab_mine);
        waitUntil("followed count", () -> "1".equals(text(mine, R.id.tv_collect)));
        assertEquals("1", text(mine, R.id.tv_track));
        starTutor(false);
        waitUntil("unfollowed count", () -> "0".equals(text(mine, R.id.tv_collect)));
    }

    private void starTutor(boolean follow) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSUserPageActivity.class).putExtra("tutorId", "10001");
        YSUserPageActivity page = start(YSUserPageActivity.class, intent);
        waitUntil("tutor page", () -> find(page.getWindow().getDecorView(), "老司机详情") != null);
        assertEquals(!follow, page.findViewById(R.id.iv_collect).isSelected());
        click(page, R.id.ll_collect);
        waitUntil("star", () -> page.findViewById(R.id.iv_collect).isSelected() == follow);
        assertEquals(follow ? "已关注" : "已取消", lastToast());
        page.onBackPressed();
    }

    private static View mineView(YSMainUIActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof YSMineFragment) return f.getView();
        }
        throw new AssertionError("no Mine tab");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
