// Stand-in for flowlayout 1.1.x (com.zhy.view.flowlayout), written from this app's calls.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

/** Supplies the tag views of a TagFlowLayout from a list it keeps by reference. */
public abstract class TagAdapter<T> {
    private final List<T> mTagDatas;
    private Runnable mOnDataChanged;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    void setOnDataChanged(Runnable onDataChanged) {
        mOnDataChanged = onDataChanged;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    /** Rebuilds the layout's tags from the (refilled) list. */
    public void notifyDataChanged() {
        if (mOnDataChanged != null) {
            mOnDataChanged.run();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Called when the tag at position becomes checked; view is the adapter's own tag view. */
    public void onSelected(int position, View view) {
    }

    public void unSelected(int position, View view) {
    }

    /** True makes the tag show checked whenever the tags are (re)built. */
    public boolean setSelected(int position, T t) {
        return false;
    }
}
