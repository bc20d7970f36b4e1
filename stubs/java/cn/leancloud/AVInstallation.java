// Stand-in for the LeanCloud Android SDK (cn.leancloud), written from this app's calls. The LeanCloud servers are not
// reached: storage, installations and IM sessions live in memory, process-wide.
// The installation id is generated once and kept in the app's preferences (when AVOSCloud has a context).
package cn.leancloud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AVInstallation extends AVObject {
    private static AVInstallation current;

    private AVInstallation(String installationId) {
        super("_Installation");
        put("installationId", installationId);
    }

    public static synchronized AVInstallation getCurrentInstallation() {
        if (current == null) {
            String id = null;
            Context context = AVOSCloud.getContext();
            SharedPreferences preferences = context == null ? null
                    : context.getSharedPreferences("cn.leancloud.installation", Context.MODE_PRIVATE);
            if (preferences != null) {
                id = preferences.getString("installationId", null);
            }
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                if (preferences != null) {
                    preferences.edit().putString("installationId", id).apply();
                }
            }
            current = new AVInstallation(id);
        }
        return current;
    }

    public String getInstallationId() {
        return getString("installationId");
    }
}
