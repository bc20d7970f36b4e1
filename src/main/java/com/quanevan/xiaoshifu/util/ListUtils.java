package com.quanevan.xiaoshifu.util;

import android.text.TextUtils;

import java.util.List;

public class ListUtils {

    /**
     * Joins with "," (no spaces), the inverse of the split(",") readers; null or empty gives "".
     */
    public static String convertListToString(List<String> list) {
        if (list == null) {
            return "";
        }
        return TextUtils.join(",", list);
    }
}
