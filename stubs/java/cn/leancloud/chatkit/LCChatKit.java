// Stand-in for LeanCloud ChatKit (cn.leancloud.chatkit.LCChatKit), written from this app's calls. The LeanCloud
// servers are not reached: the session and the conversations live in memory, process-wide.
//
// For the chat screen (ui.im.YsConversationActivity), a one-to-one conversation store:
//   Message sendMessage(String peerId, String text)  keeps a message from the current user to peerId and returns
//                                                    it; returns null (nothing kept) when no user is open.
//   List<Message> getMessages(String peerId)         the kept messages between the current user and peerId, in
//                                                    the order they were sent (both directions); empty when no
//                                                    user is open. A copy: later sends do not change it.
// Message has public final fields from, to, text (String) and timestamp (long, ms).
package cn.leancloud.chatkit;

import android.os.Handler;
import android.os.Looper;

import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.callback.AVIMClientCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LCChatKit {
    private static final LCChatKit INSTANCE = new LCChatKit();

    private LCChatProfileProvider profileProvider;
    private volatile String currentUserId;
    private final Map<String, List<Message>> conversations = new HashMap<>();

    public static LCChatKit getInstance() {
        return INSTANCE;
    }

    public static class Message {
        public final String from;
        public final String to;
        public final String text;
        public final long timestamp;

        Message(String from, String to, String text) {
            this.from = from;
            this.to = to;
            this.text = text;
            this.timestamp = System.currentTimeMillis();
        }
    }

    public void setProfileProvider(LCChatProfileProvider profileProvider) {
        this.profileProvider = profileProvider;
    }

    public LCChatProfileProvider getProfileProvider() {
        return profileProvider;
    }

    public void open(String userId, AVIMClientCallback callback) {
        currentUserId = userId;
        AVIMClient.getInstance(userId).open(callback);
    }

    public void close(AVIMClientCallback callback) {
        String userId = currentUserId;
        currentUserId = null;
        if (userId != null) {
            AVIMClient.getInstance(userId).close(callback);
        } else if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.done(null, new AVIMException("please login first!")));
        }
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public Message sendMessage(String peerId, String text) {
        String userId = currentUserId;
        if (userId == null) {
            return null;
        }
        Message message = new Message(userId, peerId, text);
        synchronized (conversations) {
            String key = key(userId, peerId);
            List<Message> messages = conversations.get(key);
            if (messages == null) {
                messages = new ArrayList<>();
                conversations.put(key, messages);
            }
            messages.add(message);
        }
        return message;
    }

    public List<Message> getMessages(String peerId) {
        String userId = currentUserId;
        synchronized (conversations) {
            List<Message> messages = userId == null ? null : conversations.get(key(userId, peerId));
            return messages == null ? new ArrayList<>() : new ArrayList<>(messages);
        }
    }

    private static String key(String a, String b) {
        return a.compareTo(b) < 0 ? a + "\n" + b : b + "\n" + a;
    }
}
