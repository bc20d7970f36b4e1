/*
 * A list entry for a multi-type job-selection list. It holds a title, content and a selection
 * flag, and for empty-state rows it also holds a message and a click listener. getItemType returns
 * the stored mItemType, which the multi-type adapter uses to pick one of three layouts, so each
 * entry needs its type set before it is shown.
 */
package com.quanevan.xiaoshifu.adapter.user;

import android.view.View;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class YSJobListSection implements MultiItemEntity {
    /**
     * These are the keys that the select-job adapter registers layouts under; an entry's mItemType
     * should be one of them.
     */
    public static final int JOB_TITLE = 1;
    public static final int JOB_CONTENT = 2;
    public static final int JOB_EMPTY = 3;

    private String mTitle;
    private String mContent;
    private boolean mIsMore;
    /**
     * The field is a boxed Integer, so getItemType unboxes it, and an entry that never had
     * setmItemType called throws NullPointerException when the list asks for its type.
     */
    private Integer mItemType;
    private View.OnClickListener mEmptyClickListener;
    private String mEmptyText;

    /**
     * The adapter reads this flag to whiten a header's background or to show the check image on a
     * job row.
     */
    private boolean isSel;


    @Override
    public int getItemType() {
        return mItemType;
    }

    public YSJobListSection() {

    }

    public YSJobListSection(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public boolean ismIsMore() {
        return mIsMore;
    }

    public void setmIsMore(boolean mIsMore) {
        this.mIsMore = mIsMore;
    }

    public Integer getmItemType() {
        return mItemType;
    }

    public void setmItemType(Integer mItemType) {
        this.mItemType = mItemType;
    }

    public String getmEmptyText() {
        return mEmptyText;
    }

    public void setmEmptyText(String mEmptyText) {
        this.mEmptyText = mEmptyText;
    }

    public View.OnClickListener getmEmptyClickListener() {
        return mEmptyClickListener;
    }

    public void setmEmptyClickListener(View.OnClickListener mEmptyClickListener) {
        this.mEmptyClickListener = mEmptyClickListener;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }
}
