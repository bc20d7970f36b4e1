/*
 * Holds one list row and its type. Each constructor fills only the field its type uses and leaves
 * the others null, so readers must take the field that matches getItemType. showMore and
 * onMoreClick can change after construction and are read only for title rows.
 */
package com.quanevan.xiaoshifu.adapter.discover;

import android.view.View;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.xiaoshifu.bean.discover.YSInfoItemBean;

import java.util.List;

/**
 * One row of the discover list: a section title (type 3), one tutor (type 2) or a group of
 * tutors (type 1). equals stays identity-based: the discover page checks contains() on its one
 * "推荐老司机" title.
 */
public class YSDiscoverPageListSection implements MultiItemEntity {

    public static final int TYPE_GROUP = 1;
    public static final int TYPE_TUTOR = 2;
    public static final int TYPE_TITLE = 3;

    /**
     * Final, so a row keeps its type for life; a different type needs a new section.
     */
    private final int itemType;
    private String title;
    private YSInfoItemBean item;
    private List<YSInfoItemBean> infoList;
    /**
     * Defaults to false, so a title shows no more link unless setShowMore(true) is called.
     */
    private boolean showMore;
    /**
     * May be null. The adapter sets it anyway, which clears an earlier listener on the reused
     * view.
     */
    private View.OnClickListener onMoreClick;

    public YSDiscoverPageListSection(String title, int itemType) {
        this.title = title;
        this.itemType = itemType;
    }

    public YSDiscoverPageListSection(YSInfoItemBean item, int itemType) {
        this.item = item;
        this.itemType = itemType;
    }

    public YSDiscoverPageListSection(List<YSInfoItemBean> infoList, int itemType) {
        this.infoList = infoList;
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public YSInfoItemBean getItem() {
        return item;
    }

    public List<YSInfoItemBean> getInfoList() {
        return infoList;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public View.OnClickListener getOnMoreClick() {
        return onMoreClick;
    }

    public void setOnMoreClick(View.OnClickListener onMoreClick) {
        this.onMoreClick = onMoreClick;
    }
}
