package com.quanevan.xiaoshifu.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

public class DatePickerUtils {

    /**
     * Months are zero-based both ways, as in Calendar.MONTH.
     */
    public interface OnDatePickerListener {
        void onConfirm(int year, int month, int dayOfMonth);

        void onCancel();
    }

    /**
     * Shows a date picker opened on the given date. cancelable decides whether back and a tap
     * outside close it; the title is shown when not empty.
     */
    public static void showDatePickerDialog(Context context, boolean cancelable, String title,
                                            int year, int month, int day, OnDatePickerListener listener) {
        DatePickerDialog dialog = new DatePickerDialog(context,
                (view, y, m, d) -> listener.onConfirm(y, m, d), year, month, day);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(d -> listener.onCancel());
        dialog.show();
    }

    /**
     * yyyy-MM-dd from a zero-based month.
     */
    public static String convertToDateString(int year, int month, int dayOfMonth) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
    }
}
