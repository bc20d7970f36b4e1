// Stand-in for the LeanCloud Android SDK (cn.leancloud), written from this app's calls. The LeanCloud servers are not
// reached: storage, installations and IM sessions live in memory, process-wide.
package cn.leancloud.im.v2;

public class AVIMException extends Exception {
    public AVIMException(String message) {
        super(message);
    }
}
