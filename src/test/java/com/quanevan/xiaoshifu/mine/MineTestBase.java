package com.quanevan.xiaoshifu.mine;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** Helpers for the Mine tab and own-page jobs; a tall screen so every row of a list is laid out. */
@Config(qualifiers = "w400dp-h4000dp", shadows = MineTestBase.ShadowFinishingActivity.class)
public abstract class MineTestBase extends AppTestBase {
    private final List<ActivityController<?>> pages = new ArrayList<>();

    /** Logs in a new user; returns the backend's record of it. */
    protected BackendServer.User loginUser(String phone) {
        login(phone);
        synchronized (server) { return server.users.get(Long.parseLong(YSUserBean.getInstance().userId)); }
    }

    /** Makes the user a tutor with three prices, as the audit would. */
    protected void makeTutor(BackendServer.User u) {
        synchronized (server) {
            u.baseUser.put("role", 1);
            u.service = new JSONObject(new HashMap<>(Map.of("provideId", "29999", "userId", String.valueOf(u.userId), "status", 1,
                    "preSaleSupport", 2, "prices", "15000,20000,30000", "priceStage", "7,30,90")));
        }
    }

    /** Opens the own page once it shows the text; the controller lets a test resume it. */
    protected ActivityController<YSUserPageActivity> ownPage(String shown) {
        ActivityController<YSUserPageActivity> page = Robolectric.buildActivity(YSUserPageActivity.class).setup();
        pages.add(page);
        waitFor(page.get(), shown);
        return page;
    }

    @After
    public void closePages() {
        for (ActivityController<?> c : pages) {
            try { c.pause().stop().destroy(); } catch (RuntimeException ignored) { }
        }
    }

    protected static void waitFor(Activity a, String shown) {
        waitUntil(shown, () -> find(a, shown) != null);
    }

    protected static TextView find(Activity a, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        return find(a.getWindow().getDecorView(), text);
    }

    /** The first shown TextView (depth first) whose text is exactly the given one, or null. */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Clicks the text, or the nearest enclosing view that listens for clicks (a list row). */
    protected static void tap(Activity a, String text) {
        View v = find(a, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The edit link in the own page's section of that title. */
    protected static View sectionLink(Activity page, String title) {
        return ((View) find(page, title).getParent()).findViewById(R.id.tv_edit);
    }

    /** Opens the picker and hands back its answer as the picker screen sends it. */
    protected static void picked(Activity form, int field, int resultCode, String name) {
        click(form, field);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), resultCode, new Intent().putExtra("name", name));
    }

    protected static void date(Activity editor, int field, int year, int month, int day) {
        click(editor, field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the result the child held when it finished to its starter, as the system does. */
    protected static void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        ShadowFinishingActivity s = Shadow.extract(child);
        shadowOf(parent).receiveResult(child.getIntent(), s.resultAtFinish, s.dataAtFinish);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Notes the result an activity holds when it first finishes; a later setResult reaches no one. */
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
