package com.quanevan.xiaoshifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.xiaoshifu.bean.activity.YSH5ConfigBean;
import com.quanevan.xiaoshifu.bean.user.YSUserBean;
import com.quanevan.xiaoshifu.commom.http.HttpConfig;
import com.quanevan.xiaoshifu.commom.localdata.YSSharedPreferences;
import com.quanevan.xiaoshifu.ui.login.YSLoginActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Runs the app under Robolectric against a fresh backend replacement on a free local port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;
    /** The screens a test opened, each with its controller, closed after the test. */
    protected final Map<Activity, ActivityController<?>> controllers = new LinkedHashMap<>();

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        // Each test is a fresh start of the app: no user or H5 pages from an earlier one.
        YSUserBean.setInstance(null);
        YSH5ConfigBean.getInstance().array.clear();
        HttpConfig.baseUrl = "http://127.0.0.1:" + server.port() + "/api";
    }

    @After
    public void stopBackend() {
        for (ActivityController<?> c : controllers.values()) {
            try { c.pause().stop().destroy(); } catch (RuntimeException ignored) { }
        }
        server.stop();
    }

    /** Lets the main looper run until the condition holds (HTTP replies arrive on other threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what + " (last toast: " + lastToast() + ")", System.currentTimeMillis() < end);
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Waits a little for replies that should change nothing. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return launch(type, intent).get();
    }

    /** As start, keeping the controller for a test that moves the screen through its life. */
    protected <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.put(c.get(), c);
        return c;
    }

    /** Starts the activity the given one asked for, as the system would. */
    protected Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        return followIntent(next);
    }

    @SuppressWarnings("unchecked")
    protected Activity followIntent(Intent next) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return start(type, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first shown TextView (depth first) under v whose text is exactly the given one, or null. */
    protected static TextView findShown(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findShown(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the first shown text under root, as the user does: the nearest view that reacts to a tap takes it. */
    protected static void clickText(View root, String text) {
        View v = findShown(root, text);
        assertNotNull("not shown: " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Once the list's first page is in, a pull-to-refresh and then a load-more that the server fails each end their spinner. */
    protected static void failedReloadsEnd(Activity a) {
        RecyclerView list = a.findViewById(R.id.rv_list);
        waitUntil("first page", () -> list.getAdapter().getItemCount() > 0);
        SmartRefreshLayout layout = a.findViewById(R.id.srf_list);
        String url = HttpConfig.baseUrl;
        HttpConfig.baseUrl = "http://127.0.0.1:1/api";
        try {
            for (int i = 0; i < 2; i++) {
                ShadowToast.reset();
                assertTrue(i == 0 ? layout.autoRefresh() : layout.autoLoadMore());
                waitUntil("failure toast", () -> lastToast() != null);
                assertEquals(RefreshState.None, layout.getState());
            }
        } finally {
            HttpConfig.baseUrl = url;
        }
    }

    /** Logs in through the login screen with the SMS code the backend printed; returns the next screen's intent. */
    protected Intent login(String phone) {
        YSSharedPreferences.getInstance().setValue(YSSharedPreferences.sp_agreement, true);
        YSLoginActivity login = start(YSLoginActivity.class);
        type(login, R.id.et_phone, phone);
        synchronized (server) { server.smsCodes.remove(phone); }
        click(login, R.id.sendMsg_btn);
        waitUntil("sms code", () -> { synchronized (server) { return server.smsCodes.containsKey(phone); } });
        String code;
        synchronized (server) { code = server.smsCodes.get(phone); }
        type(login, R.id.et_vcode, code);
        click(login, R.id.login_btn);
        waitUntil("login", login::isFinishing);
        return shadowOf(login).getNextStartedActivity();
    }
}
