/*
 * Searches tutors through the "/search/search" endpoint and shows the hits in a list that supports
 * pull-to-refresh and load-more. The query is built from the typed text, or else the search text
 * passed in the intent, plus an optional filter key and value from the intent. onCreate starts a
 * search only when one of these is present. Every request goes through getListData, and its reply
 * goes to reloadData, which ends any running pull, adds rows to mDataList, fills the header labels
 * when no filter key is set, and shows the empty view if no rows remain. pageNum and mSearchKey
 * carry state from one request to the next.
 */
package com.quanevan.xiaoshifu.ui.discover;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.adapter.discover.YSDiscoverAdapter;
import com.quanevan.xiaoshifu.adapter.discover.YSDiscoverPageListSection;
import com.quanevan.xiaoshifu.bean.discover.YSInfoItemBean;
import com.quanevan.xiaoshifu.bean.search.SearchResultBean;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.ui.common.RecycleViewDivider;
import com.quanevan.xiaoshifu.ui.main.YSApplication;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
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

public class YSSearchActivity extends YSBaseActivity {
    /**
     * Extra names this screen reads: INTENT_KEY names a filter field added to the request body,
     * INTENT_VALUE holds its value, and INTENT_SEARCH holds the starting search text.
     */
    public static final String INTENT_KEY = "intentKey";
    public static final String INTENT_VALUE = "intentValue";
    public static final String INTENT_SEARCH = "intentSearch";
    private EditText mEtSearch;
    private RecyclerView mRecyclerView;
    private YSDiscoverAdapter mAdapter;
    /**
     * Null until the first successful reply, when reloadData creates it; getListData clears it for
     * a new search or a pull-down.
     */
    private List<YSDiscoverPageListSection> mDataList;
    private RefreshLayout mRefreshLayout;
    private TextView mTvAbout;
    private TextView mTvTotal;
    private String mIntentKey;
    private String mIntentValue;
    private String mSearchKey;
    private View emptyView;
    /**
     * Sent as "from"; a new search or pull-down sets it back to 1, and each successful reply
     * advances it by one, so pull-ups request the following page; pageSize is sent as "size".
     */
    private int pageNum = 1;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        getIntentData();
        initView();

