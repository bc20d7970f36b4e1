// Stand-in for XPopup 1.8-2.0 (com.lxj.xpopup), written from this app's calls.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * The popup's content view. Its children are built on the first show(), which puts it in a
 * dialog; back or a tap outside dismisses it.
 */
public abstract class BasePopupView extends FrameLayout {
    private Dialog mDialog;

    public BasePopupView(Context context) {
        super(context);
    }

    /** Builds the content into this view. */
    protected abstract void onCreate();

    /** Width of the dialog window. */
    protected int getPopupWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public BasePopupView show() {
        if (mDialog == null) {
            onCreate();
            mDialog = new Dialog(getContext());
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(this);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mDialog.show();
        mDialog.getWindow().setLayout(getPopupWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public void dismiss() {
        if (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
            return; // its window went with the activity
        }
        if (isShow()) {
            mDialog.dismiss();
        }
    }

    public boolean isShow() {
        return mDialog != null && mDialog.isShowing();
    }

    /** Rounded background used by the built-in layouts. */
    protected static GradientDrawable roundRect(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
