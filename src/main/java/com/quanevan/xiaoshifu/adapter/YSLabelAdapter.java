/*
 * Turns each string of a list into one tag view inflated from item_label_tag. The discover tutor
 * cards use compact mode, and the job rows use the default size.
 */
package com.quanevan.xiaoshifu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quanevan.xiaoshifu.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * Read-only label tags. The list may be fixed-size (Arrays.asList); it is only read.
 */
public class YSLabelAdapter extends TagAdapter<String> {

    /**
     * Smaller tags for list rows.
     */
    private final boolean mCompact;

    /**
     * Defaults to full-size tags.
     */
    public YSLabelAdapter(List<String> labels) {
        this(labels, false);
    }

    public YSLabelAdapter(List<String> labels, boolean compact) {
        super(labels);
        mCompact = compact;
    }

    @Override
    public View getView(FlowLayout parent, int position, String label) {
        // With attachToRoot false the inflated tag itself is returned for the flow layout to add.
        // The cast requires the layout's root to be a TextView.
        TextView textView = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_label_tag, parent, false);
        textView.setText(label);
        // Only the compact case sets a size; otherwise the layout's own size stands. The
        // one-argument setTextSize takes scaled pixels (sp).
        if (mCompact) {
            textView.setTextSize(10);
        }
        return textView;
    }
}
