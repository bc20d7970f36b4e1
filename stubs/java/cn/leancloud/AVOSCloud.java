// Stand-in for the LeanCloud Android SDK (cn.leancloud), written from this app's calls. The LeanCloud servers are not
// reached: storage, installations and IM sessions live in memory, process-wide.
package cn.leancloud;

import android.content.Context;

public class AVOSCloud {
    private static Context context;

    public static void initialize(Context context, String appId, String appKey) {
        setContext(context);
    }

    public static void setContext(Context context) {
        AVOSCloud.context = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
