package com.quanevan.xiaoshifu.util;

public class CommonUtil {

    /**
     * True only for a non-empty run of ASCII digits that fits an int, so Integer.parseInt on it
     * cannot throw.
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
