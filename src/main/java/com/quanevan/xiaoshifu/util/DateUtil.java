package com.quanevan.xiaoshifu.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Millisecond epoch (as text) to "yyyy-MM-dd HH:mm"; "" when the text is not a number.
     */
    public static String stampToDate(String millis) {
        long time;
        try {
            time = Long.parseLong(millis.trim());
        } catch (Exception e) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
