/*
 * Shows the invite-earnings screen: a ranking list under a header with total income, the user's
 * invite code and two counts, plus buttons that open web pages or the invite record screen.
 * onCreate builds the views in initView, shows a loading popup, then posts the weekly ranking
 * request. The response callback dismisses the popup, parses the data field with fastjson and
 * passes it to reloadView. reloadView fills the header spans, replaces the adapter data and
 * reattaches the header and empty views. Both views are inflated once and reused on every reload,
 * so each is detached from any earlier parent before it is handed back to the adapter.
 */
package com.quanevan.xiaoshifu.ui.invite;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.adapter.user.YSInviteRankAdapter;
import com.quanevan.xiaoshifu.bean.activity.YSH5ConfigBean;
import com.quanevan.xiaoshifu.bean.user.YSInviteRankBean;
import com.quanevan.xiaoshifu.bean.user.YSInviteRankListBean;
import com.quanevan.xiaoshifu.bean.user.YSUserBean;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.ui.common.RecycleViewDivider;
import com.quanevan.xiaoshifu.ui.main.YSApplication;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.quanevan.xiaoshifu.ui.main.YSWebViewActivity;
import com.quanevan.xiaoshifu.util.ui.DisplayUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class YSInviteActivity extends YSBaseActivity {

    private RecyclerView mRvInviteList;
    private YSInviteRankAdapter mAdapter;
    private RefreshLayout mRefreshLayout;
    private View mEmptyView;
    private View mHeaderView;
    private Button btn_invite;
    private TextView mTvTotal;
    private TextView mTvInviteCode;
    private TextView mTvOld;
    private TextView mTvNew;
    /**
     * Ranking entries from the latest response; each reload replaces this list rather than
     * appending to it.
     */
    private List<YSInviteRankBean> mTotalList;
    /**
     * Shown in onCreate and dismissed at the start of every response callback, whatever the result
     * code.
     */
    private LoadingPopupView loadingPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysinvite);
        setTitleBarWithText("邀请赚钱");
        setBackButtonHidden(false);
        initView();
        // The popup is shown before the request is sent, so it already exists when the callback
        // dismisses it.
        loadingPopup = (LoadingPopupView) new XPopup.Builder(this).asLoading(null).show();
        getInviteRecord("NONE");
    }

    private void initView() {
        btn_invite = findViewById(R.id.btn_invite);
        // Opens the web page of the first H5 config entry whose type is 1. If no entry matches,
        // the intent starts with no webUrl or title extra.
        btn_invite.setOnClickListener(v -> {
            YSBaseActivity activity = YSApplication.getActivity();
            Intent intent = new Intent(activity, YSWebViewActivity.class);
            List<YSH5ConfigBean> array = YSH5ConfigBean.getInstance().array;
            for (YSH5ConfigBean bean : array) {
                if (bean.type == 1) {
                    intent.putExtra("webUrl", bean.url);
                    intent.putExtra("title", "邀请赚钱");
                    break;
                }
            }
            startActivity(intent);
        });
        mRvInviteList = findViewById(R.id.rv_inviteList);
        mRvInviteList.setLayoutManager(new LinearLayoutManager(this));
        mRvInviteList.addItemDecoration(new RecycleViewDivider(this,
                LinearLayoutManager.HORIZONTAL, 5, getResources().getColor(R.color.colorSelepetor)));
        mAdapter = new YSInviteRankAdapter(new ArrayList<>());
        mRvInviteList.setAdapter(mAdapter);

        // Inflated with no parent so it can later be handed to the adapter as its empty view.
        // Inflating with a null root drops the root's layout attributes, so the 300dp height is
        // set through params here.
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = DisplayUtils.dpToPx(this, 300);
        mEmptyView.setLayoutParams(layoutParams);
        mEmptyView.setOnClickListener(v -> {
            YSBaseActivity activity = YSApplication.getActivity();
            Intent intent = new Intent(activity, YSWebViewActivity.class);
            List<YSH5ConfigBean> array = YSH5ConfigBean.getInstance().array;
            for (YSH5ConfigBean bean : array) {
                if (bean.type == 1) {
                    intent.putExtra("webUrl", bean.url);
                    intent.putExtra("title", "邀请赚钱");
                    break;
                }
            }
            startActivity(intent);
        });

        // Inflated once; reloadView fills its four text views and reattaches it after each
        // successful response.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_layout_invite_record, null);
        mTvTotal = mHeaderView.findViewById(R.id.tv_total);
        mTvInviteCode = mHeaderView.findViewById(R.id.tv_invite_code);
        mTvOld = mHeaderView.findViewById(R.id.tv_old);
        mTvNew = mHeaderView.findViewById(R.id.tv_new);

        TextView tvRule = mHeaderView.findViewById(R.id.tv_rule);
        TextView tvRecord = mHeaderView.findViewById(R.id.tv_record);
        // setCompoundDrawables draws each drawable within the bounds already set on it, and
        // unbounded drawables have zero size, so both icons are given 22dp square bounds first.
        Drawable leftDrawable = getResources().getDrawable(R.mipmap.setting);
        Drawable rightDrawable = getResources().getDrawable(R.mipmap.gengduo);
        int iconSize = DisplayUtils.dpToPx(this, 22);
        leftDrawable.setBounds(0, 0, iconSize, iconSize);
        rightDrawable.setBounds(0, 0, iconSize, iconSize);
        tvRule.setCompoundDrawables(leftDrawable, null, rightDrawable, null);

        // Same lookup as the invite button, but it matches the entry with type 3 and passes a
        // different title.
        tvRule.setOnClickListener(v -> {
            // 邀请规则
            YSBaseActivity activity = YSApplication.getActivity();
            Intent intent = new Intent(activity, YSWebViewActivity.class);
            List<YSH5ConfigBean> array = YSH5ConfigBean.getInstance().array;
            for (YSH5ConfigBean bean : array) {
                if (bean.type == 3) {
                    intent.putExtra("webUrl", bean.url);
                    intent.putExtra("title", "邀请规则");
                    break;
                }
            }
            startActivity(intent);
        });

        Drawable leftDrawable2 = getResources().getDrawable(R.mipmap.icon_pencil);
        leftDrawable2.setBounds(0, 0, iconSize, iconSize);
        // Reuses rightDrawable from tvRule, which already has its bounds; only the new left icon
        // needs sizing.
        tvRecord.setCompoundDrawables(leftDrawable2, null, rightDrawable, null);
        tvRecord.setOnClickListener(v -> {
            // 邀请记录
            YSBaseActivity activity = YSApplication.getActivity();
            Intent intent = new Intent(activity, YSInviteRecordActivity.class);
            startActivity(intent);
        });

        mRefreshLayout = findViewById(R.id.inviteList_refreshLayout);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnLoadMoreListener((refreshlayout ->  getInviteRecord("LoadingMore")));
    }

    /**
     * A View can have only one parent, and adding an attached view throws IllegalStateException.
     * The header is therefore removed from wherever a previous reload placed it before it is added
     * again.
     */
    private void addHeaderView() {
        if (mHeaderView.getParent() != null) {
            ((ViewGroup) mHeaderView.getParent()).removeView(mHeaderView);
        }
        mAdapter.addHeaderView(mHeaderView);
    }

    private void getInviteRecord(String type) {
        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("type", "1");
        Request request = HttpRequest.createRequest("POST", "/activity/rankingForWeek", queryMap);
        // On a success code, the data object is parsed into YSInviteRankListBean and rendered;
        // otherwise the server message is toasted. A JSONException, such as a missing data field,
        // is only logged and leaves the screen as it was.
        HttpClient.sendPostRequest(request, (int code, String msg, JSONObject response) -> {
            loadingPopup.dismiss();
            try {
                if (HttpClient.checkRes(code)) {
                    JSONObject data = response.getJSONObject("data");
                    YSInviteRankListBean rankListBean = JSON.parseObject(data.toString(), YSInviteRankListBean.class);
                    reloadView(rankListBean);
                } else {
                    toastMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void reloadView(final YSInviteRankListBean rankListBean) {
        // Ends any pull-to-refresh or load-more animation that is still running before the views
        // are rewritten.
        if (mRefreshLayout.getState() == RefreshState.Refreshing) {
            mRefreshLayout.finishRefresh();
        }
        if (mRefreshLayout.getState() == RefreshState.Loading) {
            mRefreshLayout.finishLoadMore();
        }

        String totalTip = "总收入：";
        SpannableStringBuilder totalSb = new SpannableStringBuilder(totalTip);
        int total = rankListBean.getTotalAmount();
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorRed));
        totalSb.append("¥");
        // The amount is divided by 100 and printed with two decimals: a total of 12345 shows as
        // 123.45, and 5 shows as 0.05.
        totalSb.append(String.format("%.2f", total / 100.00));
        // The span runs from the end of the label to the end of the text, so only the currency
        // sign and the amount take the colorRed resource.
        totalSb.setSpan(foregroundColorSpan, totalTip.length(), totalSb.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTotal.setText(totalSb);

        String inviteCode = YSUserBean.getInstance().baseUser.coding;
        // A null or empty code becomes a placeholder, so the spans below always cover some text.
        inviteCode = TextUtils.isEmpty(inviteCode) ? "暂无" : inviteCode;

        SpannableStringBuilder inviteCodeSb = new SpannableStringBuilder(inviteCode);
        ForegroundColorSpan inviteCodeColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorTuhaojin));
        // This single StyleSpan instance is applied to the invite code, tutor count and user count
        // builders.
        StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);

        // The spans end at inviteCode.length(). SPAN_EXCLUSIVE_EXCLUSIVE does not grow when text
        // is appended at its end, so the caption after the newline keeps the default style.
        inviteCodeSb.setSpan(inviteCodeColorSpan, 0, inviteCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        inviteCodeSb.setSpan(styleSpan, 0, inviteCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        inviteCodeSb.append("\n");
        inviteCodeSb.append("我的邀请码");

        mTvInviteCode.setText(inviteCodeSb);

        // The count is turned into a string so its length bounds the colour and bold spans, and
        // the caption stays plain.
        String tutorCount = rankListBean.getTutorCount() + "";
        SpannableStringBuilder oldSb = new SpannableStringBuilder(tutorCount);
        ForegroundColorSpan tutorCountColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorTuhaojin));
        oldSb.setSpan(tutorCountColorSpan, 0, tutorCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        oldSb.setSpan(styleSpan, 0, tutorCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        oldSb.append("\n");
        oldSb.append("老司机");

        mTvOld.setText(oldSb);

        String userCount = rankListBean.getUserCount() + "";
        SpannableStringBuilder newSb = new SpannableStringBuilder(userCount);
        ForegroundColorSpan userCountColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorTuhaojin));
        newSb.setSpan(userCountColorSpan, 0, userCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        newSb.setSpan(styleSpan, 0, userCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        newSb.append("\n");
        newSb.append("小司机");

        mTvNew.setText(newSb);

        // The adapter data is replaced with this response's ranking each time, not merged with
        // earlier results.
        mTotalList = rankListBean.getRanking();
        mAdapter.setNewData(mTotalList);
        // Requests header display together with the empty view, then attaches the header and, if
        // needed, the empty view.
        mAdapter.setHeaderAndEmpty(true);
        addHeaderView();
        addEmptyView(mTotalList);
    }

    /**
     * Sets the empty view only when the list is null or empty; with entries present nothing
     * changes. Like the header, it is detached from any previous parent before being reused.
     */
    private void addEmptyView(List<YSInviteRankBean> rankList) {
        if (rankList == null || rankList.isEmpty()) {
            if (mEmptyView.getParent() != null) {
                ((ViewGroup)mEmptyView.getParent()).removeView(mEmptyView);
            }
            TextView tvEmpty = mEmptyView.findViewById(R.id.tv_empty);
            tvEmpty.setText("快去邀请吧~");
            mAdapter.setEmptyView(mEmptyView);
        }
    }

}
