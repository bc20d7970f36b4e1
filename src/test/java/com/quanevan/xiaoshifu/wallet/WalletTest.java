/*
 * Drives the wallet screens end to end under Robolectric against a backend running in the same
 * JVM. Two paid orders written straight into the server give the tutor an income and an expense.
 * The test then binds an Alipay account, withdraws part of the balance, ages that withdrawal by a
 * day, reads the three bill tabs and opens the withdrawal rules. Each screen is reached by a click
 * and by following the activity it started. Results and resumes are handed back by hand through
 * result and back, and the screens show fresh figures only after such a resume.
 */
package com.quanevan.xiaoshifu.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.ui.main.YSMainUIActivity;
import com.quanevan.xiaoshifu.ui.main.YSWebViewActivity;
import com.quanevan.xiaoshifu.ui.mine.YSAddAliPayActivity;
import com.quanevan.xiaoshifu.ui.mine.YSMyAliPayActivity;
import com.quanevan.xiaoshifu.ui.mine.YSMyBillsActivity;
import com.quanevan.xiaoshifu.ui.mine.YSMyWalletActivity;
import com.quanevan.xiaoshifu.ui.mine.YSTakeMoneyActivity;

import org.junit.Test;

/** J25: the wallet, binding the Alipay account, withdrawing, bills and the withdrawal rules. */
public class WalletTest extends WalletTestBase {
    /**
     * TUTOR is the user whose wallet is shown. TIME matches a bill time to the minute, a
     * four-digit year first.
     */
    private static final String TUTOR = "13900000001", TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d";

    /** The texts of the bills tab at the position. */
    private static String page(YSMyBillsActivity bills, int position) {
        ViewPager pager = bills.findViewById(R.id.bills_vp);
        // The pager's adapter tags each page fragment "android:switcher:<pager id>:<position>", so
        // the fragment of a tab is found by building that tag.
        return texts(bills.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position).getView());
    }

    @Test
    public void bindAlipayWithdrawAndSeeItInTheBills() {
        // Tab 3 is the tab whose header holds the income card clicked below.
        YSMainUIActivity main = mainOn(TUTOR, 3);
        paidOrder(userId("13900000002"), userId(TUTOR), 20000);      // 80% of 200 yuan is the tutor's: 160 yuan
        paidOrder(userId(TUTOR), userId("13900000003"), 15000);      // and the tutor paid 150 yuan to another
        waitUntil("mine header", () -> main.findViewById(R.id.cv_income) != null);
        click(main, R.id.cv_income);
        YSMyWalletActivity wallet = (YSMyWalletActivity) follow(main);
        assertEquals("我的钱包", title(wallet));
        // The 150 yuan the tutor spent does not lower this figure; only income minus withdrawals
        // counts, so it stays at 160.00.
        waitUntil("balance", () -> text(wallet, R.id.cantakenum_tv).equals("160.00"));
        assertEquals("0.00", text(wallet, R.id.havetakenum_tv));
        assertEquals("160.00", text(wallet, R.id.totoltakenum_tv));
        waitUntil("pay info", () -> wallet.findViewById(R.id.zfbnum_tv).hasOnClickListeners());
        assertEquals("请绑定提现账户", text(wallet, R.id.zfbnum_tv));

        // bind: the account text leads to my Alipay page, then to the add page
        click(wallet, R.id.zfbnum_tv);
        YSMyAliPayActivity my = (YSMyAliPayActivity) follow(wallet);
        assertEquals(View.VISIBLE, my.findViewById(R.id.btn_add).getVisibility());
        click(my, R.id.btn_add);
        YSAddAliPayActivity add = (YSAddAliPayActivity) follow(my);
        assertEquals("添加支付宝账户", title(add));
        // The trailing space on the first entry checks that it is trimmed: the two entries must
        // still match, and the server must store the account without the space.
        type(add, R.id.et_alipayNum, "alice@example.com ");
        type(add, R.id.et_confirm, "alice@example.com");
        click(add, R.id.complete_btn);
        waitUntil("bound", add::isFinishing);
        assertEquals("绑定成功", lastToast());
        // Server state is read under its monitor, because requests are served while holding it.
        synchronized (server) { assertEquals("alice@example.com", server.users.get(userId(TUTOR)).alipay); }
        // The add screen's result is delivered to my Alipay page so that page shows the new
        // account before returning.
        result(my, add);
        assertEquals("alice@example.com", text(my, R.id.tv_alipayNum));
        my.onBackPressed();
        result(wallet, my);
        // Resuming the wallet makes it load the pay info again, which replaces the placeholder
        // with the bound account.
        back(wallet);
        waitUntil("account shown", () -> text(wallet, R.id.zfbnum_tv).equals("alice@example.com"));

        // withdraw 100 of the 160 yuan
        click(wallet, R.id.takemoney_btn);
        YSTakeMoneyActivity take = (YSTakeMoneyActivity) follow(wallet);
        assertEquals("提现到：支付宝（alice@example.com）", text(take, R.id.tv_alipay));
        type(take, R.id.et_money, "100");
        click(take, R.id.btn_submit);
        waitUntil("withdrawn", take::isFinishing);
        assertTrue(lastToast().startsWith("提交成功！资金24小时内到账"));
        back(wallet);
        // 16000 − 10000 = 6000 fen, shown as 60.00. The 100 yuan stays pending while the
        // withdrawal is under 24 hours old.
        waitUntil("balance lowered", () -> text(wallet, R.id.cantakenum_tv).equals("60.00"));
        assertEquals("100.00", text(wallet, R.id.waittakenum_tv));
        assertEquals("0.00", text(wallet, R.id.havetakenum_tv));
        assertEquals("160.00", text(wallet, R.id.totoltakenum_tv));
        synchronized (server) {                                    // a day later it has arrived
            JSONObject cashOut = server.users.get(userId(TUTOR)).cashOuts.get(0);
            // Moving the withdrawal time back by 86,400,000 ms (one day) takes it out of the
            // 24-hour pending window, so the next resume shows it as paid out.
            cashOut.put("tsp", String.valueOf(cashOut.getLongValue("tsp") - 86_400_000L));
        }
        back(wallet);
        waitUntil("paid out", () -> text(wallet, R.id.havetakenum_tv).equals("100.00"));
        assertEquals("0.00", text(wallet, R.id.waittakenum_tv));

        // bills: income, expense and withdrawal tabs
        click(wallet, R.id.zhangdan_linear);
        YSMyBillsActivity bills = (YSMyBillsActivity) follow(wallet);
        ViewPager pager = bills.findViewById(R.id.bills_vp);
        waitUntil("income tab", () -> page(bills, 0).matches("学员拜师收入：李娜\\|" + TIME + "\\|\\+160.00"));
        pager.setCurrentItem(1);
        waitUntil("expense tab", () -> page(bills, 1).matches("拜师：拜师\\|" + TIME + "\\|-150.00"));
        pager.setCurrentItem(2);
        waitUntil("withdrawal tab", () -> page(bills, 2).matches("提现到支付宝（ali\\*{4}\\.com）\\|" + TIME + "\\|-100.00"));

        // rules
        back(wallet);
        click(wallet, R.id.ll_rule);
        Activity rule = follow(wallet);
        assertEquals(YSWebViewActivity.class, rule.getClass());
        assertEquals("提现规则", title(rule));
        // The rules page is a web view of the backend's /h5/cashRule page.
        assertTrue(rule.getIntent().getStringExtra("webUrl").endsWith("/h5/cashRule"));
    }
}
