/*
 * Checks that the Alipay binding screen and the withdrawal screen refuse bad input with a toast
 * and leave the backend record unchanged. It then checks that each screen shows the backend's own
 * refusal when a request does go out. Binding ends against an unreachable base URL. Withdrawal
 * ends with an amount the screen allows but the backend balance of 0 does not.
 */
package com.quanevan.xiaoshifu.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.commom.http.HttpConfig;
import com.quanevan.xiaoshifu.ui.mine.YSAddAliPayActivity;
import com.quanevan.xiaoshifu.ui.mine.YSMyWalletActivity;
import com.quanevan.xiaoshifu.ui.mine.YSTakeMoneyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J25 refusals: binding with empty or mismatched entries or no connection, withdrawing out of bounds. */
public class WalletRulesTest extends WalletTestBase {
    private static final String TUTOR = "13900000001";

    /**
     * The Alipay account the backend holds for the tutor.
     */
    private String alipay() {
        synchronized (server) { return server.users.get(userId(TUTOR)).alipay; }
    }

    @Test
    public void bindRefusesEmptyMismatchedAndFailedEntries() {
        login(TUTOR);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSAddAliPayActivity.class);
        // Passing a current account makes the screen a change form, as its title shows.
        intent.putExtra(YSMyWalletActivity.MyAliPay, "old@example.com");
        YSAddAliPayActivity add = start(YSAddAliPayActivity.class, intent);
        assertEquals("更改支付宝账户", title(add));
        assertFalse(add.findViewById(R.id.complete_btn).isEnabled());
        // Each case gives account, confirmation and the expected toast; a lone space counts as
        // empty.
        String[][] cases = {{"", "bob@example.com", "支付宝账户不能为空！"}, {"bob@example.com", " ", "确认账户不能为空！"},
                {"bob@example.com", "bob@example.cn", "两次输入账户不一致！"}};
        for (String[] c : cases) {
            type(add, R.id.et_alipayNum, c[0]);
            type(add, R.id.et_confirm, c[1]);
            click(add, R.id.complete_btn);
            assertEquals(c[2], lastToast());
        }
        settle();
        // None of the refused entries reached the backend.
        assertEquals("", alipay());

        // the backend can't be reached: the account is not taken and the screen stays
        HttpConfig.baseUrl = "http://127.0.0.1:1/api";
        // The account field still holds the last case's value, so both entries now match.
        type(add, R.id.et_confirm, "bob@example.com");
        click(add, R.id.complete_btn);
        waitUntil("refused", () -> "绑定失败".equals(lastToast()));
        assertFalse(add.isFinishing());
        // No result intent is set for the caller.
        assertNull(shadowOf(add).getResultIntent());
    }

    @Test
    public void withdrawRefusesWithoutAccountOutOfBoundsAndOverBalance() {
        login(TUTOR);
        YSMyWalletActivity wallet = start(YSMyWalletActivity.class);
        // The account view gaining a click listener is the sign that the pay info has loaded.
        waitUntil("pay info", () -> wallet.findViewById(R.id.zfbnum_tv).hasOnClickListeners());
        click(wallet, R.id.takemoney_btn);
        assertEquals("请绑定提现账户", lastToast());
        // Without an account, no screen is opened.
        assertNull(shadowOf(wallet).getNextStartedActivity());

        synchronized (server) { server.users.get(userId(TUTOR)).alipay = "alice@example.com"; }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSTakeMoneyActivity.class);
        intent.putExtra(YSMyWalletActivity.MyAliPay, "alice@example.com");
        intent.putExtra(YSMyWalletActivity.MyCashAmount, 16000);     // what the wallet last showed; the backend has 0
        YSTakeMoneyActivity take = start(YSTakeMoneyActivity.class, intent);
        // 16000 is shown as ¥160.0, so the extra is in hundredths of a yuan.
        assertEquals("当前可提现金额： ¥160.0", text(take, R.id.tv_money));
        // Amounts below 10, above 3000, an 11-digit one, and one above the 160.0 shown are all
        // refused by the screen.
        String[][] cases = {{"9", "每次提现金额不能少于10元"}, {"3001", "每次提现金额不能多于3000元"},
                {"12345678901", "每次提现金额不能多于3000元"}, {"161", "当前可提现金额为160.0元"}};
        for (String[] c : cases) {
            type(take, R.id.et_money, c[0]);
            click(take, R.id.btn_submit);
            assertEquals(c[1], lastToast());
        }
        settle();
        // No cash-out was recorded for the refused amounts.
        synchronized (server) { assertEquals(0, server.users.get(userId(TUTOR)).cashOuts.size()); }

        // within the screen's figure but over what the backend holds: the backend's refusal shows
        type(take, R.id.et_money, "10");
        click(take, R.id.btn_submit);
        waitUntil("refused", () -> "可提现金额不足".equals(lastToast()));
        assertFalse(take.isFinishing());
    }
}
