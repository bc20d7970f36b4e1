/*
 * Shows bills in three pages (income, spending and withdrawals) with a ViewPager and a JTabLayout
 * kept in step both ways. A page change selects the tab at the same index, and a tab selection
 * moves the pager to that index. The three fragments and the three tabs are matched only by
 * position, so their order must stay the same in both lists.
 */
package com.quanevan.xiaoshifu.ui.mine;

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

public class YSMyBillsActivity extends YSBaseActivity {

    private ViewPager vp;
    private JTabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysmybills);
        setTitleBarWithText("我的账单");
        setBackButtonHidden(false);

        buildAllView();
    }

    private void buildAllView() {
        vp = findViewById(R.id.bills_vp);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new YSBillsListFragment());
        fragments.add(new YSBillsList1Fragment());
        fragments.add(new YSBillsList2Fragment());
        // ViewPager raises any limit below 1 to 1, so the neighbouring pages are still kept alive.
        vp.setOffscreenPageLimit(0);
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance for the position, so each page keeps a single
                // fragment object.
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
                // tabLayout is assigned further down; this runs only on later page changes, by
                // which time it is set.
                tabLayout.selectTab(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout = findViewById(R.id.bills_tabLayout);

        Tab tabItem01 = tabLayout.newTab();
        tabItem01.setTitle("收入");

        Tab tabItem02 = tabLayout.newTab();
        tabItem02.setTitle("支出");

        Tab tabItem03 = tabLayout.newTab();
        tabItem03.setTitle("提现");

        tabLayout.addTab(tabItem01);
        tabLayout.addTab(tabItem02);
        tabLayout.addTab(tabItem03);

        tabLayout.addOnTabSelectedListener(new JTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // The tab's position is used directly as the page index.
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
