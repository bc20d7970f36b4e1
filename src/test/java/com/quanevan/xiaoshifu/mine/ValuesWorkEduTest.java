package com.quanevan.xiaoshifu.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.ui.mine.YSUserPageActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;

import backend.BackendServer;

public class ValuesWorkEduTest extends MineTestBase {

    private static final int[] VALUE = {R.id.et_myValue};
    private static final int[] WORK = {R.id.et_company, R.id.et_position, R.id.et_field, R.id.tv_start_time, R.id.tv_end_time};
    private static final int[] EDU = {R.id.et_schoolName, R.id.et_education, R.id.et_major, R.id.tv_start_time, R.id.tv_end_time};

    /** J21: a tutor adds, edits and deletes a value, a work entry and an education entry on the own page. */
    @Test
    public void valuesWorkAndEducationAreAddedEditedAndDeleted() {
        BackendServer.User me = loginUser("13700000022");
        makeTutor(me);
        ActivityController<YSUserPageActivity> page = ownPage("请添加您能提供的价值");

        Activity value = open(page, sectionLink(page.get(), "我的价值"));
        type(value, R.id.et_myValue, "   ");
        assertFalse(value.findViewById(R.id.btn_save).isEnabled());
        save(page, value, VALUE, "帮你做职业规划", "帮你做职业规划");
        edit(page, "帮你做职业规划", VALUE, "帮你准备面试", "帮你准备面试");
        synchronized (server) { assertEquals("帮你准备面试", me.values.getJSONObject(0).getString("myValue")); }
        delete(page, "帮你准备面试", "请添加您能提供的价值");
        synchronized (server) { assertTrue(me.values.isEmpty()); }

        Activity work = open(page, sectionLink(page.get(), "工作经历"));
        assertFalse(work.findViewById(R.id.btn_save).isEnabled());
        fill(work, WORK, "某科技公司", "产品经理", "互联网");
        assertFalse(work.findViewById(R.id.btn_save).isEnabled());
        save(page, work, WORK, "2015-03-01 至 2020-06-30");
        edit(page, "某科技公司", WORK, "产品总监", "另一家公司", "产品总监", "互联网");
        synchronized (server) { assertEquals("另一家公司", me.work.getJSONObject(0).getString("moodyhas")); }
        delete(page, "另一家公司", "请添加您的工作经历");

        Activity edu = open(page, sectionLink(page.get(), "教育经历"));
        save(page, edu, EDU, "本科", "某大学", "本科", "计算机");
        edit(page, "某大学", EDU, "硕士", "某大学", "硕士", "计算机");
        delete(page, "某大学", "请添加您的教育经历");
        synchronized (server) { assertTrue(me.edu.isEmpty() && me.work.isEmpty()); }
        assertNull(find(page.get().getWindow().getDecorView(), "本科"));
    }

    private Activity open(ActivityController<YSUserPageActivity> page, View link) {
        assertTrue(link.performClick());
        return follow(page.get());
    }

    /** Types the texts into the editor's fields in order; date fields are picked in the date dialog. */
    private static void fill(Activity editor, int[] fields, String... texts) {
        for (int i = 0; i < texts.length; i++) type(editor, fields[i], texts[i]);
    }

    /** Fills the editor, picks the dates, saves, and returns to the page, which then shows the given text. */
    private void save(ActivityController<YSUserPageActivity> page, Activity editor, int[] fields, String shown, String... texts) {
        fill(editor, fields, texts);
        if (fields.length > 1) {
            date(editor, R.id.tv_start_time, 2015, 2, 1);
            date(editor, R.id.tv_end_time, 2020, 5, 30);
        }
        assertTrue(editor.findViewById(R.id.btn_save).isEnabled());
        click(editor, R.id.btn_save);
        waitUntil("saved", editor::isFinishing);
        if (editor.getIntent().getIntExtra("type", 0) != 1) returnResult(page.get(), editor);
        page.pause().resume();
        waitFor(page.get(), shown);
    }

    /** Long-presses the row showing the text and picks 编辑 (0) or 删除 (1) in its menu. */
    private static void menu(ActivityController<YSUserPageActivity> page, String row, int item) {
        View v = find(page.get().getWindow().getDecorView(), row);
        while (!v.isLongClickable()) v = (View) v.getParent();
        assertTrue(v.performLongClick());
        assertTrue(ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(item));
    }

    private void edit(ActivityController<YSUserPageActivity> page, String row, int[] fields, String shown, String... texts) {
        menu(page, row, 0);
        Activity editor = follow(page.get());
        assertEquals(row, ((android.widget.TextView) editor.findViewById(fields[0])).getText().toString());
        save(page, editor, fields, shown, texts);
    }

    private void delete(ActivityController<YSUserPageActivity> page, String row, String placeholder) {
        menu(page, row, 1);
        waitFor(page.get(), placeholder);
    }
}
