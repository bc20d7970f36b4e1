/*
 * Robolectric tests that drive the settings, About and Mine-tab screens through their list rows,
 * then check which screen, toast or dialog each tap produces. The backend's data is changed under
 * its lock between steps. opensWebPage is the shared path for web rows: it taps the row and checks
 * that the started intent targets the web screen with the expected URL part. It then starts that
 * screen, checks that its title equals the row's label, and goes back. updateDialogs filters every
 * dialog shown so far down to the update offers, so the About test counts offers by list size.
 */
package com.quanevan.xiaoshifu.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.adapter.user.YSUserSettingAdapter;
import com.quanevan.xiaoshifu.ui.main.YSMainUIActivity;
import com.quanevan.xiaoshifu.ui.main.YSWebViewActivity;
import com.quanevan.xiaoshifu.ui.mine.YSAboutUsActivity;
import com.quanevan.xiaoshifu.ui.mine.YSContactUsActivity;
import com.quanevan.xiaoshifu.ui.mine.YSSettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** J29 settings, cache, agreement pages, About and its update check; J30 contact and intro pages. */
public class SettingsJobsTest extends JobTestBase {

    /** Taps the row and checks the web screen it opens shows that page. */
    private void opensWebPage(Activity from, RecyclerView list, String row, String urlPart) {
        clickRow(list, row);
        // getNextStartedActivity pops the intent the tap recorded; if the row started nothing it
        // returns null and the next line fails with an exception rather than an assertion message.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(YSWebViewActivity.class.getName(), next.getComponent().getClassName());
        // The URL itself is the assertion message, so a failure prints the address actually
        // received.
        assertTrue(next.getStringExtra("webUrl"), next.getStringExtra("webUrl").contains(urlPart));
        Activity web = followIntent(next);
        // The row label doubles as the expected title; for example, the 隐私政策 row must open a page
        // titled 隐私政策.
        assertEquals(row, ((TextView) web.findViewById(R.id.title_text)).getText().toString());
        back(web, from);
    }

    /** The update dialogs shown so far, oldest first. */
    private static List<Dialog> updateDialogs() {
        List<Dialog> found = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs without the update button's text are skipped; ShadowDialog keeps dismissed
            // dialogs in its list, so the count only grows and index 0 stays the first offer.
            if (findText(d.getWindow().getDecorView(), "立即更新") != null) found.add(d);
        }
        return found;
    }

    @Test
    public void j29SettingsCacheAgreementsAndAbout() throws Exception {
        Glide.tearDown();   // Glide outlives a test; its cache must be this test's app's
        // The file is put in Glide's photo cache dir so the 清理缓存 row has something to measure: 3 ×
        // 1024 = 3072 bytes, which the row shows as a KB figure.
        File cached = new File(Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication()), "photo.0");
        Files.write(cached.toPath(), new byte[3 * 1024]);
        YSMainUIActivity main = openMine("13800000041");
        clickRow(main.findViewById(R.id.recyclerView_usercenter), "设置");
        YSSettingActivity settings = (YSSettingActivity) follow(main);
        RecyclerView list = settings.findViewById(R.id.recyclerView_usersetting);

        clickRow(list, "推送设置");
        assertEquals("暂未开放", lastToast());
        TextView size = row(list, "清理缓存").findViewById(R.id.num_tv);
        // The pattern wants parentheses, digits, a dot, one digit and KB, such as (3.0KB); the
        // text doubles as the failure message.
        assertTrue(size.getText().toString(), size.getText().toString().matches("\\(\\d+\\.\\dKB\\)"));
        clickRow(list, "清理缓存");
        assertEquals("清除成功！", lastToast());
        assertFalse(cached.exists());
        // The row is looked up again rather than reusing size, so the check reads whatever view
        // the list binds after clearing.
        assertEquals("(0.0Byte)", ((TextView) row(list, "清理缓存").findViewById(R.id.num_tv)).getText().toString());
        opensWebPage(settings, list, "隐私政策", "privacy_policy.html");
        opensWebPage(settings, list, "用户协议", "user_agreement.html");
        clickRow(list, "关于我们");
        YSAboutUsActivity about = (YSAboutUsActivity) follow(settings);

        // The server offers 1.0.6 to this 1.0.5: the dialog shows; leaving it keeps the app.
        click(about, R.id.version_tv);
        // The version check answers asynchronously, so this polls; exactly one offer means this is
        // the first.
        waitUntil("update dialog", () -> updateDialogs().size() == 1);
        Dialog offer = updateDialogs().get(0);
        assertTrue(findText(offer.getWindow().getDecorView(), "发现新版本 1.0.6") != null);
        ((AlertDialog) offer).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // settle lets the negative button's handling run before checking that the dialog closed
        // and About is not finishing.
        settle();
        assertFalse(offer.isShowing());
        assertFalse(about.isFinishing());

        // Nothing newer: no dialog.
        synchronized (server) { server.data.getJSONObject("appUpdate").put("version", "1.0.5"); }
        // With the server now reporting 1.0.5, equal to the app's version, the tap must add no
        // offer; settle is used instead of waitUntil because the expected outcome is an absence.
        click(about, R.id.version_tv);
        settle();
        assertEquals(1, updateDialogs().size());

        // A mandatory update: leaving the dialog closes the app.
        synchronized (server) { server.data.getJSONObject("appUpdate").fluentPut("version", "1.1.0").put("mandatory", true); }
        click(about, R.id.version_tv);
        // Version 1.1.0 marked mandatory must produce a second offer, at index 1.
        waitUntil("mandatory dialog", () -> updateDialogs().size() == 2);
        ((AlertDialog) updateDialogs().get(1)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        // Dismissing a mandatory offer must finish About, settings and the main screen together.
        assertTrue(about.isFinishing() && settings.isFinishing() && main.isFinishing());
    }

    /** A second settings screen has its own list: a header added to the first is not in it, and it takes its own. */
    @Test
    public void j29SettingsOpenedTwice() {
        YSMainUIActivity main = openMine("13800000043");
        // Each pass opens a fresh settings screen; 5 rows on the second pass show the header added
        // in the first pass did not carry over, and 6 after adding show the new adapter takes its
        // own.
        for (int i = 0; i < 2; i++) {
            clickRow(main.findViewById(R.id.recyclerView_usercenter), "设置");
            YSSettingActivity settings = (YSSettingActivity) follow(main);
            RecyclerView list = settings.findViewById(R.id.recyclerView_usersetting);
            YSUserSettingAdapter adapter = (YSUserSettingAdapter) list.getAdapter();
            assertEquals(5, adapter.getItemCount());
            adapter.addHeaderView(new View(settings));
            assertEquals(6, adapter.getItemCount());
            // Going back to main before the next pass lets the next tap start a new settings
            // screen.
            back(settings, main);
        }
    }

    @Test
    public void j30ContactAndIntroPages() {
        YSMainUIActivity main = openMine("13800000042");
        RecyclerView list = main.findViewById(R.id.recyclerView_usercenter);
        clickRow(list, "找客服");
        Activity contact = follow(main);
        // 找客服 opens the contact screen directly, not a web page.
        assertEquals(YSContactUsActivity.class, contact.getClass());
        assertEquals("联系我们", ((TextView) contact.findViewById(R.id.title_text)).getText().toString());
        back(contact, main);
        opensWebPage(main, list, "小师府介绍", "mid=100000060");
        opensWebPage(main, list, "对小师府的疑问", "mid=100000083");
        // opensWebPage popped each intent it checked, so a null here means no row started an extra
        // screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
