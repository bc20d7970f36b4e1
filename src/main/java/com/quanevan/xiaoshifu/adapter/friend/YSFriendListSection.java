/*
 * Holds one entry of the friend list and reports which of three layouts the adapter uses for it.
 * Normally only the field for its kind is filled: a title for a header, a
 * YSUserFriendRoleRelationBean for a friend row, or empty text for an empty row. No constructor
 * sets the item type, so it has to be set separately through setItemType.
 */
package com.quanevan.xiaoshifu.adapter.friend;

import android.view.View;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.xiaoshifu.bean.user.YSUserFriendRoleRelationBean;

public class YSFriendListSection implements MultiItemEntity {

    public static final int FRIEND_TITLE = 1;
    public static final int FRIEND_CONTENT = 2;
    public static final int FRIEND_EMPTY = 3;
    /**
     * Boxed, so it stays null until setItemType is called; getItemType unboxes it and throws
     * NullPointerException, so each section needs a type before the adapter reads it.
     */
    private Integer mItemType;
    private String mTitle;
    private String mEmptyText;
    private boolean mIsMore;
    private YSUserFriendRoleRelationBean mBean;
    private View.OnClickListener mEmptyClickListener;

    public YSFriendListSection() {
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public YSFriendListSection(String title) {
        this.mTitle = title;
    }

    public YSFriendListSection(YSUserFriendRoleRelationBean bean) {
        mBean = bean;
    }

    public YSUserFriendRoleRelationBean getBean() {
        return mBean;
    }

    public void setBean(YSUserFriendRoleRelationBean bean) {
        this.mBean = bean;
    }

    public boolean isMore() {
        return mIsMore;
    }

    public void setIsMore(boolean more) {
        this.mIsMore = more;
    }

    public void setItemType(Integer itemType) {
        this.mItemType = itemType;
    }

    public String getEmptyText() {
        return mEmptyText;
    }

    public void setEmptyText(String emptyText) {
        this.mEmptyText = emptyText;
    }

    @Override
    public int getItemType() {
        return mItemType;
    }

    public View.OnClickListener getEmptyClickListener() {
        return mEmptyClickListener;
    }

    public void setEmptyClickListener(View.OnClickListener emptyClickListener) {
        this.mEmptyClickListener = emptyClickListener;
    }
}
