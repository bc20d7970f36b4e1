// Stand-in for the LeanCloud Android SDK (cn.leancloud), written from this app's calls. The LeanCloud servers are not
// reached: storage, installations and IM sessions live in memory, process-wide.
// open/close only mark the client's session; the callback runs on the main thread.
package cn.leancloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import cn.leancloud.im.v2.callback.AVIMClientCallback;

import java.util.HashMap;
import java.util.Map;

public class AVIMClient {
    private static final Map<String, AVIMClient> CLIENTS = new HashMap<>();

    private final String clientId;
    private volatile boolean open;

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static AVIMClient getInstance(String clientId) {
        synchronized (CLIENTS) {
            AVIMClient client = CLIENTS.get(clientId);
            if (client == null) {
                client = new AVIMClient(clientId);
                CLIENTS.put(clientId, client);
            }
            return client;
        }
    }

    public String getClientId() {
        return clientId;
    }

    public boolean isOpen() {
        return open;
    }

    public void open(AVIMClientCallback callback) {
        open = true;
        done(callback, null);
    }

    public void close(AVIMClientCallback callback) {
        open = false;
        done(callback, null);
    }

    private void done(AVIMClientCallback callback, AVIMException e) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.done(this, e));
        }
    }
}
