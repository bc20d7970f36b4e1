/*
 * Keeps an in-memory map from user id to chat profile, filled from LeanCloud by updateUsers and
 * read by the chat kit through fetchProfiles and getAllUsers. Every access to the map holds its
 * lock, so a reload and a lookup never interleave. Until the first reload, lookups find nothing.
 */
package com.quanevan.xiaoshifu.commom.im;

import cn.leancloud.AVObject;
import cn.leancloud.AVQuery;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.LCChatProfileProvider;
import cn.leancloud.chatkit.LCChatProfilesCallBack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat profiles (name and avatar per user id) read from the xiaoshifu_user_release rows that
 * LoginManger.sysnUseInfoToLeanClound writes.
 */
public class YSChatUserProvider implements LCChatProfileProvider {

    private final Map<String, LCChatKitUser> mUsers = new LinkedHashMap<>();

    private YSChatUserProvider() {
    }

    private static class Holder {
        /**
         * Created on the first getInstance call, through class initialisation.
         */
        private static final YSChatUserProvider INSTANCE = new YSChatUserProvider();
    }

    public static YSChatUserProvider getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Reloads every synced user. Blocking; call it off the main thread.
     */
    public void updateUsers() {
        AVQuery<AVObject> query = new AVQuery<AVObject>("xiaoshifu_user_release");
        // The query runs before the lock is taken, so lookups are not held up while it waits on
        // the network.
        List<AVObject> rows = query.find();
        synchronized (mUsers) {
            // Cleared and refilled under one lock, so readers see either the old set or the whole
            // new one; for a repeated userId the later row wins.
            mUsers.clear();
            for (AVObject row : rows) {
                String userId = row.getString("userId");
                if (userId == null) {
                    continue;
                }
                mUsers.put(userId, new LCChatKitUser(userId, row.getString("nickname"), row.getString("avatar")));
            }
        }
    }

    /**
     * Answers from the kept users; ids that are not known are left out.
     */
    @Override
    public void fetchProfiles(List<String> userIdList, LCChatProfilesCallBack profilesCallBack) {
        List<LCChatKitUser> result = new ArrayList<>();
        synchronized (mUsers) {
            for (String userId : userIdList) {
                LCChatKitUser user = mUsers.get(userId);
                if (user != null) {
                    result.add(user);
                }
            }
        }
        profilesCallBack.done(result, null);
    }

    @Override
    public List<LCChatKitUser> getAllUsers() {
        synchronized (mUsers) {
            return new ArrayList<>(mUsers.values());
        }
    }
}
