/*
 * Decides at launch between the login page and the main tabs, then hosts four fragments in a
 * ViewPager with a row of tab labels kept in step with the page. With a token it builds the tabs
 * and selects the requested one. It then starts two background calls whose results land in the
 * YSUserBean and YSH5ConfigBean singletons. The unread badge is refreshed on every onStart and on
 * each NoticeChangeEvent from EventBus. On the early login hand-off no views are built, so later
 * methods check for null or registration before using them.
 */
package com.quanevan.xiaoshifu.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.activity.YSH5ConfigBean;
import com.quanevan.xiaoshifu.bean.user.YSUserBean;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.commom.localdata.YSSharedPreferences;
import com.quanevan.xiaoshifu.commom.login.LoginManger;
import com.quanevan.xiaoshifu.eventbus.NoticeChangeEvent;
import com.quanevan.xiaoshifu.ui.discover.YSDiscoverFragmentV2;
import com.quanevan.xiaoshifu.ui.discover.YSTeacherListFragment;
import com.quanevan.xiaoshifu.ui.mine.YSMineFragment;
import com.quanevan.xiaoshifu.ui.notice.YSNoticeFragment;
import com.quanevan.xiaoshifu.ui.notice.YSNoticeHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher and tab host: 发现, 老司机, 消息 (with the unread badge) and 我的. Without a stored token it
 * hands over to the login page. With one it restores the user, opens IM and loads the H5 page list.
 * The "ItemIndex" int extra selects a tab, also when the screen is brought back with a new intent.
 */
public class YSMainUIActivity extends YSBaseActivity {

    private ViewPager mViewPager;
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<TextView> mTabViews = new ArrayList<>();
    private TextView mBadgeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView and register, so mViewPager and mBadgeView stay null on
        // this path.
        if (!LoginManger.isLogin()) {
            LoginManger.jumpToLoginPage();
            finish();
            return;
        }
        setContentView(R.layout.activity_main_ui);
        EventBus.getDefault().register(this);

        buildTabs();
        selectTab(getIntent().getIntExtra("ItemIndex", 0));

        getUserInfo();
        getH5Config();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (mViewPager != null) {
            // Without the extra the current tab stays. The null check covers a screen that
            // finished at launch without building tabs.
            selectTab(intent.getIntExtra("ItemIndex", mViewPager.getCurrentItem()));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshUnread();
    }

    @Override
    protected void onDestroy() {
        // Checked because the logged-out path finishes without registering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private void buildTabs() {
        // This order is the tab order: indexes 0 to 3 must match the order of mTabViews below and
        // the ItemIndex values that callers send.
        mFragments.add(new YSDiscoverFragmentV2());
        mFragments.add(new YSTeacherListFragment());
        mFragments.add(new YSNoticeFragment());
        mFragments.add(new YSMineFragment());

        mViewPager = findViewById(R.id.main_pager);
        // All pages stay alive: their views are built once and their EventBus registrations
        // last until the screen closes.
        mViewPager.setOffscreenPageLimit(mFragments.size() - 1);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Hands back the instances made above rather than new ones.
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });

        mTabViews.add(findViewById(R.id.main_tab_discover));
        mTabViews.add(findViewById(R.id.main_tab_teacher));
        mTabViews.add(findViewById(R.id.main_tab_notice));
        mTabViews.add(findViewById(R.id.main_tab_mine));
        for (int i = 0; i < mTabViews.size(); i++) {
            // A per-iteration copy, since the lambda needs an effectively final value.
            int index = i;
            mTabViews.get(i).setOnClickListener(view -> selectTab(index));
        }
        mBadgeView = findViewById(R.id.main_tab_badge);
    }

    private void selectTab(int index) {
        // Any out-of-range index falls back to the first tab, so ItemIndex 7 or -1 both open 发现.
        if (index < 0 || index >= mFragments.size()) {
            index = 0;
        }
        mViewPager.setCurrentItem(index, false);
        // Marked here too, not only through onPageSelected, so the labels match the index whatever
        // the pager reports.
        markTab(index);
    }

    private void markTab(int index) {
        for (int i = 0; i < mTabViews.size(); i++) {
            mTabViews.get(i).setSelected(i == index);
        }
    }

    /**
     * EventBus 2 finds this handler by its name. Posted when notices are read or refreshed.
     */
    public void onEvent(NoticeChangeEvent event) {
        refreshUnread();
    }

    private void refreshUnread() {
        // Null until buildTabs has run.
        if (mBadgeView == null) {
            return;
        }
        // YSNoticeHelper answers on the main thread.
        YSNoticeHelper.getInstance().getUnReadNum(num -> {
            // A count of 0 hides the badge; 42 shows "42" and 150 shows "99+".
            mBadgeView.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
            mBadgeView.setText(num > 99 ? "99+" : String.valueOf(num));
        });
    }

    /**
     * Restores the logged-in user from the stored token, then opens IM with that user.
     */
    private void getUserInfo() {
        Request request = HttpRequest.createRequest("POST", "/user/getUserInfo", null);
        HttpClient.sendPostRequest(request, (code, msg, response) -> {
            if (HttpClient.checkRes(code)) {
                try {
                    // A reply without "data" throws here and leaves the current user unchanged.
                    JSONObject data = response.getJSONObject("data");
                    YSUserBean userBean = JSON.parseObject(data.toString(), YSUserBean.class);
                    // Keeps the session's top-level userId and token when the reply leaves them out.
                    YSUserBean current = YSUserBean.getInstance();
                    // The userId falls back from the reply to the current session, then to the
                    // reply's baseUser. The token falls back from the reply to the session, then
                    // to the stored token, or "" when none is stored.
                    if (userBean.userId == null) {
                        userBean.userId = current.userId != null ? current.userId
                                : (userBean.baseUser != null ? userBean.baseUser.userId : null);
                    }
                    if (userBean.token == null) {
                        userBean.token = current.token != null ? current.token
                                : YSSharedPreferences.getInstance().getValue(YSSharedPreferences.sp_token, "");
                    }
                    YSUserBean.setInstance(userBean);
                    // IM opens only when the reply has a baseUser.
                    if (userBean.baseUser != null) {
                        LoginManger.loginInIM(userBean.baseUser.userId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A token-invalid status has already cleared the login in HttpClient before this
                // runs, and a network failure shows its fixed message.
                toastMessage(msg);
            }
        });
    }

    /**
     * Loads the H5 page list (invite, tutor onboarding, rules) other screens open by type.
     */
    private void getH5Config() {
        Request request = HttpRequest.createRequest("POST", "/activity/getH5Config", null);
        HttpClient.sendPostRequest(request, (code, msg, response) -> {
            // Failures are silent here, and the earlier list, if any, stays in place.
            if (HttpClient.checkRes(code)) {
                try {
                    JSONArray data = response.getJSONArray("data");
                    List<YSH5ConfigBean> configs = JSON.parseArray(data.toString(), YSH5ConfigBean.class);
                    // Replaced only when parsing yields a list.
                    if (configs != null) {
                        YSH5ConfigBean.getInstance().array = configs;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
