package com.quanevan.xiaoshifu.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.quanevan.xiaoshifu.AppTestBase;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.activity.YSH5ConfigBean;
import com.quanevan.xiaoshifu.commom.localdata.YSSharedPreferences;
import com.quanevan.xiaoshifu.ui.login.YSLoginActivity;
import com.quanevan.xiaoshifu.ui.main.YSMainUIActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** What the wallet, points, invite and notice tests share. */
abstract class WalletTestBase extends AppTestBase {

    /** Logs in and opens the main screen on the given tab, once the H5 page list has arrived. */
    YSMainUIActivity mainOn(String phone, int tab) {
        login(phone);
        YSH5ConfigBean.getInstance().array = new ArrayList<>();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSMainUIActivity.class);
        intent.putExtra("ItemIndex", tab);
        YSMainUIActivity main = start(YSMainUIActivity.class, intent);
        waitUntil("h5 pages", () -> !YSH5ConfigBean.getInstance().array.isEmpty());
        return main;
    }

    /** Logs in through the login screen with an invite code, as a friend I invited does. */
    void loginWith(String phone, String inviteCode) {
        YSSharedPreferences.getInstance().setValue(YSSharedPreferences.sp_agreement, true);
        YSLoginActivity login = start(YSLoginActivity.class);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_inviteCode, inviteCode);
        click(login, R.id.sendMsg_btn);
        waitUntil("sms code", () -> { synchronized (server) { return server.smsCodes.containsKey(phone); } });
        synchronized (server) { type(login, R.id.et_vcode, server.smsCodes.get(phone)); }
        click(login, R.id.login_btn);
        waitUntil("login", login::isFinishing);
    }

    /** A paid order of the buyer with the tutor, as if the payment had been confirmed. */
    void paidOrder(long buyer, long tutor, int price) {
        synchronized (server) {
            BackendServer.Order o = new BackendServer.Order();
            o.orderId = "T" + buyer + "-" + tutor + "-" + server.orders.size();
            o.userId = (int) buyer;
            o.publisher = String.valueOf(tutor);
            o.title = "拜师";
            o.priceStage = 30;
            o.price = o.totalPrice = price;
            o.gmtCreate = System.currentTimeMillis();
            o.status = "COMPLETED";
            o.paymentStatus = "PAYED";
            server.orders.put(o.orderId, o);
        }
    }

    long userId(String phone) {
        synchronized (server) {
            return server.users.values().stream().filter(u -> phone.equals(u.phone)).findFirst().get().userId;
        }
    }

    /** The user comes back to a screen: it is resumed again, as the system does. */
    static void back(Activity a) {
        InstrumentationRegistry.getInstrumentation().runOnMainSync(
                () -> InstrumentationRegistry.getInstrumentation().callActivityOnResume(a));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands a screen the result of the screen it started for a result. */
    static void result(Activity from, Activity child) {
        Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String title(Activity a) {
        return text(a, R.id.title_text);
    }

    /** Every text shown under the view, in layout order, joined by "|". */
    static String texts(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));   // lets a frame lay the views out
        List<String> out = new ArrayList<>();
        collect(v, out);
        return String.join("|", out);
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
