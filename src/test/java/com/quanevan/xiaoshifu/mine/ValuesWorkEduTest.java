/*
 * Runs add, edit and delete through each of the own page's three sections, value, work and
 * education, on a tutor account, checking the backend's lists and the page's text after each step.
 * The field-id arrays also mark the section: save skips the date pickers only when handed the
 * VALUE array itself, and edit checks that the editor's first field holds the chosen row's text.
 * menu climbs from the row's text to its first long-clickable ancestor and picks from the popup,
 * and keptOnReturn cycles the editor through stop and restart before the new text is saved.
 */
package com.quanevan.xiaoshifu.mine;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.ui.mine.YSMyValuesDemoActivity;
import com.quanevan.xiaoshifu.ui.mine.YSUserPageActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;

import backend.BackendServer;

public class ValuesWorkEduTest extends MineTestBase {
    /**
     * save compares by reference, so the value editor skips dates only when this very array is
     * passed.
     */
    private static final int[] VALUE = {R.id.et_myValue};
    private static final int[] WORK = {R.id.et_company, R.id.et_position, R.id.et_field};
    private static final int[] EDU = {R.id.et_schoolName, R.id.et_education, R.id.et_major};
    /**
     * Set once per test; every helper opens editors from this page and returns to it.
     */
    private ActivityController<YSUserPageActivity> page;

    /** J21: a tutor adds, edits and deletes a value, a work entry and an education entry on the own page. */
    @Test
    public void valuesWorkAndEducationAreAddedEditedAndDeleted() {
        BackendServer.User me = loginUser("13700000022");
        makeTutor(me);
        page = ownPage("请添加您能提供的价值");

        Activity value = open("我的价值");
        click(value, R.id.tv_here);     // the example page
        Activity demo = follow(value);
        assertEquals(YSMyValuesDemoActivity.class, demo.getClass());
        assertNotNull(find(demo, "我的价值示例\n\n我在互联网行业从事产品经理工作8年，可以帮您：\n1. 梳理产品需求，规划产品路线；\n"
                + "2. 准备产品经理岗位的面试；\n3. 解答职业发展中的困惑。"));
        // Whitespace alone must leave save disabled.
        type(value, R.id.et_myValue, "   ");
        assertFalse(value.findViewById(R.id.btn_save).isEnabled());
        save(value, VALUE, "帮你做职业规划", "帮你做职业规划");
        edit("帮你做职业规划", VALUE, "帮你准备面试", "帮你准备面试");
        synchronized (server) { assertEquals("帮你准备面试", me.values.getJSONObject(0).getString("myValue")); }
        delete("帮你准备面试", "请添加您能提供的价值");

        Activity work = open("工作经历");
        assertFalse(work.findViewById(R.id.btn_save).isEnabled());
        type(work, R.id.et_company, "某科技公司");
        type(work, R.id.et_position, "产品经理");
        type(work, R.id.et_field, "互联网");
        // All three texts typed but no dates picked still leaves save disabled.
        assertFalse(work.findViewById(R.id.btn_save).isEnabled());
        save(work, WORK, "2015-03-01 至 2020-06-30");
        edit("某科技公司", WORK, "产品总监", "另一家公司", "产品总监", "互联网");
        // The company name is read back from the backend field moodyhas.
        synchronized (server) { assertEquals("另一家公司", me.work.getJSONObject(0).getString("moodyhas")); }
        delete("另一家公司", "请添加您的工作经历");

        save(open("教育经历"), EDU, "本科", "某大学", "本科", "计算机");
        edit("某大学", EDU, "硕士", "某大学", "硕士", "计算机");
        delete("某大学", "请添加您的教育经历");
        // After the three deletes the backend holds no entry in any section and the last edited
        // text is gone from the page.
        synchronized (server) { assertTrue(me.values.isEmpty() && me.work.isEmpty() && me.edu.isEmpty()); }
        assertNull(find(page.get(), "硕士"));
    }

    private Activity open(String section) {
        assertTrue(sectionLink(page.get(), section).performClick());
        return follow(page.get());
    }

    /** Types the texts, picks both dates (work, education), saves, returns to the page and waits for the text. */
    private void save(Activity editor, int[] fields, String shown, String... texts) {
        for (int i = 0; i < texts.length; i++) type(editor, fields[i], texts[i]);
        if (fields != VALUE) {
            // Picker months count from zero: (2015, 2, 1) is 1 March 2015 and (2020, 5, 30) is 30
            // June 2020, the range the work row shows.
            date(editor, R.id.tv_start_time, 2015, 2, 1);
            date(editor, R.id.tv_end_time, 2020, 5, 30);
        }
        assertTrue(editor.findViewById(R.id.btn_save).isEnabled());
        click(editor, R.id.btn_save);
        waitUntil("saved", editor::isFinishing);
        // Editors opened with type extra 1 get no hand-delivered result; for any other,
        // returnResult passes the result held at finish to the page.
        if (editor.getIntent().getIntExtra("type", 0) != 1) returnResult(page.get(), editor);
        // The page goes through pause and resume before the saved text is awaited.
        page.pause().resume();
        waitFor(page.get(), shown);
    }

    /** Long-presses the row and picks 编辑 (0) or 删除 (1) in its menu. */
    private void menu(String row, int item) {
        View v = find(page.get(), row);
        while (!v.isLongClickable()) v = (View) v.getParent();
        assertTrue(v.performLongClick());
        assertTrue(ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(item));
    }

    private void edit(String row, int[] fields, String shown, String... texts) {
        menu(row, 0);
        Activity editor = follow(page.get());
        // The editor must open filled with the row's current text in its first field.
        assertEquals(row, ((android.widget.TextView) editor.findViewById(fields[0])).getText().toString());
        keptOnReturn(editor, fields[0]);
        save(editor, fields, shown, texts);
    }

    /** Text typed in the editor survives the screen leaving the foreground and coming back. */
    private void keptOnReturn(Activity editor, int field) {
        type(editor, field, "未保存的修改");
        // controllers maps each started activity to its controller, so the editor can be taken
        // through stop and restart.
        controllers.get(editor).pause().stop().restart().start().resume();
        assertEquals("未保存的修改", text(editor, field));
    }

    private void delete(String row, String placeholder) {
        menu(row, 1);
        // Deleting the only entry brings back the section's placeholder, which is what the wait
        // looks for.
        waitFor(page.get(), placeholder);
    }
}
