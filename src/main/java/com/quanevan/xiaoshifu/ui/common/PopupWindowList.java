package com.quanevan.xiaoshifu.ui.common;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import java.util.List;

/**
 * A small list popup anchored to a view. The click listener may be set after show(), so the
 * popup forwards clicks to whatever listener is current at click time.
 */
public class PopupWindowList {

    private final Context mContext;
    private final ListPopupWindow mPopupWindow;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public PopupWindowList(Context context) {
        mContext = context;
        mPopupWindow = new ListPopupWindow(context);
        mPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(parent, view, position, id);
            }
        });
    }

    public void setAnchorView(View anchor) {
        mPopupWindow.setAnchorView(anchor);
    }

    public void setItemData(List<String> data) {
        mPopupWindow.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, data));
    }

    public void setModal(boolean modal) {
        mPopupWindow.setModal(modal);
    }

    public void show() {
        mPopupWindow.show();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void hide() {
        mPopupWindow.dismiss();
    }
}
