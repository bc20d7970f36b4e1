package com.quanevan.xiaoshifu.mine;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.commom.http.HttpConfig;
import com.quanevan.xiaoshifu.ui.mine.YSUserPageActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

public class LabelsBusinessTest extends MineTestBase {
    private ActivityController<YSUserPageActivity> page;

    /** J22: labels and business functions are added and removed, a duplicate is refused, and the back key tells the own page. */
    @Test
    public void labelsAndBusinessAreSavedAndShownOnOwnPage() {
        BackendServer.User me = loginUser("13700000023");
        page = ownPage("请添加您的职业技能");
        Activity labels = open("职业技能");
        add(labels, "Java");
        add(labels, "SQL");
        duplicate(labels, "Java");
        refused(labels, "SQL", "Go");
        View row = (View) find(labels, "SQL").getParent();
        assertTrue(row.findViewById(R.id.iv_close).performClick());
        waitUntil("SQL removed", () -> find(labels, "SQL") == null);
        synchronized (server) { assertEquals("Java", me.baseUser.getString("labels")); }
        back(labels, "Java");
        assertNull(find(page.get(), "请添加您的职业技能"));

        Activity business = open("业务/功能经验");
        add(business, "支付系统");
        duplicate(business, "支付系统");
        refused(business, "支付系统", "订单系统");
        back(business, "支付系统");
        synchronized (server) { assertEquals("支付系统", me.baseUser.getString("businessFunctions")); }

        // the editor starts from the page's labels, so an addition keeps them
        Activity again = open("职业技能");
        waitFor(again, "Java");
        add(again, "Python");
        synchronized (server) { assertEquals("Java,Python", me.baseUser.getString("labels")); }
    }

    private Activity open(String section) {
        assertTrue(sectionLink(page.get(), section).performClick());
        return follow(page.get());
    }

    private static void add(Activity editor, String label) {
        type(editor, R.id.et_myValue, label);
        click(editor, R.id.btn_save);
        waitUntil(label + " added", () -> find(editor, label) != null && !editor.findViewById(R.id.btn_save).isEnabled());
    }

    private static void duplicate(Activity editor, String label) {
        type(editor, R.id.et_myValue, label);
        click(editor, R.id.btn_save);
        assertEquals(label + "标签已经添加", lastToast());
    }

    /** With the server down an addition and a removal are refused and undone: the saved list stays shown, and the
     *  addition goes through on a retry (then it is removed again). */
    private static void refused(Activity editor, String kept, String label) {
        String url = HttpConfig.baseUrl;
        HttpConfig.baseUrl = "http://127.0.0.1:1/api";
        ShadowToast.reset();
        type(editor, R.id.et_myValue, label);
        click(editor, R.id.btn_save);
        waitUntil("addition refused", () -> "网络异常，请稍后重试".equals(lastToast()));
        ShadowToast.reset();
        assertTrue(((View) find(editor, kept).getParent()).findViewById(R.id.iv_close).performClick());
        waitUntil("removal refused", () -> "网络异常，请稍后重试".equals(lastToast()));
        HttpConfig.baseUrl = url;
        click(editor, R.id.btn_save);
        waitUntil(label + " added on retry", () -> find(editor, label) != null && !editor.findViewById(R.id.btn_save).isEnabled());
        assertNotNull(find(editor, kept));
        assertTrue(((View) find(editor, label).getParent()).findViewById(R.id.iv_close).performClick());
        waitUntil(label + " removed", () -> find(editor, label) == null);
    }

    /** The hardware back key on the editor: the result it finished with reaches the page, which shows the text. */
    private void back(Activity editor, String shown) {
        editor.onBackPressed();
        assertEquals(Activity.RESULT_OK, ((ShadowFinishingActivity) Shadow.extract(editor)).resultAtFinish);
        returnResult(page.get(), editor);
        waitFor(page.get(), shown);
    }
}
