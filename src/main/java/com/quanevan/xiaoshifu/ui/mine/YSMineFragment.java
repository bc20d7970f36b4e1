/*
 * Builds the personal-center screen: a list of five fixed menu rows, with a profile header and a
 * spacer footer added to the adapter, and a header filled from a POST to /user/getUserForMy. The
 * fetch runs from lazyLoad, again each time the fragment becomes visible after that first fetch,
 * and whenever a StarCancelEvent with a tutor id arrives through the EventBus subscription held
 * from onActivityCreated until onDestroy. A successful reply is parsed into YsMyInfo and handed to
 * reloadHeaderView on the main looper. A failed reply resets the header to placeholders and shows
 * the server message. Header taps open other screens through the two jumpTo overloads.
 */
package com.quanevan.xiaoshifu.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.adapter.user.YSUserCenterAdapterV2;
import com.quanevan.xiaoshifu.bean.activity.YSH5ConfigBean;
import com.quanevan.xiaoshifu.bean.user.YSUserCenterItemBean;
import com.quanevan.xiaoshifu.bean.user.YsMyInfo;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.commom.login.LoginManger;
import com.quanevan.xiaoshifu.eventbus.StarCancelEvent;
import com.quanevan.xiaoshifu.ui.common.RecycleViewDivider;
import com.quanevan.xiaoshifu.ui.common.YSToast;
import com.quanevan.xiaoshifu.ui.invite.YSInviteActivity;
import com.quanevan.xiaoshifu.ui.main.YSLazyLoadFragment;
import com.quanevan.xiaoshifu.ui.main.YSWebViewActivity;
import com.quanevan.xiaoshifu.ui.order.YSMyOrderActivity;
import com.quanevan.xiaoshifu.util.ui.GlideCircleTransform;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class YSMineFragment extends YSLazyLoadFragment {

    private ImageView headImgView;
    private TextView nameTextView, positionTextView, levelTextView, workAgeTextView;
    private TextView roleTextView, idTextView;
    private RecyclerView recyclerView;
    private YSUserCenterAdapterV2 itemArrayAdapter;
    private View headerView, footView;
    /**
     * Raised only after the first lazyLoad fetch, so setUserVisibleHint does not fetch until then
     * and the first visible load is left to lazyLoad alone.
     */
    private boolean hasSendRequest;

    /**
     * Header counters for the integral balance, the collected count, the tracks count and the
     * income, all written by reloadHeaderView.
     */
    private TextView mTvRemainValue, mTvCollect, mTvTracks, mTvIncome;

    @Override
    public int setContentView() {
        return R.layout.fm_mine_layout;
    }

    @Override
    protected void lazyLoad() {
        getUserData();
        hasSendRequest = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy; EventBus finds the onEvent handler below
        // by its method name.
        EventBus.getDefault().register(this);
        // Must run before any reply reaches reloadHeaderView, which writes into the header views
        // looked up here.
        builAllView();
    }

    /**
     * 对用户可见时触发
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 发送过网络请求后，对用户可见时刷新一次界面
        if (hasSendRequest && isVisibleToUser) {
            getUserData();
        }
    }

    private void getUserData() {
        // A POST with a null body; the callback receives a status code, a message and the parsed
        // JSON reply.
        Request request = HttpRequest.createRequest("POST", "/user/getUserForMy", null);
        HttpClient.sendPostRequest(request, (code, msg, response) -> {
            // On success the reply's data object is re-serialised and parsed with fastjson into
            // YsMyInfo; a JSONException, for example when there is no data object, is only logged
            // and leaves the header as it was.
            if (HttpClient.checkRes(code)) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    YsMyInfo ysMyInfo = JSON.parseObject(data.toString(), YsMyInfo.class);
                    // The callback is not assumed to run on the main thread, so the view update is
                    // posted to the main looper.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> {
                        reloadHeaderView(ysMyInfo);
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Any non-success code clears the header to its placeholders before the server
                // message is shown.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> {
                    // 重载UI
                    reloadHeaderView(null);
                });
                // Posted on the same looper after the reset, so the toast appears after the header
                // is cleared; a fragment that has left its screen shows none.
                mainHandler.post(() -> {
                    if (isAdded()) YSToast.makeTextCenter(getContext(), msg);
                });
            }
        });
    }

    private void builAllView() {

        recyclerView = findViewById(R.id.recyclerView_usercenter);
        recyclerView.addItemDecoration(new RecycleViewDivider(
                getContext(), LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.colorSelepetor)));
        // The adapter starts with the five menu rows from createDataList; the header and footer
        // are added only at the end of this method, once they are wired.
        itemArrayAdapter = new YSUserCenterAdapterV2(createDataList());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(itemArrayAdapter);


        // Inflated against recyclerView without attaching, so they get its layout params but are
        // placed only by the adapter's addHeaderView and addFooterView.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.usercenter_head, recyclerView, false);
        footView = LayoutInflater.from(getContext()).inflate(R.layout.space_layout, recyclerView, false);

        // Header views are looked up once and kept in fields; reloadHeaderView writes to them on
        // every fetch.
        headImgView = headerView.findViewById(R.id.usercenter_head);
        nameTextView = headerView.findViewById(R.id.tv_name);
        positionTextView = headerView.findViewById(R.id.tv_position);
        levelTextView = headerView.findViewById(R.id.tv_level);
        workAgeTextView = headerView.findViewById(R.id.tv_workAge);
        roleTextView = headerView.findViewById(R.id.tv_role);
        idTextView = headerView.findViewById(R.id.tv_id);

        mTvRemainValue = headerView.findViewById(R.id.tv_remain_value);
        mTvCollect = headerView.findViewById(R.id.tv_collect);
        mTvTracks = headerView.findViewById(R.id.tv_track);
        mTvIncome = headerView.findViewById(R.id.tv_income);

        // 小师币
        headerView.findViewById(R.id.card_integral).setOnClickListener(view -> jumpTo(YsIntegralActivity.class));

        // 我的订单
        headerView.findViewById(R.id.iv_order).setOnClickListener(view -> jumpTo(YSMyOrderActivity.class));
        // The icon and the label are separate tap targets that open the same screen; the same
        // pairing repeats for info, invite and the web entry below.
        headerView.findViewById(R.id.tv_order).setOnClickListener(view -> jumpTo(YSMyOrderActivity.class));

        // 个人信息
        headerView.findViewById(R.id.iv_info).setOnClickListener(view -> jumpTo(YSUserPageActivity.class));
        headerView.findViewById(R.id.tv_info).setOnClickListener(view -> jumpTo(YSUserPageActivity.class));

        // 邀请好友
        headerView.findViewById(R.id.iv_invite).setOnClickListener(view -> jumpTo(YSInviteActivity.class));
        headerView.findViewById(R.id.tv_invite).setOnClickListener(view -> jumpTo(YSInviteActivity.class));

        // 老司机入驻
        headerView.findViewById(R.id.iv_identify).setOnClickListener(view -> jumpTo());
        // These use the no-argument jumpTo, which builds a web intent from the H5 config instead
        // of naming an activity.
        headerView.findViewById(R.id.tv_identify).setOnClickListener(view -> jumpTo());

        // 我的收藏
        headerView.findViewById(R.id.rl_collect).setOnClickListener(view -> jumpTo(YsMyStarActivity.class));
        // 我的足迹
        headerView.findViewById(R.id.cv_track).setOnClickListener(view -> jumpTo(YsMyTrackActivity.class));
        // 账单 --> 我的钱包
        headerView.findViewById(R.id.cv_income).setOnClickListener(view -> jumpTo(YSMyWalletActivity.class));


        // Added only after every header listener is set.
        itemArrayAdapter.addHeaderView(headerView);
        itemArrayAdapter.addFooterView(footView);
    }

    /**
     * Opens YSWebViewActivity with the url of the first YSH5ConfigBean entry whose type is 2 and a
     * fixed title; if no entry has type 2, the activity starts with no extras.
     */
    private void jumpTo() {
        // 跳转 老司机的web页
        Intent intent = new Intent(getContext(), YSWebViewActivity.class);

        for (YSH5ConfigBean bean : YSH5ConfigBean.getInstance().array) {
            if (bean.type == 2) {
                intent.putExtra("webUrl", bean.url);
                intent.putExtra("title", "老司机入驻");
                // Stopping here keeps the first match, so a later type-2 entry never overrides it.
                break;
            }
        }

        startActivity(intent);
    }

    /**
     * Plain navigation with no extras, used by every header tap except the web entry.
     */
    private void jumpTo(Class clz) {
        Intent intent = new Intent(getContext(), clz);
        startActivity(intent);
    }

    /**
     * A null ysMyInfo resets every field to its placeholder: "unknown" texts, role 0, zero counts
     * and "0.00" income. A reply that comes after the fragment has left its screen is dropped.
     */
    private void reloadHeaderView(YsMyInfo ysMyInfo) {
        // Checked first because the reply is posted to the main looper and may arrive after the
        // fragment is detached, when getResources() would throw.
        if (!isAdded()) return;

        // Every value starts empty, so a null ysMyInfo falls through to the fallbacks below.
        String headUrl = "";
        String cerName = "", cerPosition = "", cerArea = "";
        String cerRoleLevel = "";
        String cerWorkingAge = "";
        int role = 0;
        String cerCoding = "";
        String cerIntegral = "";
        String cerMyTracks = "";
        String starNumStr = "";
        String incomeStr = "";

        if (ysMyInfo != null) {
            cerName = ysMyInfo.getIdentityName();
            cerPosition = ysMyInfo.getPosition();
            cerArea = ysMyInfo.getJobArea();
            cerRoleLevel = ysMyInfo.getRoleLevel();
            // Numbers become text by concatenation, so the "0" fallbacks further down mainly cover
            // the null-info case where these strings stay empty.
            cerWorkingAge = ysMyInfo.getWorkingAge() + "";
            role = ysMyInfo.getRole();
            cerCoding = ysMyInfo.getCoding();
            headUrl = ysMyInfo.getMiniHeadUrl();
            cerIntegral = ysMyInfo.getIntegral() + "";
            cerMyTracks = ysMyInfo.getMyTracks() + "";
            starNumStr = ysMyInfo.getStarNum() + "";
            double income = ysMyInfo.getIncome();
            // Income is divided by 100 and printed with two decimals: 12345 gives "123.45".
            incomeStr = String.format("%.2f", income / 100);
        }

        // Marks that the area is a placeholder, so the 领域 suffix is not appended to it.
        boolean isEmptyArea = false;
        String cerNameStr = cerName;
        String cerPositionStr;
        String cerAreaStr = cerArea;
        String cerRoleLevelStr = "";
        String cerWorkingAgeStr = "";
        String cerRoleStr;
        String cerCodingStr = cerCoding;

        if (TextUtils.isEmpty(cerName)) {
            cerNameStr = getResources().getString(R.string.unknown);
        }
        if (TextUtils.isEmpty(cerArea)) {
            cerAreaStr = getResources().getString(R.string.unknown_area);
            isEmptyArea = true;
        }
        if (TextUtils.isEmpty(cerPosition)) {
            cerPositionStr = getResources().getString(R.string.unknown_job);
        } else {
            cerPositionStr = cerPosition;
        }
        if (TextUtils.isEmpty(cerRoleLevel)) {
            cerRoleLevelStr = getResources().getString(R.string.unknown);
        } else {
            cerRoleLevelStr = cerRoleLevel;
        }
        if (TextUtils.isEmpty(cerWorkingAge)) {
            cerWorkingAgeStr = getResources().getString(R.string.unknown);
        } else {
            cerWorkingAgeStr = cerWorkingAge;
        }
        // 根据role判断老司机，小司机
        if (role == 1) {
            cerRoleStr = getResources().getString(R.string.old_driver);
        } else {
            cerRoleStr = getResources().getString(R.string.small_driver);
        }
        if (TextUtils.isEmpty(cerCodingStr)) {
            cerCodingStr = getResources().getString(R.string.unknown);
        } else {
            cerCodingStr = cerCoding;
        }

        if (TextUtils.isEmpty(cerIntegral)) {
            cerIntegral = "0";
        }

        if (TextUtils.isEmpty(cerMyTracks)) {
            cerMyTracks = "0";
        }

        if (TextUtils.isEmpty(starNumStr)) {
            starNumStr = "0";
        }

        if (TextUtils.isEmpty(incomeStr)) {
            incomeStr = "0.00";
        }

        nameTextView.setText(cerNameStr);
        // Area "A" and position "P" give "A领域  P"; an empty area gives the unknown_area text with
        // no suffix, then two spaces and the position.
        positionTextView.setText(cerAreaStr + (isEmptyArea ? "" : "领域") + "  " + cerPositionStr);
        levelTextView.setText(cerRoleLevelStr);
        // 显示老司机会员等级
        levelTextView.setVisibility(LoginManger.isTutorRole() ? View.VISIBLE : View.GONE);
        workAgeTextView.setText(cerWorkingAgeStr);
        roleTextView.setText(cerRoleStr);
        idTextView.setText(cerCodingStr);
        // The head image is drawn with a circular transform, with default_head as the placeholder.
        Glide.with(this).load(headUrl).placeholder(R.mipmap.default_head).transform(new GlideCircleTransform(getContext())).into(headImgView);

        mTvRemainValue.setText(cerIntegral);
        mTvCollect.setText(starNumStr);
        mTvTracks.setText(cerMyTracks);
        mTvIncome.setText(incomeStr);
    }

    /**
     * Rows appear in list order; the first carries the top-rounded background and the last the
     * bottom-rounded one, so adding or moving rows means moving these backgrounds too.
     */
    private ArrayList<YSUserCenterItemBean> createDataList() {
        YSUserCenterItemBean bean1 = new YSUserCenterItemBean("小师府介绍", R.mipmap.my_intro, YSWebViewActivity.class);
        bean1.setBackgroundRes(R.drawable.shape_top_rounded_5);
        // Web rows pass title and webUrl, the same extra keys that jumpTo() puts for
        // YSWebViewActivity.
        HashMap<String, String> params = new HashMap<>();
        params.put("title", "小师府介绍");
        params.put("webUrl", "http://mp.weixin.qq.com/s?__biz=MzAxMjg5MTM2MA==&mid=100000060&idx=1&sn=0538d802d9083cfa9d03dfc52c31faf9&chksm=1baba4b32cdc2da502f7947fa0e7b8ea0f6cf88963a9570b03a58932a0de18471b4e7ff13cd5#rd");
        bean1.setIntentParams(params);

        YSUserCenterItemBean bean2 = new YSUserCenterItemBean("对小师府的疑问", R.mipmap.my_question, YSWebViewActivity.class);
        HashMap<String, String> params2 = new HashMap<>();
        params2.put("title", "对小师府的疑问");
        params2.put("webUrl", "http://mp.weixin.qq.com/s?__biz=MzAxMjg5MTM2MA==&mid=100000083&idx=1&sn=857868795df0b763556e32351d686177&chksm=1baba4dc2cdc2dcae9bf92d237677cfb21534b853753178e3b6d2483bf6bc5529b905bd6fa74#rd");
        bean2.setIntentParams(params2);

        YSUserCenterItemBean bean3 = new YSUserCenterItemBean("反馈/投诉/建议", R.mipmap.xinfeng, YSFeedbackActivity.class);

        YSUserCenterItemBean bean4 = new YSUserCenterItemBean("找客服", R.mipmap.my_custom_service, YSContactUsActivity.class);

        YSUserCenterItemBean bean5 = new YSUserCenterItemBean("设置", R.mipmap.setting, YSSettingActivity.class);
        bean5.setBackgroundRes(R.drawable.shape_bottom_rounded_5);



        ArrayList<YSUserCenterItemBean> arrayList = new ArrayList<>();
        arrayList.add(bean1);
        arrayList.add(bean2);
        arrayList.add(bean3);
        arrayList.add(bean4);
        arrayList.add(bean5);

        return arrayList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onActivityCreated, so events stop reaching this fragment
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus for each StarCancelEvent; a null event or one without a tutor id is
     * ignored, and any other one triggers a refetch so the header counts are redrawn.
     */
    public void onEvent(StarCancelEvent event) {
        if (event == null) {
            return;
        }
        String tutorId = event.getTutorId();
        if (TextUtils.isEmpty(tutorId)) {
            return;
        }
        getUserData();
    }
}
