package com.quanevan.xiaoshifu.ui.main;

import android.app.Application;
import android.content.Context;

import cn.leancloud.AVOSCloud;
import cn.leancloud.chatkit.LCChatKit;

import com.quanevan.xiaoshifu.commom.im.YSChatUserProvider;
import com.quanevan.xiaoshifu.commom.location.YSLocationManager;
import com.quanevan.xiaoshifu.pay.WxManager;

/**
 * Holds the application context and the screen in front, and sets up WeChat, location and the
 * LeanCloud chat kit when the process starts.
 */
public class YSApplication extends Application {

    private static final String LEANCLOUD_APP_ID = "YOUR_LEANCLOUD_APP_ID";
    private static final String LEANCLOUD_APP_KEY = "YOUR_LEANCLOUD_APP_KEY";

    private static Context sContext;
    private static YSBaseActivity sActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;

        WxManager.getInstance().registerWx();
        WxManager.getInstance().registerReceiver();

        YSLocationManager.initMgr();

        AVOSCloud.initialize(this, LEANCLOUD_APP_ID, LEANCLOUD_APP_KEY);
        // Chat screens take user names and avatars from the rows LoginManger syncs.
        LCChatKit.getInstance().setProfileProvider(YSChatUserProvider.getInstance());
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * The YSBaseActivity most recently created or resumed; null once it is destroyed.
     */
    public static YSBaseActivity getActivity() {
        return sActivity;
    }

    static void setActivity(YSBaseActivity activity) {
        sActivity = activity;
    }

    static void clearActivity(YSBaseActivity activity) {
        if (sActivity == activity) {
            sActivity = null;
        }
    }
}
