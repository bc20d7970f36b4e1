/*
 * Walks four jobs through the real screens against the in-process backend: the privacy prompt,
 * login by SMS code with an invite code, choosing followed fields and jobs, and logging out. Each
 * test checks the outcome on the screens and toasts, in YSSharedPreferences, and in the backend's
 * users, tokens and codes, which it reads inside synchronized (server). Stored values steer the
 * flow: sp_agreement decides whether the prompt shows, an empty token sends the launcher to login,
 * and the backend's isFollow decides whether login leads to the follow screen or the main screen.
 */
package com.quanevan.xiaoshifu.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.user.YSUserBean;
import com.quanevan.xiaoshifu.commom.localdata.YSSharedPreferences;
import com.quanevan.xiaoshifu.ui.collect.YSFollowActivity;
import com.quanevan.xiaoshifu.ui.login.YSLoginActivity;
import com.quanevan.xiaoshifu.ui.main.YSMainUIActivity;
import com.quanevan.xiaoshifu.ui.main.YSWebViewActivity;
import com.quanevan.xiaoshifu.ui.mine.YSContactUsActivity;
import com.quanevan.xiaoshifu.ui.mine.YSSettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;
import cn.leancloud.chatkit.LCChatKit;

/** J1 privacy prompt, J2 login by SMS code, J3 followed fields and jobs, J4 log out. */
public class LoginJobsTest extends JobTestBase {

    private static YSSharedPreferences prefs() {
        return YSSharedPreferences.getInstance();
    }

    /**
     * Finds the backend user by phone under the server lock; the result is null when no user has
     * that phone.
     */
    private BackendServer.User user(String phone) {
        synchronized (server) {
            return server.users.values().stream().filter(u -> phone.equals(u.phone)).findFirst().orElse(null);
        }
    }

    /** The launcher sends a logged-out user to the login screen. */
    private YSLoginActivity launchToLogin() {
        Activity main = start(YSMainUIActivity.class);
        // The cast fails if the launcher started anything other than the login screen.
        return (YSLoginActivity) follow(main);
    }

