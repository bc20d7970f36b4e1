package com.quanevan.xiaoshifu.mine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quanevan.xiaoshifu.AppTestBase;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.user.YSUserBean;
import com.quanevan.xiaoshifu.ui.mine.YSUserPageActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** Helpers for the Mine tab and own-page jobs; a tall screen so every row of a list is laid out. */
@Config(qualifiers = "w400dp-h4000dp", shadows = MineTestBase.ShadowFinishingActivity.class)
public abstract class MineTestBase extends AppTestBase {
    private final List<ActivityController<?>> pages = new ArrayList<>();

    /** Logs in a new user and returns the backend's record of it. */
    protected BackendServer.User loginUser(String phone) {
        login(phone);
        synchronized (server) {
            return server.users.get(Long.parseLong(YSUserBean.getInstance().userId));
        }
    }

    /** Makes the user a tutor with three prices, as the audit and a price save would. */
    protected void makeTutor(BackendServer.User u) {
        synchronized (server) {
            u.baseUser.put("role", 1);
            u.service = new JSONObject();
            u.service.putAll(Map.of("provideId", "29999", "userId", String.valueOf(u.userId), "status", 1,
                    "preSaleSupport", 2, "prices", "15000,20000,30000", "priceStage", "7,30,90"));
        }
    }

    /** Opens the own page and waits until it shows the given text; the controller lets a test resume it. */
    protected ActivityController<YSUserPageActivity> ownPage(String shown) {
        ActivityController<YSUserPageActivity> page = Robolectric.buildActivity(YSUserPageActivity.class).setup();
        pages.add(page);
        waitUntil(shown, () -> find(page.get().getWindow().getDecorView(), shown) != null);
        return page;
    }

    /** Waits until the activity shows the given text. */
    protected static void waitFor(Activity a, String shown) {
        waitUntil(shown, () -> find(a.getWindow().getDecorView(), shown) != null);
    }

    @After
    public void closePages() {
        for (ActivityController<?> c : pages) {
            try { c.pause().stop().destroy(); } catch (RuntimeException ignored) { }
        }
    }

    /** The first TextView (depth first) under root whose text is exactly the given one, or null. */
    protected static TextView find(View root, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Clicks the text, or the nearest enclosing view that listens for clicks (a list row). */
    protected static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The edit link (tv_edit) in the own page's section titled so. */
    protected static View sectionLink(Activity page, String title) {
        View row = (View) find(page.getWindow().getDecorView(), title).getParent();
        return row.findViewById(R.id.tv_edit);
    }

    /** Opens the picker and hands back its answer, as the picker screen sends it. */
    protected static void picked(Activity form, int field, int resultCode, String name) {
        click(form, field);
        Intent picker = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(picker, resultCode, new Intent().putExtra("name", name));
    }

    /** Picks the date in the date dialog the field opens. */
    protected static void date(Activity editor, int field, int year, int month, int day) {
        click(editor, field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the result the child held when it finished to the activity that started it, as the system does. */
    protected static void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        ShadowFinishingActivity s = Shadow.extract(child);
        shadowOf(parent).receiveResult(child.getIntent(), s.resultAtFinish, s.dataAtFinish);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static int finishedWith(Activity child) {
        return ((ShadowFinishingActivity) Shadow.extract(child)).resultAtFinish;
    }

    /** Notes the result an activity holds when it first finishes: what the system hands back (later setResult calls are lost). */
    @Implements(Activity.class)
    public static class ShadowFinishingActivity extends ShadowActivity {
        private boolean finished;
        int resultAtFinish = Activity.RESULT_CANCELED;
        Intent dataAtFinish;

        @Implementation
        @Override
        protected void finish() {
            if (!finished) {
                finished = true;
                resultAtFinish = getResultCode();
                dataAtFinish = getResultIntent();
            }
            super.finish();
        }
    }
}
