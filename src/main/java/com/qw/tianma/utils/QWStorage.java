package com.qw.tianma.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储，保存在应用的SharedPreferences中
 */
public class QWStorage {
    private static final String NAME = "tianma";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setStringValue(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getStringValue(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }
}
