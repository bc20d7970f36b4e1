package com.quanevan.xiaoshifu.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.quanevan.xiaoshifu.AppTestBase;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.user.YSUserBean;
import com.quanevan.xiaoshifu.commom.http.HttpConfig;
import com.quanevan.xiaoshifu.ui.mine.YSUserPageActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import backend.BackendServer;

/** Helpers for the discover, search, tutor page, follow, history and chat jobs. */
abstract class DiscoverTestBase extends AppTestBase {
    private HttpServer proxy;
    private CountDownLatch gate;

    @After
    public void stopProxy() {
        if (proxy != null) {
            gate.countDown();
            proxy.stop(0);
        }
    }

    /** Logs a new user in (a student who follows nothing yet) and returns the user's id. */
    protected String student(String phone) {
        login(phone);
        return YSUserBean.getInstance().userId;
    }

    /** The backend's user; call inside synchronized (server). */
    protected BackendServer.User user(String id) {
        return server.users.get(Long.parseLong(id));
    }

    /** Adds listed tutors 导师1..导师n (ids 20001..) to the backend, copies of 王磊 (电商, Java开发). */
    protected void addTutors(int n) {
        synchronized (server) {
            BackendServer.User seed = server.users.get(10001L);
            for (int i = 1; i <= n; i++) {
                BackendServer.User t = new BackendServer.User();
                t.userId = 20000 + i;
                t.phone = String.valueOf(13700000000L + i);
                t.baseUser.putAll(seed.baseUser);
                t.baseUser.put("identityName", "导师" + i);
                t.service = new JSONObject(new HashMap<>(seed.service));
                server.users.put(t.userId, t);
            }
        }
    }

    /** Opens a tutor's page and waits until it is built. */
    protected YSUserPageActivity openPage(String tutorId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSUserPageActivity.class);
        intent.putExtra("tutorId", tutorId);
        YSUserPageActivity page = start(YSUserPageActivity.class, intent);
        waitUntil("page of " + tutorId, () -> text(page, R.id.title_text).length() > 0);
        return page;
    }

    /** Texts of the TextViews shown under root, in layout order, joined by "|". */
    protected static String shown(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** Taps a text in the list row that shows rowText. */
    protected static void clickInRow(View root, String rowText, String text) {
        View row = findShown(root, rowText);
        assertNotNull("not shown: " + rowText, row);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        clickText(row, text);
    }

    /** Taps the banner page on screen. */
    protected static void clickBanner(View banner) {
        ViewPager pager = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                assertTrue(pager.getChildAt(i).performClick());
                return;
            }
        }
        throw new AssertionError("no banner page shown");
    }

    /** Presses and releases the Enter key in the view. */
    protected static void enter(View box) {
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity started last (earlier ones are dropped), or null when none was started. */
    protected static Intent started() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent last = app.getNextStartedActivity();
        while (app.getNextStartedActivity() != null) { }
        return last;
    }

    /** The activity started last, left in place; null when none. */
    protected static Intent peek() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    protected static Intent started(Class<? extends Activity> type) {
        Intent next = started();
        assertNotNull("nothing started, expected " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * From now on the app's requests to the path are held, in a relay in front of the backend, until the
     * returned latch is counted down (a slow reply); all others pass at once.
     */
    protected CountDownLatch holdBack(String path) throws IOException {
        gate = new CountDownLatch(1);
        String backend = HttpConfig.baseUrl;
        proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.setExecutor(Executors.newCachedThreadPool());
        proxy.createContext("/api/", ex -> {
            try {
                String p = ex.getRequestURI().getPath().substring(4);
                if (p.equals(path)) gate.await();
                HttpURLConnection c = (HttpURLConnection) new URL(backend + p).openConnection();
                c.setRequestMethod("POST");
                ex.getRequestHeaders().forEach((k, v) -> c.setRequestProperty(k, v.get(0)));
                c.setDoOutput(true);
                c.getOutputStream().write(ex.getRequestBody().readAllBytes());
                byte[] reply = c.getInputStream().readAllBytes();
                ex.sendResponseHeaders(c.getResponseCode(), reply.length);
                ex.getResponseBody().write(reply);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                ex.close();
            }
        });
        proxy.start();
        HttpConfig.baseUrl = "http://127.0.0.1:" + proxy.getAddress().getPort() + "/api";
        return gate;
    }
}
