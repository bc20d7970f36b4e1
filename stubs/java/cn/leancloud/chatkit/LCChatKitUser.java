// Stand-in for the LeanCloud Android SDK (cn.leancloud), written from this app's calls. The LeanCloud servers are not
// reached: storage, installations and IM sessions live in memory, process-wide.
package cn.leancloud.chatkit;

public class LCChatKitUser {
    private final String userId;
    private final String name;
    private final String avatarUrl;

    public LCChatKitUser(String userId, String name, String avatarUrl) {
        this.userId = userId;
        this.name = name;
        this.avatarUrl = avatarUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
