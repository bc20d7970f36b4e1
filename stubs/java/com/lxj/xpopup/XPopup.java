// Stand-in for XPopup 1.8-2.0 (com.lxj.xpopup), written from this app's calls.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.InputConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class XPopup {
    private XPopup() {
    }

    /** Makes popups for one context (an Activity); each shows as a dialog on show(). */
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** Empty button texts fall back to 取消/确定; isHideCancel drops the cancel button. */
        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelBtnText,
                                          CharSequence confirmBtnText, OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener, boolean isHideCancel) {
            return new ConfirmPopupView(context, title, content, cancelBtnText, confirmBtnText,
                    confirmListener, cancelListener, isHideCancel);
        }

        public InputConfirmPopupView asInputConfirm(CharSequence title, CharSequence content,
                                                    OnInputConfirmListener inputConfirmListener) {
            return new InputConfirmPopupView(context, title, content, inputConfirmListener);
        }

        /** A spinner, with the title under it when not empty. */
        public LoadingPopupView asLoading(CharSequence title) {
            return new LoadingPopupView(context, title);
        }
    }
}
