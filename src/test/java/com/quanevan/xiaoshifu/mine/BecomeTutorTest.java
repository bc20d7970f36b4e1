/*
 * Walks from the Mine tab into the tutor sign-up: the H5 page's working-years prompt, four step
 * screens and the audit, then checks the backend's user and the own page. One test follows the
 * whole path. The other starts screens directly to hit each refusal: a non-number or too few
 * years, a missing head photo, and an audit the backend turns down. photos writes the photo URLs
 * into the backend's user under its lock, so the audit finds them without an upload.
 */
package com.quanevan.xiaoshifu.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.activity.YSH5ConfigBean;
import com.quanevan.xiaoshifu.bean.user.YSUserBean;
import com.quanevan.xiaoshifu.commom.http.HttpConfig;
import com.quanevan.xiaoshifu.ui.aduit.YSAduitTutorActivity;
import com.quanevan.xiaoshifu.ui.main.YSMainUIActivity;
import com.quanevan.xiaoshifu.ui.main.YSWebViewActivity;
import com.quanevan.xiaoshifu.ui.mine.YSMyLabelActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

public class BecomeTutorTest extends MineTestBase {

    /** J24: 老司机入驻 from the Mine tab, working years, the four steps, the audit, and the own page as a tutor. */
    @Test
    public void userBecomesTutorThroughTheFourSteps() {
        BackendServer.User me = loginUser("13700000025");
        photos(me);
        YSMainUIActivity main = start(YSMainUIActivity.class);
        click(main, R.id.main_tab_mine);
        // Waits for the H5 page list to arrive before the tap whose opened URL is checked next.
        waitUntil("H5 pages", () -> !YSH5ConfigBean.getInstance().array.isEmpty());
        click(main, R.id.tv_identify);
        Activity web = follow(main);
        assertTrue(web.getIntent().getStringExtra("webUrl").endsWith("/h5/tutor"));
        waitFor(web, "了解并成为老司机");
        // "8" passes both refusals the second test shows (a whole number, at least 6 years), and
        // the value is carried into step one's working-years field.
        years(web, "8");
        Activity step1 = follow(web);
        waitFor(step1, "/ 90天");
        assertEquals("8", ((TextView) step1.findViewById(R.id.jobage_ef)).getText().toString());
        baseInfo(step1);
        Activity step2 = next(step1, R.id.edit_finish_btn, "第二步：添加您的价值");
        type(step2, R.id.et_myValue, "帮你做职业规划");
        Activity step3 = next(step2, R.id.btn_save, "第三步：添加工作经历");
        type(step3, R.id.et_company, "某科技公司");
        type(step3, R.id.et_position, "产品经理");
        type(step3, R.id.et_field, "互联网");
        date(step3, R.id.tv_start_time, 2012, 0, 1);
        date(step3, R.id.tv_end_time, 2020, 0, 1);
        Activity step4 = next(step3, R.id.btn_save, "第四步：添加职业技能");
        // btn_next starts disabled and becomes enabled only after a skill is saved.
        assertFalse(step4.findViewById(R.id.btn_next).isEnabled());
        type(step4, R.id.et_myValue, "产品设计");
        click(step4, R.id.btn_save);
        assertTrue(step4.findViewById(R.id.btn_next).isEnabled());
        waitFor(step4, "产品设计");
        // The label is stored asynchronously; polling the backend under its lock makes the audit
        // below run after the backend holds it.
        waitUntil("label saved", () -> { synchronized (server) { return !me.baseUser.getString("labels").isEmpty(); } });
        Activity success = next(step4, R.id.btn_next, "恭喜您成为老司机！");
        // role 1 on the backend is the tutor role; the next wait lets the client's cached user
        // catch up before the page is opened.
        synchronized (server) { assertEquals(1, me.baseUser.getIntValue("role")); }
        waitUntil("user refreshed", () -> YSUserBean.getInstance().baseUser.role == 1);
        click(success, R.id.btn_save);
        Activity page = follow(success);
        // The own page must show each step's input, such as the 160 price from step one shown as ¥
        // 160/7天, plus the value, company and skill.
        for (String shown : new String[]{"我的资料", "老司机", "新晋老司机", "¥ 160/7天", "帮你做职业规划", "某科技公司", "产品设计"}) {
            waitFor(page, shown);
        }
    }

