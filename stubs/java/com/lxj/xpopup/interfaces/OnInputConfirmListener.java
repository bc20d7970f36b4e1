// Stand-in for XPopup 1.8-2.0 (com.lxj.xpopup), written from this app's calls.
package com.lxj.xpopup.interfaces;

public interface OnInputConfirmListener {
    /** text is what the user typed, trimmed. */
    void onConfirm(String text);
}
