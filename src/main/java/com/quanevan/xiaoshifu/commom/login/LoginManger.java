/*
 * Tracks the login session through the token kept in YSSharedPreferences and ties it to the
 * LeanCloud chat client. Logging out calls the server first. Only on a good response code does it
 * clear the stored token, phone and follow flag, close the chat client and send the user back to
 * the login screen on the main thread. Logging into chat opens a client for the user id, then
 * broadcasts a SyncCacheEvent and upserts the user's avatar and name into a LeanCloud table on a
 * worker thread. Role and login checks read the shared YSUserBean singleton and the stored token.
 */
package com.quanevan.xiaoshifu.commom.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.leancloud.AVOSCloud;
import cn.leancloud.AVObject;
import cn.leancloud.AVQuery;
import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.callback.AVIMClientCallback;

import com.quanevan.xiaoshifu.bean.user.YSBaseUserBean;
import com.quanevan.xiaoshifu.bean.user.YSUserBean;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.commom.im.YSChatUserProvider;
import com.quanevan.xiaoshifu.commom.localdata.YSSharedPreferences;
import com.quanevan.xiaoshifu.eventbus.SyncCacheEvent;
import com.quanevan.xiaoshifu.ui.login.YSLoginActivity;
import com.quanevan.xiaoshifu.ui.main.ActivityCollector;
import com.quanevan.xiaoshifu.ui.main.YSApplication;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;

import de.greenrobot.event.EventBus;

import okhttp3.Request;

import org.json.JSONObject;

public class LoginManger {

    /**
     * True when a stored token exists; an absent token reads as the empty default, so the result
     * is false.
     */
    public static Boolean isLogin() {
        String token = YSSharedPreferences.getInstance().getValue(YSSharedPreferences.sp_token, "");
        return token.length() > 0;
    }

    public static void LoginOut() {
        Request request = HttpRequest.createRequest("POST", "/user/userLogout", null);
        HttpClient.sendPostRequest(request, new HttpClient.OnRequestFinish() {
            @Override
            public void finish(int code, String msg, JSONObject jsonObject) {
                // A failed response leaves all stored data and the open chat client untouched, so
                // the user stays logged in.
                if (HttpClient.checkRes(code)) {

                    YSSharedPreferences.getInstance().setValue(YSSharedPreferences.sp_token, "");
                    YSSharedPreferences.getInstance().setValue(YSSharedPreferences.sp_phone, "");
                    YSSharedPreferences.getInstance().setValue(YSSharedPreferences.sp_isFollow, "");

                    loginOutIm(YSUserBean.getInstance().baseUser.userId);

                    // The request callback may run off the UI thread; posting to the main looper
                    // keeps the activity work on it.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable mainRunnable = new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(YSApplication.getActivity(), YSLoginActivity.class);
                            // Finishing every open activity before starting login leaves the login
                            // screen as the only one.
                            ActivityCollector.finishAll();
                            YSApplication.getActivity().startActivity(intent);
                        }
                    };
                    mainHandler.post(mainRunnable);//将 runnable 实例提交到消息队列

                }
            }
        });

    }

    /**
     * Clears only token and phone; unlike LoginOut it keeps sp_isFollow, makes no server call and
     * leaves the chat client open.
     */
    public static void clenUserInfo() {
        YSSharedPreferences.getInstance().setValue(YSSharedPreferences.sp_token, "");
        YSSharedPreferences.getInstance().setValue(YSSharedPreferences.sp_phone, "");
    }

    /**
     * Finishes only the current activity, so others stay on the back stack, unlike LoginOut which
     * finishes all of them.
     */
    public static void jumpToLoginPage() {
        YSBaseActivity baseActivity = YSApplication.getActivity();

        Intent intent = new Intent(baseActivity, YSLoginActivity.class);
        baseActivity.startActivity(intent);
        baseActivity.finish();
    }

    public static void loginInIM(String userId) {
        AVOSCloud.setContext(YSApplication.getContext());
        // 当用户登录成功后，获得 client 实例，你在收发消息时需要使用。
        LCChatKit.getInstance().open(userId, new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                if (e == null) {
                    EventBus.getDefault().post(new SyncCacheEvent()); //来点通知，刷新一下缓存
                    // The sync makes blocking LeanCloud calls, so it runs on its own thread rather
                    // than inside this callback.
                    new Thread(() -> LoginManger.sysnUseInfoToLeanClound()).start();
                } else {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    // The toast shows the exception text and is posted to the main looper so it
                    // runs on the UI thread.
                    Runnable mainRunnable = () -> Toast.makeText(YSApplication.getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                    mainHandler.post(mainRunnable);//将 runnable 实例提交到消息队列
                }
            }
        });
    }

    private static void loginOutIm(String userId) {
        // The close result is ignored, so a failure here does not stop logout from finishing.
        LCChatKit.getInstance().close(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {

            }
        });
    }

    /**
     * Upserts one row per userId in xiaoshifu_user_release; query.getFirst and save block, so it
     * must run off the main thread. Any exception is printed and swallowed, and updateUsers is
     * then skipped.
     */
    public static void sysnUseInfoToLeanClound() {
        AVQuery<AVObject> query = new AVQuery<AVObject>("xiaoshifu_user_release");
        query.whereEqualTo("userId", YSUserBean.getInstance().baseUser.userId);
        try {
            AVObject userRow = null;
            AVObject existingRow = query.getFirst();
            // A match is rewritten through a reference built from its objectId, so save updates
            // that row instead of inserting a duplicate; with no match a new row is created.
            if (existingRow != null) {
                // 第一个参数是 className,第二个参数是 objectId
                String objectId = existingRow.getObjectId();
                userRow = AVObject.createWithoutData("xiaoshifu_user_release", objectId);
            } else {
                userRow = new AVObject("xiaoshifu_user_release");
            }
            userRow.put("userId", YSUserBean.getInstance().baseUser.userId);
            userRow.put("avatar", YSUserBean.getInstance().baseUser.miniHeadUrl);
            String identityName = YSUserBean.getInstance().baseUser.identityName;
            // Falls back to nick only on null; an empty identityName is stored as is.
            if (identityName == null) {
                identityName = YSUserBean.getInstance().baseUser.nick;
            }
            userRow.put("nickname", identityName);
            userRow.save();

            // Runs only after a successful save, so the chat user cache sees the new values.
            YSChatUserProvider.getInstance().updateUsers();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false instead of throwing when no baseUser is loaded; otherwise true only for role
     * 1.
     */
    public static boolean isTutorRole() {//家教角色

        YSBaseUserBean baseUser = YSUserBean.getInstance().baseUser;
        if (baseUser == null) {
            return false;
        }

        return YSUserBean.getInstance().baseUser.role == 1;
    }
}