    /** J24 checks: working years, the missing photos, and an audit the server refuses. */
    @Test
    public void becomingTutorRefusesWhatTheCodeChecks() {
        BackendServer.User me = loginUser("13700000026");
        Intent h5 = new Intent(RuntimeEnvironment.getApplication(), YSWebViewActivity.class).putExtra("title", "老司机入驻");
        Activity web = start(YSWebViewActivity.class, h5);
        // "六年" is not digits, so it is refused as a non-integer; 5 is refused as under six years;
        // neither opens a screen.
        years(web, "六年");
        assertEquals("请输入大于零的整数", lastToast());
        years(web, "5");
        assertEquals("抱歉，成为老司机至少6年工作经历！", lastToast());
        assertNull(shadowOf(web).getNextStartedActivity());

        // Step one is opened directly, before photos are set, so its finish tap is refused for the
        // missing head photo.
        Activity step1 = start(YSAduitTutorActivity.class);
        waitFor(step1, "/ 90天");
        baseInfo(step1);
        click(step1, R.id.edit_finish_btn);
        assertEquals("请先上传您的头像", lastToast());

        // Once photos are in place, step four is opened in audit mode; the backend refuses the
        // audit with the real-name message and the screen must stay open.
        photos(me);
        Activity step4 = start(YSMyLabelActivity.class, new Intent(RuntimeEnvironment.getApplication(), YSMyLabelActivity.class)
                .putExtra("isAduit", true));
        type(step4, R.id.et_myValue, "产品设计");
        click(step4, R.id.btn_save);
        waitFor(step4, "产品设计");
        click(step4, R.id.btn_next);
        waitUntil("audit refused", () -> "请先完成实名认证".equals(lastToast()));
        // settle runs any pending work before isFinishing is read, so a late finish would be
        // caught.
        settle();
        assertFalse(step4.isFinishing());
    }

    /** Taps the button and waits for the screen it leads to. */
    private Activity next(Activity step, int button, String title) {
        click(step, button);
        // Waiting for the step to finish confirms the tap went through before follow reads the
        // started screen; the title then confirms which step arrived.
        waitUntil("next step", step::isFinishing);
        Activity next = follow(step);
        waitFor(next, title);
        return next;
    }

    /** The photos the audit asks for, as uploaded before (PhotoTest covers the upload). */
    private void photos(BackendServer.User me) {
        synchronized (server) {
            me.baseUser.put("miniHeadUrl", HttpConfig.baseUrl + "/file/images/avatar.png");
            me.baseUser.put("headUrl", HttpConfig.baseUrl + "/file/images/job.png");
        }
    }

    /** Taps the H5 page's button and answers the working-years prompt. */
    private static void years(Activity web, String years) {
        click(web, R.id.webview_btn);
        // The prompt is assumed to be the newest dialog, the one the button's tap just showed.
        Dialog prompt = ShadowDialog.getLatestDialog();
        editText(prompt.getWindow().getDecorView()).setText(years);
        // performClick returns true only when a click listener is set, so this also checks that
        // confirm is wired.
        assertTrue(prompt.findViewById(R.id.tv_confirm).performClick());
        settle();
    }

    /**
     * Depth-first search returning the first EditText, or null when the tree has none; the loop
     * condition stops at once on a view that is not a group.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    private static void baseInfo(Activity step1) {
        // ids and texts are parallel arrays and must keep the same length and order; for example,
        // jobage_ef gets "8" and idcard_et an 18-character number.
        int[] ids = {R.id.idname_et, R.id.idcard_et, R.id.cmpy_et, R.id.jobage_ef, R.id.introduce_ef, R.id.price1_ef,
                R.id.price2_ef, R.id.price3_ef};
        String[] texts = {"王五", "110101198801011234", "某科技公司", "8", "八年产品经验", "160", "260", "360"};
        for (int i = 0; i < ids.length; i++) type(step1, ids[i], texts[i]);
        // The area and job fields are set through picked with a code and label instead of being
        // typed.
        picked(step1, R.id.area_et, 100, "金融");
        picked(step1, R.id.job_et, 200, "产品经理");
    }
}
