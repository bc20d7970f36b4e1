package com.quanevan.xiaoshifu.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.ui.mine.YSUserPageActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

public class LabelsBusinessTest extends MineTestBase {

    /** J22: labels and business functions are added and removed, a duplicate is refused, and the back key tells the own page. */
    @Test
    public void labelsAndBusinessAreSavedAndShownOnOwnPage() {
        BackendServer.User me = loginUser("13700000023");
        ActivityController<YSUserPageActivity> page = ownPage("请添加您的职业技能");

        Activity labels = open(page, "职业技能");
        add(labels, "Java");
        add(labels, "SQL");
        type(labels, R.id.et_myValue, "Java");
        click(labels, R.id.btn_save);
        assertEquals("Java标签已经添加", lastToast());
        remove(labels, "SQL");
        synchronized (server) { assertEquals("Java", me.baseUser.getString("labels")); }
        back(page, labels);
        waitFor(page.get(), "Java");
        assertNull(find(page.get().getWindow().getDecorView(), "请添加您的职业技能"));

        Activity business = open(page, "业务/功能经验");
        add(business, "支付系统");
        type(business, R.id.et_myValue, "支付系统");
        click(business, R.id.btn_save);
        assertEquals("支付系统标签已经添加", lastToast());
        back(page, business);
        waitFor(page.get(), "支付系统");
        synchronized (server) { assertEquals("支付系统", me.baseUser.getString("businessFunctions")); }

        // the editor starts from the page's labels, so an addition keeps them
        labels = open(page, "职业技能");
        waitFor(labels, "Java");
        add(labels, "Python");
        synchronized (server) { assertEquals("Java,Python", me.baseUser.getString("labels")); }
    }

    private Activity open(ActivityController<YSUserPageActivity> page, String section) {
        assertTrue(sectionLink(page.get(), section).performClick());
        return followIntent(shadowOf(page.get()).getNextStartedActivity());
    }

    private static void add(Activity editor, String label) {
        type(editor, R.id.et_myValue, label);
        assertTrue(editor.findViewById(R.id.btn_save).isEnabled());
        click(editor, R.id.btn_save);
        waitUntil(label + " added", () -> find(editor.getWindow().getDecorView(), label) != null
                && ((android.widget.TextView) editor.findViewById(R.id.et_myValue)).length() == 0);
        assertFalse(editor.findViewById(R.id.btn_save).isEnabled());
    }

    private static void remove(Activity editor, String label) {
        View row = (View) find(editor.getWindow().getDecorView(), label).getParent();
        click(row, R.id.iv_close);
        waitUntil(label + " removed", () -> find(editor.getWindow().getDecorView(), label) == null);
    }

    private static void click(View row, int id) {
        assertTrue(row.findViewById(id).performClick());
    }

    /** The hardware back key on the editor; the result it finished with reaches the page. */
    private static void back(ActivityController<YSUserPageActivity> page, Activity editor) {
        editor.onBackPressed();
        assertEquals(Activity.RESULT_OK, finishedWith(editor));
        returnResult(page.get(), editor);
    }
}