    @Test
    public void j1PrivacyPromptAgreedOnceOrClosesEverything() {
        YSLoginActivity login = launchToLogin();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("温馨提示", ((TextView) prompt.findViewById(R.id.tv_title)).getText().toString());
        // After a second the two titles in the text become links to the documents.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView content = prompt.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // After the delay the content holds two ClickableSpans; the first covers 《用户协议》 and opens
        // YSWebViewActivity with that title and a URL ending in /user_agreement.html.
        assertEquals(2, links.length);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(content);
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(YSWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("《用户协议》", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("webUrl").endsWith("/user_agreement.html"));

        clickInDialog(R.id.tv_confirm);   // 同意
        // Agreeing dismisses the dialog and stores sp_agreement as true.
        assertFalse(prompt.isShowing());
        assertTrue(prefs().getValue(YSSharedPreferences.sp_agreement, false));
        start(YSLoginActivity.class);
        // Starting the login screen again shows no new dialog, so the latest dialog is still the
        // same object.
        assertSame("no prompt again", prompt, ShadowDialog.getLatestDialog());

        // 不同意 closes every screen.
        prefs().setValue(YSSharedPreferences.sp_agreement, false);
        Activity other = start(YSContactUsActivity.class);
        YSLoginActivity again = launchToLogin();
        assertEquals("不同意", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel)).getText().toString());
        clickInDialog(R.id.tv_cancel);
        // Refusing finishes both login screens and the contact screen, and the flag stays false.
        assertTrue(again.isFinishing() && other.isFinishing() && login.isFinishing());
        assertFalse(prefs().getValue(YSSharedPreferences.sp_agreement, false));
    }

    @Test
    public void j2LoginBySmsCodeWithItsChecks() {
        // The inviter logs in first, so the backend holds a user whose "coding" value serves as
        // the invite code.
        login("13800000031");    // the inviter
        String inviteCode = user("13800000031").baseUser.getString("coding");
        // Clearing the token makes the launcher treat the device as logged out, and setting the
        // agreement skips the prompt.
        prefs().setValue(YSSharedPreferences.sp_token, "");
        prefs().setValue(YSSharedPreferences.sp_agreement, true);

        String phone = "13800000032";
        YSLoginActivity login = launchToLogin();
        int toasts = ShadowToast.shownToastCount();
        click(login, R.id.login_btn);            // nothing typed: the button is off
        assertEquals(toasts, ShadowToast.shownToastCount());
        type(login, R.id.et_phone, "1380000003");
        click(login, R.id.sendMsg_btn);
        assertEquals("手机格式不正确", lastToast());
        click(login, R.id.login_btn);
        // Two new toasts since the count was taken: one from the send button and one from the
        // login button, both refusing the ten-digit number.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("手机格式不正确", lastToast());
        type(login, R.id.et_phone, phone);
        click(login, R.id.login_btn);
        assertEquals("验证码不能为空", lastToast());

        Button send = login.findViewById(R.id.sendMsg_btn);
        click(login, R.id.sendMsg_btn);
        waitUntil("code sent", () -> "验证码已发送".equals(lastToast()));
        assertFalse(send.isEnabled());
        // The countdown starts at 60 seconds; 59 is allowed in case one tick has already run.
        assertTrue(send.getText().toString(), send.getText().toString().matches("(60|59)s"));
        assertTrue(login.findViewById(R.id.et_vcode).hasFocus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(send.getText().toString(), send.getText().toString().matches("(30|29)s"));
        // After 30 + 31 = 61 seconds the countdown is over, so the button is enabled again and
        // shows its retry text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("重新获取", send.getText().toString());
        assertTrue(send.isEnabled());

        type(login, R.id.et_vcode, "abc");
        click(login, R.id.login_btn);
        waitUntil("refusal", () -> "验证码错误".equals(lastToast()));
        assertFalse(login.isFinishing());

        String code;
        synchronized (server) { code = server.smsCodes.get(phone); }
        type(login, R.id.et_vcode, code);
        type(login, R.id.et_inviteCode, inviteCode);
        click(login, R.id.login_btn);
        waitUntil("login", login::isFinishing);
        // A new user follows nothing yet: the follow screen comes next.
        assertEquals(YSFollowActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        BackendServer.User me = user(phone);
        String token = prefs().getValue(YSSharedPreferences.sp_token, "");
        synchronized (server) { assertEquals(Long.valueOf(me.userId), server.tokens.get(token)); }
        assertEquals(phone, prefs().getValue(YSSharedPreferences.sp_phone, ""));
        assertEquals("0", prefs().getValue(YSSharedPreferences.sp_isFollow, ""));
        assertEquals(String.valueOf(me.userId), YSUserBean.getInstance().baseUser.userId);
        // The invite code linked the new user to the inviter on the backend.
        assertEquals(Long.valueOf(user("13800000031").userId), me.inviterId);

        // A user who follows already goes to the main screen.
        synchronized (server) { me.isFollow = 1; }
        // With isFollow set to 1 on the backend, logging in again leads to the main screen and
        // stores "1".
        Intent next = login(phone);
        assertEquals(YSMainUIActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", prefs().getValue(YSSharedPreferences.sp_isFollow, ""));
    }

    private static void tapTag(Activity a, int layout, int index) {
        // Taps the tag at that index in a flow layout and idles the main looper, so the tap's
        // toast and selection take effect.
        assertTrue(((ViewGroup) a.findViewById(layout)).getChildAt(index).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void j3ChooseFollowedFieldsAndJobs() throws Exception {
        String phone = "13800000033";
        Activity follow = followIntent(login(phone));
        ViewGroup areas = follow.findViewById(R.id.jobAreaFlowLayout);
        ViewGroup positions = follow.findViewById(R.id.positionFlowLayout);
        // Waits for all 5 field tags and 7 job tags to arrive before tapping.
        waitUntil("tags", () -> areas.getChildCount() == 5 && positions.getChildCount() == 7);
        settle();
        assertTrue("tags on screen", areas.getGlobalVisibleRect(new Rect()) && positions.getGlobalVisibleRect(new Rect()));

        click(follow, R.id.title_right);    // 完成
        assertEquals("请先选择您关注的领域！", lastToast());
        // Fields 0, 1 and 2 are picked; the fourth tap is refused at the cap of 3.
        for (int i = 0; i < 3; i++) tapTag(follow, R.id.jobAreaFlowLayout, i);
        tapTag(follow, R.id.jobAreaFlowLayout, 3);
        assertEquals("最多选择3个", lastToast());
        tapTag(follow, R.id.jobAreaFlowLayout, 0);    // deselecting at the cap is allowed
        // Dropping field 0 and taking field 3 leaves fields 1, 2 and 3, which the backend later
        // stores as 金融, 教育, 游戏.
        tapTag(follow, R.id.jobAreaFlowLayout, 3);
        click(follow, R.id.title_right);
        assertEquals("请先选择您关注的职业！", lastToast());
        for (int i = 0; i < 5; i++) tapTag(follow, R.id.positionFlowLayout, i);
        tapTag(follow, R.id.positionFlowLayout, 5);
        assertEquals("最多选择5个", lastToast());
        // Jobs 0 to 4 were picked and job 5 was refused at the cap of 5; tapping jobs 0 to 3 again
        // deselects them and leaves only job 4, stored as 算法工程师.
        for (int i = 0; i < 4; i++) tapTag(follow, R.id.positionFlowLayout, i);

        click(follow, R.id.title_right);
        waitUntil("saved", follow::isFinishing);
        // Saving closes the follow screen, opens the main screen and sets sp_isFollow to "1".
        assertEquals(YSMainUIActivity.class.getName(), shadowOf(follow).getNextStartedActivity().getComponent().getClassName());
        assertEquals("关注成功", lastToast());
        assertEquals("1", prefs().getValue(YSSharedPreferences.sp_isFollow, ""));
        BackendServer.User me = user(phone);
        synchronized (server) {
            assertEquals(Arrays.asList("金融", "教育", "游戏"), me.followAreas);
            assertEquals(Arrays.asList("算法工程师"), me.followPositions);
        }
    }

    @Test
    public void j4LogOutLeavesOnlyTheLoginScreen() {
        String phone = "13800000034";
        YSMainUIActivity main = openMine(phone);
        BackendServer.User me = user(phone);
        // Waits until the chat session is open under this user's id, so the logout can be seen to
        // close it.
        waitUntil("IM open", () -> String.valueOf(me.userId).equals(LCChatKit.getInstance().getCurrentUserId()));
        String token = prefs().getValue(YSSharedPreferences.sp_token, "");
        clickRow(main.findViewById(R.id.recyclerView_usercenter), "设置");
        // The Mine list's 设置 row opens the settings screen, which is built here from the started
        // intent.
        YSSettingActivity settings = (YSSettingActivity) follow(main);

        click(settings, R.id.usercenter_loginout);
        assertEquals("确认退出登录吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        clickInDialog(R.id.tv_confirm);
        waitUntil("logged out", settings::isFinishing);
        // Logging out removes the token on the backend and stores token, phone and isFollow
        // locally as "", which the "x" defaults tell apart from missing values.
        synchronized (server) { assertFalse(server.tokens.containsKey(token)); }
        assertEquals("", prefs().getValue(YSSharedPreferences.sp_token, "x"));
        assertEquals("", prefs().getValue(YSSharedPreferences.sp_phone, "x"));
        assertEquals("", prefs().getValue(YSSharedPreferences.sp_isFollow, "x"));
        // The chat session is closed and the main screen finishes, leaving only the login screen
        // that settings started.
        assertNull(LCChatKit.getInstance().getCurrentUserId());
        assertTrue(main.isFinishing());
        assertEquals(YSLoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
