package com.quanevan.xiaoshifu.util.ui;

import android.content.Context;

public class DisplayUtils {

    /**
     * dp to px, rounded: 11dp at density 3.0 gives 33px.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
