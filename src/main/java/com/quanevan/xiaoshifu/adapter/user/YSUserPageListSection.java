/*
 * Describes one row of the profile list: its type, the user bean it reads, title-row fields,
 * empty-row text, a nested recommendation list and listeners. YSUserPageAdapter reads all of these
 * through the getters while binding, so the setters must configure a row before it is shown.
 */
package com.quanevan.xiaoshifu.adapter.user;

import android.view.View;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.xiaoshifu.adapter.discover.YSDiscoverPageListSection;
import com.quanevan.xiaoshifu.bean.user.YSUserBean;

import java.util.List;

public class YSUserPageListSection implements MultiItemEntity {

    private YSUserBean itemUserBean;
    /**
     * Boxed type: getItemType unboxes it, so every row needs a type from the two-argument
     * constructor or setItemType. The no-argument and icon/title constructors leave it null.
     */
    private Integer itemType;
    /**
     * Zero means no icon; the adapter loads it only when it is non-zero.
     */
    private int iconId;
    private boolean showTips;
    private String titleName;
    /**
     * A non-empty value makes the adapter show the edit label with this text.
     */
    private String eidtName;
    private String mEmptyText;
    private List<YSDiscoverPageListSection> recommendList;




    public boolean isShowTips() {
        return showTips;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    /**
     * A single long-click listener serves the value, job and education rows; the adapter tags the
     * pressed view with 1000 plus the record index before calling it.
     */
    private View.OnClickListener mOnEmptyClickListener;
    private View.OnClickListener mOnEidtClickListener;
    private View.OnLongClickListener mOnLongClickListener;
    /**
     * The switch listeners are attached only after the adapter sets the checked state, so binding
     * itself does not trigger them.
     */
    private CompoundButton.OnCheckedChangeListener mOnSwitch1ClickListener;
    private CompoundButton.OnCheckedChangeListener mOnSwitch2ClickListener;
    /**
     * Receives the buy button tagged with 1000 plus the price index.
     */
    private View.OnClickListener mOnClickBuyListener;
    public YSUserPageListSection() {
    }

    public YSUserPageListSection(YSUserBean itemUserBean, Integer itemType) {
        this.itemUserBean = itemUserBean;
        this.itemType = itemType;
    }

    /**
     * Title constructors set no user bean, since the title branch reads only the section's own
     * fields.
     */
    public YSUserPageListSection(int iconId, String titleName){
        this.iconId = iconId;
        this.titleName = titleName;
    }

    public YSUserPageListSection(int iconId, String titleName, String eidtName){
        this.iconId = iconId;
        this.titleName = titleName;
        this.eidtName = eidtName;
    }

    public YSUserBean getItemUserBean() {
        return itemUserBean;
    }

    public void setItemUserBean(YSUserBean itemUserBean) {
        this.itemUserBean = itemUserBean;
    }

    public void setItemType(Integer itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }


    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getEidtName() {
        return eidtName;
    }

    public void setEidtName(String eidtName) {
        this.eidtName = eidtName;
    }

    public String getEmptyText() {
        return mEmptyText;
    }

    public void setEmptyText(String emptyText) {
        mEmptyText = emptyText;
    }

    public View.OnClickListener getOnEmptyClickListener() {
        return mOnEmptyClickListener;
    }

    public void setOnEmptyClickListener(View.OnClickListener onEmptyClickListener) {
        mOnEmptyClickListener = onEmptyClickListener;
    }

    public View.OnClickListener getOnEidtClickListener() {
        return mOnEidtClickListener;
    }

    public void setOnEidtClickListener(View.OnClickListener onEidtClickListener) {
        mOnEidtClickListener = onEidtClickListener;
    }

    public CompoundButton.OnCheckedChangeListener getmOnSwitch1ClickListener() {
        return mOnSwitch1ClickListener;
    }

    public void setmOnSwitch1ClickListener(CompoundButton.OnCheckedChangeListener mOnSwitch1ClickListener) {
        this.mOnSwitch1ClickListener = mOnSwitch1ClickListener;
    }

    public CompoundButton.OnCheckedChangeListener getmOnSwitch2ClickListener() {
        return mOnSwitch2ClickListener;
    }

    public void setmOnSwitch2ClickListener(CompoundButton.OnCheckedChangeListener mOnSwitch2ClickListener) {
        this.mOnSwitch2ClickListener = mOnSwitch2ClickListener;
    }

    public View.OnClickListener getmOnClickBuyListener() {
        return mOnClickBuyListener;
    }

    public void setmOnClickBuyListener(View.OnClickListener mOnClickBuyListener) {
        this.mOnClickBuyListener = mOnClickBuyListener;
    }

    public View.OnLongClickListener getmOnLongClickListener() {
        return mOnLongClickListener;
    }

    public void setmOnLongClickListener(View.OnLongClickListener mOnLongClickListener) {
        this.mOnLongClickListener = mOnLongClickListener;
    }

    /**
     * Passed unchanged to the YSDiscoverAdapter of the recommend row's nested list.
     */
    public List<YSDiscoverPageListSection> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<YSDiscoverPageListSection> recommendList) {
        this.recommendList = recommendList;
    }
}
