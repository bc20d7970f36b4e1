package com.quanevan.xiaoshifu.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.ui.mine.YSEditUserInfoActivity;
import com.quanevan.xiaoshifu.ui.mine.YSUserPageActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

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
        assertEquals("150", text(edit, R.id.price1_ef));
        assertEquals("请输入您所在的领域", text(edit, R.id.area_et));

        click(edit, R.id.area_et);
        Activity area = follow(edit);
        waitFor(area, "金融");
        tap(area.getWindow().getDecorView(), "金融");
        click(area, R.id.title_right);
        returnResult(edit, area);
        click(edit, R.id.job_et);
        Activity job = follow(edit);
        waitFor(job, "产品");
        tap(job.getWindow().getDecorView(), "产品");
        tap(job.getWindow().getDecorView(), "产品运营");
        click(job, R.id.title_right);
        returnResult(edit, job);
        assertEquals("金融", text(edit, R.id.area_et));
        assertEquals("产品运营", text(edit, R.id.job_et));

        fill(edit);
        click(edit, R.id.edit_finish_btn);
        waitUntil("saved", edit::isFinishing);
        assertEquals("修改成功！", lastToast());
        synchronized (server) {
            assertEquals("李四", me.baseUser.getString("identityName"));
            assertEquals(true, me.baseUser.getBooleanValue("idCertified"));
            assertEquals("16000,26000,36000", me.service.getString("prices"));
            assertEquals("7,30,90", me.service.getString("priceStage"));
        }

        page.pause().resume();
        waitFor(page.get(), "李四");
        for (String shown : new String[]{"金融领域  产品运营", "十年产品经验", "每周一次电话沟通", "¥ 160/7天", "¥ 360/90天"}) {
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
        refused(edit, "必填项不能为空");
        picked(edit, R.id.area_et, 100, "金融");
        refused(edit, "必填项不能为空");
        picked(edit, R.id.job_et, 200, "产品运营");
        type(edit, R.id.idname_et, "");
        refused(edit, "必填项不能为空");
        type(edit, R.id.idname_et, "李四");
        type(edit, R.id.canservice_ef, "");
        refused(edit, "必填项不能为空");
        type(edit, R.id.canservice_ef, "每周一次电话沟通");
        type(edit, R.id.price2_ef, "");
        refused(edit, "服务价格不能为空");
        type(edit, R.id.price2_ef, "260");
        type(edit, R.id.price3_ef, "99");
        refused(edit, "服务价格不能低于100元");
        type(edit, R.id.price3_ef, "100");
        type(edit, R.id.idcard_et, "12345");
        refused(edit, "身份证号格式不正确");
        synchronized (server) {
            assertNull(me.baseUser.getString("identityName"));
            assertEquals("15000,20000,30000", me.service.getString("prices"));
        }
    }

    private static void fill(Activity edit) {
        type(edit, R.id.idname_et, "李四");
        type(edit, R.id.idcard_et, "110101199001011234");
        type(edit, R.id.cmpy_et, "某科技公司");
        type(edit, R.id.jobage_ef, "10");
        type(edit, R.id.city_ef, "北京");
        type(edit, R.id.introduce_ef, "十年产品经验");
        type(edit, R.id.canservice_ef, "每周一次电话沟通");
        type(edit, R.id.price1_ef, "160");
        type(edit, R.id.price2_ef, "260");
        type(edit, R.id.price3_ef, "360");
    }

    private void refused(Activity edit, String message) {
        org.robolectric.shadows.ShadowToast.reset();
        click(edit, R.id.edit_finish_btn);
        waitUntil(message, () -> message.equals(lastToast()));
        settle();
        assertFalse(edit.isFinishing());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
