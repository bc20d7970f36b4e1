/*
 * Flips a tutor's own-page listing and trial-chat switches, waits until the backend's service
 * record shows each change, then opens the page afresh to check both switches show the saved
 * state. makeTutor starts them at status 1 and preSaleSupport 2, shown as listing on and trial
 * chat off.
 */
package com.quanevan.xiaoshifu.mine;

import static org.junit.Assert.*;

import android.widget.Switch;

import com.quanevan.xiaoshifu.ui.mine.YSUserPageActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

public class TutorSwitchTest extends MineTestBase {

    /** J23: the own tutor page's listing and trial-chat switches are saved on the server and shown again. */
    @Test
    public void tutorSwitchesAreSavedAndShownAgain() {
        BackendServer.User me = loginUser("13700000024");
        makeTutor(me);
        ActivityController<YSUserPageActivity> page = ownPage("接受拜师");
        Switch listing = (Switch) find(page.get(), "接受拜师");
        Switch trialChat = (Switch) find(page.get(), "支持免费试聊");
        assertTrue(listing.isChecked());
        assertFalse(trialChat.isChecked());

        listing.performClick();
        // Off is saved as status 2 and on as preSaleSupport 1; reads hold the server lock.
        waitUntil("listing off", () -> { synchronized (server) { return me.service.getIntValue("status") == 2; } });
        trialChat.performClick();
        waitUntil("trial chat on", () -> { synchronized (server) { return me.service.getIntValue("preSaleSupport") == 1; } });

        ActivityController<YSUserPageActivity> again = ownPage("接受拜师");
        assertFalse(((Switch) find(again.get(), "接受拜师")).isChecked());
        assertTrue(((Switch) find(again.get(), "支持免费试聊")).isChecked());
    }
}
