/*
 * Loads the user's income records, keeps only entries whose type is CASH_OUT, and lists them in a
 * RecyclerView. onActivityCreated wires up the list, adapter and empty view, and lazyLoad sends
 * the request. The network callback filters the parsed records and posts them to the main looper,
 * where reloadData replaces the adapter's data. A code that checkRes rejects is reported with a
 * centred toast.
 */
package com.quanevan.xiaoshifu.ui.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.adapter.user.YSBillsListAdapter;
import com.quanevan.xiaoshifu.bean.user.YSUserBillsBean;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.ui.common.RecycleViewDivider;
import com.quanevan.xiaoshifu.ui.common.YSToast;
import com.quanevan.xiaoshifu.ui.main.YSLazyLoadFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//账单-提现
public class YSBillsList2Fragment extends YSLazyLoadFragment {

    private RecyclerView mRecyclerView;
    /**
     * Last list passed to reloadData; replaced whole on every successful load.
     */
    private List<YSUserBillsBean> mArray;
    private YSBillsListAdapter itemArrayAdapter;

    @Override
    protected int setContentView() {
        return R.layout.fm_ysbills_list;
    }

    @Override
    protected void lazyLoad() {
        // Every call issues a fresh request, so the list is rebuilt from scratch each time.
        getBillsListData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the view already created by the base class, since builAllView finds the
        // RecyclerView by id.
        builAllView();
    }

    private void builAllView() {

        mRecyclerView = findViewById(R.id.recyclerView_billsList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds a one-pixel row divider coloured with colorSelepetor.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                getContext(), LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.colorSelepetor)));

        // 设置增加或删除条目的动画 --是默认效果
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Begins empty so the empty view shows until the first result; reloadData relies on this
        // adapter existing. Uses the same "-" sign argument as YSBillsList1Fragment.
        itemArrayAdapter = new YSBillsListAdapter(R.layout.bills_list_item, new ArrayList<>(),"-");
        mRecyclerView.setAdapter(itemArrayAdapter);

        // The inflated view has no parent; it carries this list's empty message and becomes the
        // adapter's empty view.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_layout, null);
        TextView tv_emp = emptyView.findViewById(R.id.tv_empty);
        tv_emp.setText("您还没有提现记录~");
        itemArrayAdapter.setEmptyView(emptyView);
    }

    private void reloadData(List<YSUserBillsBean> list) {
        mArray = list;

        // Swaps in the new list in one call, discarding earlier rows.
        itemArrayAdapter.setNewData(list);
    }

    private void getBillsListData() {
        HashMap<String, Object> parameter = new HashMap<>();
        // Sends an empty JSON body, so no type filter goes to the server; records are narrowed
        // down on the client.
        Request request = HttpRequest.createJSONBodyRequest("/user/getUserIncomeRecords", parameter);
        HttpClient.sendPostRequest(request, (code, msg, response) -> {
            // Codes rejected by checkRes skip parsing and fall to the toast branch, which shows
            // the server's msg.
            if (HttpClient.checkRes(code)) {
                try {

                    JSONObject data = response.getJSONObject("data");

                    // Reads data.totleRecods; if either level is missing or of the wrong type,
                    // JSONException is thrown and the list is left unchanged.
                    JSONArray records = data.getJSONArray("totleRecods");


                    ArrayList<YSUserBillsBean> dataList = new ArrayList<>();

                    for (int c = 0; c < records.length(); c++) {
                        // Non-object entries are ignored; each object is turned back into text and
                        // mapped to YSUserBillsBean with fastjson.
                        Object obj = records.get(c);
                        if (obj instanceof JSONObject) {
                            JSONObject jsobj = (JSONObject)obj;
                            YSUserBillsBean billBean = JSON.parseObject(jsobj.toString(), YSUserBillsBean.class);

                            // Example: types PAY_ORDER, CASH_OUT, CASH_OUT give two rows, both
                            // CASH_OUT; with no match, an empty list is shown.
                            if (billBean.type.equals("CASH_OUT"))
                                dataList.add(billBean);
                        }
                    }

                    //回到主线程更新UI
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    // dataList is fully built before this post, and nothing changes it afterwards.
                    mainHandler.post(() -> {
                        // UI操作
                        reloadData(dataList);
                    });

                } catch (JSONException e) {
                    // Parse errors are only logged; the user sees no message and the old rows
                    // stay.
                    e.printStackTrace();
                }

            } else {
                //回到主线程更新UI
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> {
                    // UI操作
                    YSToast.makeTextCenter(getContext(), msg);
                });

            }
        });

    }
}
