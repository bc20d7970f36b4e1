// Stand-in for the LeanCloud Android SDK (cn.leancloud), written from this app's calls. The LeanCloud servers are not
// reached: storage, installations and IM sessions live in memory, process-wide.
package cn.leancloud.chatkit.utils;

public class LCIMConstants {
    /** Intent extra: the client id of the other party of a one-to-one chat. */
    public static final String PEER_ID = "cn.leancloud.chatkit.peer_id";
}
