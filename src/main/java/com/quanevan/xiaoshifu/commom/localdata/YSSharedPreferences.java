package com.quanevan.xiaoshifu.commom.localdata;

import android.content.Context;
import android.content.SharedPreferences;

import com.quanevan.xiaoshifu.ui.main.YSApplication;

/**
 * Every value is stored as a String: an int as its digits (sp_isFollow "1", cleared as ""), a
 * boolean as "true"/"false". Strings are read back as stored; a boolean read of any other text
 * gives the default.
 */
public class YSSharedPreferences {

    public static final String sp_token = "sp_token";
    public static final String sp_phone = "sp_phone";
    public static final String sp_isFollow = "sp_isFollow";
    public static final String sp_agreement = "sp_agreement";

    private static final String FILE_NAME = "xiaoshifu_preferences";

    private static YSSharedPreferences instance;

    public static synchronized YSSharedPreferences getInstance() {
        if (instance == null) {
            instance = new YSSharedPreferences();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return YSApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void setValue(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public void setValue(String key, int value) {
        setValue(key, String.valueOf(value));
    }

    public void setValue(String key, boolean value) {
        setValue(key, String.valueOf(value));
    }

    public String getValue(String key, String defValue) {
        String value = preferences().getString(key, null);
        return value == null ? defValue : value;
    }

    public boolean getValue(String key, boolean defValue) {
        String value = getValue(key, "");
        if ("true".equals(value)) {
            return true;
        }
        if ("false".equals(value)) {
            return false;
        }
        return defValue;
    }
}