        // Without a filter key or starting text the screen waits for the user to type and submit.
        if (!TextUtils.isEmpty(mIntentKey) || !TextUtils.isEmpty(mSearchKey)) {
            getListData("NONE");
        }
    }

    private void getIntentData() {
        mIntentKey = getIntent().getStringExtra(INTENT_KEY);
        mIntentValue = getIntent().getStringExtra(INTENT_VALUE);
        mSearchKey = getIntent().getStringExtra(INTENT_SEARCH);
    }

    private void initView() {
        mEtSearch = findViewById(R.id.et_search);
        InputMethodManager imm = (InputMethodManager) YSApplication.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
        if (!TextUtils.isEmpty(mSearchKey)) {
            mEtSearch.setText(mSearchKey);
        }

        LinearLayout llTips = findViewById(R.id.ll_tips);
        // The tips row is shown only for a free-text search, that is, when no filter key was
        // passed in.
        llTips.setVisibility(TextUtils.isEmpty(mIntentKey) ? View.VISIBLE : View.GONE);

        mTvAbout = findViewById(R.id.tv_about);
        mTvTotal = findViewById(R.id.tv_total);

        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Only the ACTION_UP of a key event starts the search, so a down/up pair queries once.
            // The keyboard's search action comes with no key event and searches at once.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                if (event == null) {
                    getListData("NONE");
                    return true;
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {
                  //搜索方法
                    getListData("NONE");
                }
                return true;
            }
            return false;
        });

        findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            finish();
        });

        mRecyclerView = findViewById(R.id.rv_searchList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.colorSelepetor)));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with an empty list and is handed mDataList by reloadData after each
        // reply.
        mAdapter = new YSDiscoverAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout = findViewById(R.id.searchList_refreshLayout);
        // Pull-down reloads from page 1, while pull-up asks for whatever page pageNum now holds.
        mRefreshLayout.setOnRefreshListener(refreshlayout -> getListData("Refreshing"));
        mRefreshLayout.setOnLoadMoreListener(refreshlayout -> getListData("LoadingMore"));

        // Inflated once with no parent and reused for every empty result; removeEmptyView detaches
        // it before it is set again.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
    }

    /**
     * refreshType is "NONE" for a new search, which also shows a loading popup, "Refreshing" for
     * pull-down, and "LoadingMore" for pull-up.
     */
    private void getListData(String refreshType) {
        // Typed text takes priority and becomes the new mSearchKey; an empty box falls back to the
        // last key, so if the screen opens with "java" and the box is then cleared, a pull-down
        // still searches "java".
        String searchKey = mEtSearch.getText().toString().trim();
        if (TextUtils.isEmpty(searchKey)) {
            searchKey = mSearchKey;
        } else {
            mSearchKey = searchKey;
        }
        // Nothing to search by, so no request is made and a pull is ended at once.
        if (TextUtils.isEmpty(mIntentKey) && TextUtils.isEmpty(searchKey)) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            return;
        }

        // Only a new search or pull-down starts again at page 1 and drops the old rows; load-more
        // keeps both.
        if (refreshType == "NONE" || refreshType == "Refreshing") {
            pageNum = 1;
        }
        // Before the first reply mDataList is null, so there is nothing to clear.
        if (mDataList != null && (refreshType == "NONE" || refreshType == "Refreshing")) {
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
        }

        LoadingPopupView loadingPopup = null;
        // The popup is shown only for a new search, because pulls already show the refresh
        // layout's own indicator.
        if (refreshType == "NONE") {
            loadingPopup = (LoadingPopupView) new XPopup.Builder(this).asLoading(null).show();
        }

        HashMap<String, Object> queryMap = new HashMap<>();
        queryMap.put("from", pageNum);
        queryMap.put("size", pageSize);
        queryMap.put("q", searchKey);
        if (!TextUtils.isEmpty(mIntentKey)) {
            // jobArea and position are sent as a one-element list and any other key as a plain
            // value, so key "position" with value "x" gives "position": ["x"].
            if ("jobArea".equals(mIntentKey) || "position".equals(mIntentKey)) {
                List<String> params = new ArrayList<>();
                params.add(mIntentValue);
                queryMap.put(mIntentKey, params);
            } else {
                queryMap.put(mIntentKey, mIntentValue);
            }
        }
        Request request = HttpRequest.createJSONBodyRequest("/search/search", queryMap);
        // An effectively final copy, so the reply lambda can capture the popup.
        LoadingPopupView finalLoadingPopup = loadingPopup;
        HttpClient.sendPostRequest(request, (code, msg, response) -> {
            // The popup is dismissed before the result is checked, so it closes on success and on
            // failure alike.
            if (refreshType == "NONE") {
                if (finalLoadingPopup != null && finalLoadingPopup.isShow()) {
                    finalLoadingPopup.dismiss();
                }
            }
            // On failure both pulls are ended and the server's message is shown; pageNum is not
            // advanced, so the next pull-up asks for the same page again.
            if (HttpClient.checkRes(code)) {
                try {
                    pageNum++;
                    JSONObject data = response.getJSONObject("data");
                    SearchResultBean bean = JSON.parseObject(data.toString(), SearchResultBean.class);
                    reloadData(bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                toastMessage(msg);
            }
        });
    }

    /**
     * 数据刷新
     */
    private void reloadData(SearchResultBean bean) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        // Ends whichever pull started this request; a new search has neither state.
        if (mRefreshLayout.getState() == RefreshState.Refreshing) {
            mRefreshLayout.finishRefresh();
        }
        if (mRefreshLayout.getState() == RefreshState.Loading) {
            mRefreshLayout.finishLoadMore();
        }

        // The new rows are appended as sections of type 2; after a new search or refresh the list
        // was already cleared, so this replaces the rows, while load-more adds them after the
        // existing ones.
        if (bean != null && bean.getTutorESInfos() != null && !bean.getTutorESInfos().isEmpty()) {
            for (YSInfoItemBean itemBean : bean.getTutorESInfos()) {
                mDataList.add(new YSDiscoverPageListSection(itemBean, 2));
            }
        }

        // The "about" and total labels are filled only for a free-text search, matching the tips
        // row.
        if (TextUtils.isEmpty(mIntentKey)) {
            SpannableStringBuilder sb = new SpannableStringBuilder("与");
            sb.append(mSearchKey);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorTuhaojin));
            // The color span covers the search text that follows the one leading character: for
            // "java" the text is "与java" and the span runs from 1 to 5.
            sb.setSpan(colorSpan, 1, mSearchKey.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append("相关的老司机");
            mTvAbout.setText(sb);

            if (bean != null && bean.getBaseQuery() != null) {
                // The total comes from baseQuery's totalNum, and "共0个" is shown when the reply
                // carries no baseQuery.
                mTvTotal.setText("共" + bean.getBaseQuery().getTotalNum() + "个");
            } else {
                mTvTotal.setText("共0个");
            }
        }

        // The whole accumulated list is handed to the adapter again on every reply.
        mAdapter.setNewData(mDataList);
        addEmptyView();
    }


    private void addEmptyView() {
        // The empty view is set only when no rows are left after this reply.
        if (mDataList.isEmpty()) {
            removeEmptyView();
            TextView tvEmpty = emptyView.findViewById(R.id.tv_empty);
            tvEmpty.setText("未搜索到相关老司机");
            mAdapter.setEmptyView(emptyView);
        }
    }

    private void removeEmptyView() {
        // Android allows a view only one parent, so the reused empty view is detached from its old
        // container before the adapter adds it again.
        if (emptyView.getParent() != null) {
            ((ViewGroup) emptyView.getParent()).removeAllViews();
        }
    }
}
