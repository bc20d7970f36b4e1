/*
 * Shows a list of label strings, each with a close icon, and lets the owner append new labels
 * while blanks and duplicates are rejected. A tap on a close icon does not remove anything here;
 * it only reports that row's label to the registered LabelRemoveCallback, so the owner decides
 * what to drop.
 */
package com.quanevan.xiaoshifu.adapter.user;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.ui.common.YSToast;

import java.util.List;

public class YSAddLabelAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private LabelRemoveCallback removeCallback;

    public YSAddLabelAdapter(List<String> data) {
        super(R.layout.adapter_add_label, data);
    }

    public LabelRemoveCallback getRemoveCallback() {
        return removeCallback;
    }

    public void setRemoveCallback(LabelRemoveCallback removeCallback) {
        this.removeCallback = removeCallback;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.btn_label, item);

        // The listener captures this row's label text rather than a position, so the callback
        // receives the text itself; with no callback set, the tap does nothing.
        helper.getView(R.id.iv_close).setOnClickListener(view -> {
            if (removeCallback != null) {
                removeCallback.onRemove(item);

            }
        });
    }

    private void removeLabel(String item) {
        if (mData.contains(item)) {
            mData.remove(item);

            notifyDataSetChanged();
        }
    }

    public void addLabel(String label) {
        // Null or empty labels are ignored without feedback. A duplicate shows a centred toast and
        // leaves the list unchanged, so adding "Java" twice keeps one entry.
        if (!TextUtils.isEmpty(label)) {
            if (mData.contains(label)) {
                YSToast.makeTextCenter(mContext, label + "标签已经添加");
                return;
            }
            mData.add(label);

            notifyDataSetChanged();
        }
    }

    public interface LabelRemoveCallback {
        void onRemove(String item);
    }
}
