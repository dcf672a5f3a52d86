/*
 * Reads and writes strings in the private fl_sdk preferences, fetched through LFHelper's context
 * on each call, so that context must be set first.
 */
package com.belridor.platformsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belridor.platformsdk.core.LFHelper;

/**
 * SDK本地键值存储
 */
public class SpUtil {
    private static final String NAME = "fl_sdk";

    private static SharedPreferences sp() {
        return LFHelper.getInstance().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key reads as an empty string.
        return sp().getString(key, "");
    }

    public static void saveString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
