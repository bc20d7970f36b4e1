package com.quanevan.xiaoshifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.xiaoshifu.ui.login.YSLoginActivity;
import com.quanevan.xiaoshifu.ui.main.YSMainUIActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void loggedOutStartOpensLogin() {
        Activity main = start(YSMainUIActivity.class);
        assertTrue(main.isFinishing());
        assertEquals(YSLoginActivity.class.getName(), follow(main).getClass().getName());
    }

    @Test
    public void loggedInStartOpensMainWithTabs() {
        Intent next = login("13800000001");
        assertTrue(next != null);
        Activity main = start(YSMainUIActivity.class);
        settle();
        assertTrue(!main.isFinishing());
        assertTrue(main.findViewById(R.id.main_tab_discover) != null);
    }
}
