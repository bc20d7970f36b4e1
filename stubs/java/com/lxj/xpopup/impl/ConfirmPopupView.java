// Stand-in for XPopup 1.8-2.0 (com.lxj.xpopup), written from this app's calls.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * Title, content and cancel/confirm buttons. With bindLayout the given layout is used and its
 * views with ids tv_title, tv_content, tv_cancel and tv_confirm are filled; otherwise a plain
 * layout is built. Cancel calls the cancel listener, confirm the confirm listener, then it closes.
 */
public class ConfirmPopupView extends BasePopupView {
    private final CharSequence mTitle;
    private final CharSequence mContent;
    private final CharSequence mCancelText;
    private final CharSequence mConfirmText;
    private final OnConfirmListener mConfirmListener;
    private final OnCancelListener mCancelListener;
    private final boolean mHideCancel;
    private int mBindLayoutId;
    protected TextView tv_title;
    protected TextView tv_content;
    protected TextView tv_cancel;
    protected TextView tv_confirm;
    /** The built-in layout's column (null with a bound layout); its last child is the button row. */
    protected LinearLayout mBody;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content, CharSequence cancelText,
                            CharSequence confirmText, OnConfirmListener confirmListener,
                            OnCancelListener cancelListener, boolean hideCancel) {
        super(context);
        mTitle = title;
        mContent = content;
        mCancelText = cancelText;
        mConfirmText = confirmText;
        mConfirmListener = confirmListener;
        mCancelListener = cancelListener;
        mHideCancel = hideCancel;
    }

    public ConfirmPopupView bindLayout(int layoutId) {
        mBindLayoutId = layoutId;
        return this;
    }

    @Override
    protected int getPopupWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
    }

    /** The app's view id of that name, or 0 when the app has none. */
    protected int idOf(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    /** The view with the app's id of that name inside this popup, or null. */
    protected <T extends View> T findByName(String name) {
        int id = idOf(name);
        return id == 0 ? null : findViewById(id);
    }

    @Override
    protected void onCreate() {
        if (mBindLayoutId != 0) {
            LayoutInflater.from(getContext()).inflate(mBindLayoutId, this, true);
            tv_title = findByName("tv_title");
            tv_content = findByName("tv_content");
            tv_cancel = findByName("tv_cancel");
            tv_confirm = findByName("tv_confirm");
        } else {
            buildLayout();
        }
        if (tv_title != null) {
            tv_title.setText(mTitle);
            tv_title.setVisibility(TextUtils.isEmpty(mTitle) ? GONE : VISIBLE);
        }
        if (tv_content != null) {
            tv_content.setText(mContent);
            tv_content.setVisibility(TextUtils.isEmpty(mContent) ? GONE : VISIBLE);
        }
        if (tv_cancel != null) {
            tv_cancel.setText(TextUtils.isEmpty(mCancelText) ? "取消" : mCancelText);
            tv_cancel.setVisibility(mHideCancel ? GONE : VISIBLE);
            tv_cancel.setOnClickListener(v -> {
                if (mCancelListener != null) {
                    mCancelListener.onCancel();
                }
                dismiss();
            });
        }
        if (tv_confirm != null) {
            tv_confirm.setText(TextUtils.isEmpty(mConfirmText) ? "确定" : mConfirmText);
            tv_confirm.setOnClickListener(v -> {
                onConfirmClick();
                dismiss();
            });
        }
    }

    protected void onConfirmClick() {
        if (mConfirmListener != null) {
            mConfirmListener.onConfirm();
        }
    }

    /** Plain layout; its views take the app's ids of the same names when the app has them. */
    private void buildLayout() {
        mBody = new LinearLayout(getContext());
        mBody.setOrientation(LinearLayout.VERTICAL);
        mBody.setPadding(dp(20), dp(20), dp(20), dp(10));
        mBody.setBackground(roundRect(0xFFFFFFFF, dp(10)));
        tv_title = newText("tv_title", 18, 0xFF333333);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setGravity(Gravity.CENTER);
        mBody.addView(tv_title);
        tv_content = newText("tv_content", 15, 0xFF666666);
        tv_content.setPadding(0, dp(12), 0, dp(12));
        mBody.addView(tv_content);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        tv_cancel = newText("tv_cancel", 15, 0xFF999999);
        tv_confirm = newText("tv_confirm", 15, 0xFFDAB077);
        tv_cancel.setPadding(dp(16), dp(10), dp(16), dp(10));
        tv_confirm.setPadding(dp(16), dp(10), dp(16), dp(10));
        buttons.addView(tv_cancel);
        buttons.addView(tv_confirm);
        mBody.addView(buttons);
        addView(mBody);
    }

    private TextView newText(String idName, int sizeSp, int color) {
        TextView view = new TextView(getContext());
        int id = idOf(idName);
        if (id != 0) {
            view.setId(id);
        }
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        return view;
    }
}
