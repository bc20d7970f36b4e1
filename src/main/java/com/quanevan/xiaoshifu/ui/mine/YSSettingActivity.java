/*
 * Settings screen that shows a fixed list of five setting rows and a logout button. onCreate first
 * binds the list to an adapter built from createDataList, then attaches the logout handler. That
 * handler asks for confirmation in an XPopup dialog and calls LoginManger.LoginOut only when the
 * user confirms.
 */
package com.quanevan.xiaoshifu.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.adapter.user.YSUserSettingAdapter;
import com.quanevan.xiaoshifu.bean.user.YSUserCenterItemBean;
import com.quanevan.xiaoshifu.commom.login.LoginManger;
import com.quanevan.xiaoshifu.ui.common.RecycleViewDivider;
import com.quanevan.xiaoshifu.ui.main.YSApplication;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.quanevan.xiaoshifu.util.ui.DisplayUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.ArrayList;

public class YSSettingActivity extends YSBaseActivity {

    private Button exitLoginBtn;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yssetting);
        setTitleBarWithText("设置");
        setBackButtonHidden(false);

        buildAllView();
        hanldeLoginOutAction();
    }

    private void buildAllView(){

        exitLoginBtn = findViewById(R.id.usercenter_loginout);
        recyclerView = findViewById(R.id.recyclerView_usersetting);

        bindAdapter();
    }

    private void bindAdapter() {
        // Rows are separated by a divider in the shared separator colour, with thickness 2 instead
        // of the 1 used on the picker screens.
        recyclerView.addItemDecoration(new RecycleViewDivider(YSApplication.getContext(),LinearLayoutManager.HORIZONTAL,2, getResources().getColor(R.color.colorSelepetor)));
        YSUserSettingAdapter itemArrayAdapter = new YSUserSettingAdapter(createDataList());
        recyclerView.setLayoutManager(new LinearLayoutManager(YSApplication.getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(itemArrayAdapter);
    }

    private void hanldeLoginOutAction(){
        exitLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button has no listener (null), so cancelling runs no code here and
                // the login state is left as it is.
                new XPopup.Builder(v.getContext()).asConfirm("提示", "确认退出登录吗？",
                        "取消", "确定",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                LoginManger.LoginOut();
                            }
                        }, null, false)
                        .show();
            }
        });
    }



    /**
     * List order is display order. The 11 dp bottom margin on the second and fourth rows splits
     * the five rows into groups of two, two and one. dpToPx converts dp to pixels for the screen
     * density.
     */
    private ArrayList<YSUserCenterItemBean> createDataList() {
        ArrayList<YSUserCenterItemBean> itemList = new ArrayList<>();

        YSUserCenterItemBean item1 = new YSUserCenterItemBean("推送设置", R.mipmap.push_setting);
        YSUserCenterItemBean item2 = new YSUserCenterItemBean("清理缓存", R.mipmap.clean_sd);
        item2.setMarginBottom(DisplayUtils.dpToPx(YSApplication.getContext(), 11));
        YSUserCenterItemBean item3 = new YSUserCenterItemBean("隐私政策", R.mipmap.user_yinsi);
        YSUserCenterItemBean item4 = new YSUserCenterItemBean("用户协议", R.mipmap.user_xieyi);
        item4.setMarginBottom(DisplayUtils.dpToPx(YSApplication.getContext(), 11));
        YSUserCenterItemBean item5 = new YSUserCenterItemBean("关于我们", R.mipmap.about_us);

        itemList.add(item1);
        itemList.add(item2);
        itemList.add(item3);
        itemList.add(item4);
        itemList.add(item5);


        return itemList;
    }
}
