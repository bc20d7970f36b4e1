/*
 * Tests that a tutor's profile edits reach the backend and the own page, and that the edit screen
 * refuses bad input without saving. Both tests log a user in, make it a tutor and open the own
 * page. The first goes through the picker screens with pick; the second sets picker results
 * directly with picked and then breaks one field at a time through refused. fill types the same
 * ten values in both, so the second form is valid apart from its pickers.
 */
package com.quanevan.xiaoshifu.mine;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.ui.mine.YSEditUserInfoActivity;
import com.quanevan.xiaoshifu.ui.mine.YSUserPageActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

public class EditProfileTest extends MineTestBase {

    /** J19: a tutor edits the profile, picking area and job; it is saved and shown on the own page. */
    @Test
    public void editedProfileIsSavedAndShownOnOwnPage() {
        BackendServer.User me = loginUser("13700000019");
        makeTutor(me);
        ActivityController<YSUserPageActivity> page = ownPage("我的资料");
        click(page.get(), R.id.title_right);
        Activity edit = follow(page.get());
        waitFor(edit, "/ 90天");
        // The tutor's first price is stored as 15000, as the second test shows unchanged, and is
        // displayed as 150.
        assertEquals("150", ((TextView) edit.findViewById(R.id.price1_ef)).getText().toString());
        pick(edit, R.id.area_et, "金融");
        // The job picker has two levels: 产品, then 产品运营 inside it.
        pick(edit, R.id.job_et, "产品", "产品运营");
        fill(edit);
        click(edit, R.id.edit_finish_btn);
        waitUntil("saved", edit::isFinishing);
        assertEquals("修改成功！", lastToast());
        synchronized (server) {
            assertEquals("李四", me.baseUser.getString("identityName"));
            assertEquals(true, me.baseUser.getBooleanValue("idCertified"));
            // Prices typed as 160, 260 and 360 are stored times 100, each paired with a stage of
            // 7, 30 or 90 days.
            assertEquals("16000,26000,36000", me.service.getString("prices"));
            assertEquals("7,30,90", me.service.getString("priceStage"));
        }
        // Pausing and resuming the page lets it refresh, after which the saved values are looked
        // for on it.
        page.pause().resume();
        for (String shown : new String[]{"李四", "金融领域  产品运营", "十年产品经验", "每周一次电话沟通", "¥ 160/7天", "¥ 360/90天"}) {
            waitFor(page.get(), shown);
        }
    }

    /** J19 checks: required fields, pickers left at their hints, the tutor's style and prices, a refused ID number. */
    @Test
    public void profileChecksRefuseBadInput() {
        BackendServer.User me = loginUser("13700000020");
        makeTutor(me);
        ownPage("我的资料");
        Activity edit = start(YSEditUserInfoActivity.class);
        waitFor(edit, "/ 90天");
        fill(edit);
        // With both pickers at their hints the save is refused; setting only the area is still
        // refused.
        refused(edit, "必填项不能为空");
        picked(edit, R.id.area_et, 100, "金融");
        refused(edit, "必填项不能为空");
        picked(edit, R.id.job_et, 200, "产品运营");
        int[] fields = {R.id.idname_et, R.id.canservice_ef, R.id.price2_ef, R.id.price3_ef, R.id.idcard_et};
        String[] bad = {"", "", "", "99", "12345"};
        String[] good = {"李四", "每周一次电话沟通", "260", "100", null};
        String[] refusals = {"必填项不能为空", "必填项不能为空", "服务价格不能为空", "服务价格不能低于100元", "身份证号格式不正确"};
        // Each field in turn gets a bad value, is refused, then gets a good value back so the next
        // field is the only wrong one. For example, price3 "99" is refused as under 100; "100"
        // must then pass, or the ID refusal could not follow. The ID has no good value and stays
        // wrong.
        for (int i = 0; i < fields.length; i++) {
            type(edit, fields[i], bad[i]);
            refused(edit, refusals[i]);
            if (good[i] != null) type(edit, fields[i], good[i]);
        }
        // No save went through: the name is still unset and the prices are the original ones.
        synchronized (server) {
            assertNull(me.baseUser.getString("identityName"));
            assertEquals("15000,20000,30000", me.service.getString("prices"));
        }
    }

    /** Picks through the picker screen: a row on each level, then 确定. */
    private void pick(Activity edit, int field, String... rows) {
        click(edit, field);
        Activity picker = follow(edit);
        for (String row : rows) {
            waitFor(picker, row);
            tap(picker, row);
        }
        // title_right confirms the picker's choice; returnResult hands its result back to the edit
        // screen.
        click(picker, R.id.title_right);
        returnResult(edit, picker);
    }

    private static void fill(Activity edit) {
        int[] ids = {R.id.idname_et, R.id.idcard_et, R.id.cmpy_et, R.id.jobage_ef, R.id.city_ef, R.id.introduce_ef,
                R.id.canservice_ef, R.id.price1_ef, R.id.price2_ef, R.id.price3_ef};
        String[] texts = {"李四", "110101199001011234", "某科技公司", "10", "北京", "十年产品经验", "每周一次电话沟通", "160", "260", "360"};
        for (int i = 0; i < ids.length; i++) type(edit, ids[i], texts[i]);
    }

    private void refused(Activity edit, String message) {
        // Clearing toasts first means a match can only come from this tap, not an earlier toast
        // with the same text.
        ShadowToast.reset();
        click(edit, R.id.edit_finish_btn);
        waitUntil(message, () -> message.equals(lastToast()));
        settle();
        assertFalse(edit.isFinishing());
    }
}
