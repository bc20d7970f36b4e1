/*
 * Hosts the three order lists in a swipeable ViewPager under a three-tab bar and keeps the two in
 * step: swiping selects the matching tab and tapping a tab turns to the matching page. Pages and
 * tabs pair by index, so tab 0 "已购买" shows completed orders, tab 1 "待支付" submitted ones and tab 2
 * "已失效" closed ones.
 */
package com.quanevan.xiaoshifu.ui.order;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.liang.jtablayout.tab.Tab;
import com.liang.widget.JTabLayout;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单列表
 */
public class YSMyOrderActivity extends YSBaseActivity {

    private ViewPager vp;
    private JTabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysmyorder);
        //初始化样式
        setTitleBarWithText("我的订单");
        setBackButtonHidden(false);
        // Views are looked up only after setContentView has inflated the layout.
        buildAllView();
    }

    private void buildAllView() {
        vp = findViewById(R.id.order_vp);
        //添加需要滑动的页面
        final List<Fragment> fragments = new ArrayList<>();
        // Fragment order here must match the order the tabs are added below; position is the only
        // link between them.
        fragments.add(new YSOrderListFragment());
        fragments.add(new YSOrderList1Fragment());
        fragments.add(new YSOrderList2Fragment());

        //设置ViewPager预加载页数
        vp.setOffscreenPageLimit(0);
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance for the position; valid positions are 0 to 2,
                // matching getCount.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // tabLayout is assigned later in this method, but this callback runs only on page
                // changes, after buildAllView has finished.
                tabLayout.selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout = findViewById(R.id.order_tabLayout);
        Tab tabItem01 = tabLayout.newTab();
        tabItem01.setTitle("已购买");

        Tab tabItem02 = tabLayout.newTab();
        tabItem02.setTitle("待支付");

        Tab tabItem03 = tabLayout.newTab();
        tabItem03.setTitle("已失效");

        tabLayout.addTab(tabItem01);
        tabLayout.addTab(tabItem02);
        tabLayout.addTab(tabItem03);

        tabLayout.addOnTabSelectedListener(new JTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // Tab position equals page index because the tabs are added in fragment order.
                vp.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {

            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
    }

}
