// Stand-in for XPopup 1.8-2.0 (com.lxj.xpopup), written from this app's calls.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;

/** A dark rounded box with a spinner and an optional title. */
public class LoadingPopupView extends BasePopupView {
    private final CharSequence mTitle;

    public LoadingPopupView(Context context, CharSequence title) {
        super(context);
        mTitle = title;
    }

    @Override
    protected void onCreate() {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(dp(20), dp(20), dp(20), dp(20));
        box.setBackground(roundRect(0xCC000000, dp(10)));
        // The spinner here is a plain platform ProgressBar, whereas XPopup draws its own loading
        // view.
        box.addView(new ProgressBar(getContext()));
        if (!TextUtils.isEmpty(mTitle)) {
            TextView title = new TextView(getContext());
            title.setText(mTitle);
            title.setTextColor(0xFFFFFFFF);
            title.setTextSize(14);
            title.setPadding(0, dp(10), 0, 0);
            box.addView(title);
        }
        addView(box);
    }
}
