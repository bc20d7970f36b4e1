// Stand-in for XPopup 1.8-2.0 (com.lxj.xpopup), written from this app's calls.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.widget.EditText;

import com.lxj.xpopup.interfaces.OnInputConfirmListener;

/** A confirm popup with a text field (id et_input in a bound layout); confirm hands over the text. */
public class InputConfirmPopupView extends ConfirmPopupView {
    private final OnInputConfirmListener mInputConfirmListener;
    protected EditText et_input;

    public InputConfirmPopupView(Context context, CharSequence title, CharSequence content,
                                 OnInputConfirmListener inputConfirmListener) {
        super(context, title, content, null, null, null, null, false);
        mInputConfirmListener = inputConfirmListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        et_input = findByName("et_input");
        if (et_input == null && mBody != null) {
            et_input = new EditText(getContext());
            et_input.setSingleLine();
            mBody.addView(et_input, mBody.getChildCount() - 1);
        }
    }

    @Override
    protected void onConfirmClick() {
        if (mInputConfirmListener != null) {
            mInputConfirmListener.onConfirm(et_input.getText().toString().trim());
        }
    }
}
