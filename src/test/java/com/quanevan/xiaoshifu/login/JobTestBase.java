package com.quanevan.xiaoshifu.login;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.xiaoshifu.AppTestBase;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.ui.main.YSMainUIActivity;

import org.robolectric.shadows.ShadowDialog;

/** Finding and tapping what the user sees: texts, list rows, dialog buttons. */
abstract class JobTestBase extends AppTestBase {
    /** The back key: the top screen closes and the one under it comes to the front again. */
    void back(Activity top, Activity under) {
        top.finish();
        controllers.remove(top).pause().stop().destroy();
        controllers.get(under).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View hit = findText(group.getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** The list row showing the text, scrolled into view. */
    static View row(RecyclerView list, String text) {
        int count = list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View hit = findText(list, text);
            if (hit != null) {
                while (hit.getParent() != list) hit = (View) hit.getParent();
                return hit;
            }
        }
        fail("no row " + text);
        return null;
    }

    static void clickRow(RecyclerView list, String text) {
        assertTrue(row(list, text).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view of the latest dialog by id. */
    static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("dialog shown", dialog != null && dialog.isShowing());
        assertTrue(dialog.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in, starts the launcher and opens its Mine tab. */
    YSMainUIActivity openMine(String phone) {
        login(phone);
        YSMainUIActivity main = start(YSMainUIActivity.class);
        click(main, R.id.main_tab_mine);
        return main;
    }
}
