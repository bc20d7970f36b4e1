package com.quanevan.xiaoshifu.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.xiaoshifu.AppTestBase;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.eventbus.PayEvent;

import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.BackendServer;

/** Helpers of the order tests; a tall screen so that whole lists are laid out. */
@Config(qualifiers = "h1400dp")
abstract class OrderTestBase extends AppTestBase {
    static final String TUTOR = "10001";

    /** Every visible view with the id in the activity's window, in layout order. */
    static List<View> all(Activity a, int id) {
        return in(a.getWindow().getDecorView(), id);
    }

    /** Every visible view with the id under root, in layout order. */
    static List<View> in(View root, int id) {
        List<View> l = new ArrayList<>();
        collect(root, id, l);
        return l;
    }

    private static void collect(View v, int id, List<View> l) {
        if (v.getId() == id && v.getVisibility() == View.VISIBLE) l.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, l);
        }
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static View page(Activity a, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) return f.getView();
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** The orders a list page holds (its empty view aside). */
    static int rows(View page) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) page.findViewById(R.id.recyclerView_orderList)).getAdapter()).getData().size();
    }

    static void tab(Activity a, String title) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.order_tabLayout)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (title.equals(text(strip.getChildAt(i)))) strip.getChildAt(i).performClick();
        }
        tick(20);
    }

    /** Lets simulated time pass (layout frames, delayed posts); always true, for use in wait conditions. */
    static boolean tick(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return true;
    }

    /** Submits an order for the tutor's service of the given stage through the app's HTTP layer, as the render page does. */
    String submitOrder(String stage) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("integral", 0);
        m.put("priceStage", stage);
        m.put("provideId", "");
        m.put("publisher", TUTOR);
        String[] id = new String[1];
        HttpClient.sendPostRequest(HttpRequest.createJSONBodyRequest("/order/orderSubmit", m), (code, msg, res) -> {
            assertEquals(msg, 200, code);
            id[0] = res.optJSONObject("data").optString("orderId");
        });
        waitUntil("order submitted", () -> id[0] != null);
        return id[0];
    }

    BackendServer.Order order(String orderId) {
        synchronized (server) { return server.orders.get(orderId); }
    }

    /** What only the billing service could do: the order is paid. */
    void markPaid(String orderId) {
        synchronized (server) {
            BackendServer.Order o = server.orders.get(orderId);
            o.paymentStatus = "PAYED";
            o.status = "COMPLETED";
        }
    }

    /** Collects the PayEvents the pay page posts. */
    public static class Events {
        final List<String> ids = new ArrayList<>();

        public void onEvent(PayEvent e) { ids.add(e.getOrderId()); }
    }
}
