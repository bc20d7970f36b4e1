package com.quanevan.xiaoshifu.mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quanevan.xiaoshifu.AppTestBase;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.user.YSUserBean;
import com.quanevan.xiaoshifu.ui.mine.YSUserPageActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/** Helpers for the Mine tab and own-page jobs; a tall screen so every row of a list is laid out. */
@Config(qualifiers = "w400dp-h4000dp", shadows = MineTestBase.ShadowFinishingActivity.class)
public abstract class MineTestBase extends AppTestBase {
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
        ActivityController<YSUserPageActivity> page = launch(YSUserPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YSUserPageActivity.class));
        waitFor(page.get(), shown);
        return page;
    }

    protected static void waitFor(Activity a, String shown) {
        waitUntil(shown, () -> find(a, shown) != null);
    }

    protected static TextView find(Activity a, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        return findShown(a.getWindow().getDecorView(), text);
    }

    /** Clicks the text, or the nearest enclosing view that listens for clicks (a list row). */
    protected static void tap(Activity a, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        clickText(a.getWindow().getDecorView(), text);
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
