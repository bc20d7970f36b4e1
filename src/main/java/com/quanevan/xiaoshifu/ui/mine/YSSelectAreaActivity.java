/*
 * Lets the user pick one field from a list fetched from the server, then returns that choice to
 * the caller. onCreate wires the list and the adapter to one shared dataList. A POST request then
 * fills that list, and the first entry starts selected. lastPos tracks the selected index, so a
 * tap can clear the old flag and set the new one. Pressing the right bar button returns the chosen
 * entry's realm under "name" with result code 100 and closes the screen.
 */
package com.quanevan.xiaoshifu.ui.mine;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.adapter.user.YSSelectAreaAdapter;
import com.quanevan.xiaoshifu.bean.user.YSRealmBean;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.ui.common.RecycleViewDivider;
import com.quanevan.xiaoshifu.ui.common.YSToast;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YSSelectAreaActivity extends YSBaseActivity {

    private RecyclerView mRecyclerView;
    private YSSelectAreaAdapter itemArrayAdapter;
    private ArrayList<YSRealmBean> dataList;
    /**
     * Index of the selected row. It starts at 0 to match the first item, which is flagged selected
     * when the data arrives.
     */
    private int lastPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectarea);
        setTitleBarWithText("选择当前领域");
        setBackButtonHidden(false);
        setRightBarWithText("确定");
        assignView();
        getData();
    }

    @Override
    public void rightBtnClick() {
        super.rightBtnClick();
        // Guards the empty list. Until the request has added items, size is 0 and the button does
        // nothing.
        if(lastPos < dataList.size()) {
            YSRealmBean bean = dataList.get(lastPos);
            Intent intent = new Intent();
            intent.putExtra("name", bean.realm);
            setResult(100,intent);
            finish();
        }
    }

    private void assignView(){
        mRecyclerView = findViewById(R.id.recyclerView_selarea);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this,LinearLayoutManager.HORIZONTAL,1, getResources().getColor(R.color.colorSelepetor)));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        dataList = new ArrayList<>();
        itemArrayAdapter = new YSSelectAreaAdapter(dataList);
        mRecyclerView.setAdapter(itemArrayAdapter);

        // Tapping row 3 while row 0 is selected sets row 3's flag, clears row 0's flag and records
        // 3. Tapping the row that is already selected changes no flags but still refreshes the
        // list.
        itemArrayAdapter.setOnItemClickListener((adapter, view, position) -> {
            if(position!=lastPos){
                dataList.get(position).isSel = true;
                dataList.get(lastPos).isSel = false;
                lastPos = position;
            }
            reloadData(dataList);
        });
    }

    private void reloadData(ArrayList<YSRealmBean> dataList){
        // Callers pass the same list object already held here, so the field keeps pointing at the
        // adapter's data.
        this.dataList = dataList;
        itemArrayAdapter.setNewData(this.dataList);
    }

    private void getData(){
        Request request = HttpRequest.createRequest("POST", "/user/hotRealmDict", null);
        HttpClient.sendPostRequest(request, (code, msg, response)->{
        if (HttpClient.checkRes(code)) {
            try {
                JSONArray array = response.getJSONArray("data");
                for (int i=0;i<array.length();i++) {
                    Object obj = array.get(i);
                    if(obj instanceof JSONObject){
                        JSONObject jsobj = (JSONObject)obj;
                        YSRealmBean bean = JSON.parseObject(jsobj.toString(), YSRealmBean.class);
                        // Only the entry at array index 0 starts selected, which matches the
                        // initial lastPos of 0.
                        bean.isSel = (i==0);
                        dataList.add(bean);
                    }
                }
                // The adapter refresh is posted to the UI thread because the callback may run off
                // the main thread.
                runOnUiThread(()->reloadData(this.dataList));
            }catch (JSONException e){
                e.printStackTrace();
            }
        } else {
            // On a failed response code, the server message is shown as a centered toast on the UI
            // thread.
            runOnUiThread(()->YSToast.makeTextCenter(this,msg));
        }
        });
    }
}
