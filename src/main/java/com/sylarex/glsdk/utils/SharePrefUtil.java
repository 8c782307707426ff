/*
 * Saves boolean preferences into one private SharedPreferences file, opened on first use and
 * cached in a static field.
 */
package com.sylarex.glsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefUtil {

    private static SharedPreferences preferences;

    public static void saveBoolean(Context context, String key, boolean value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("SylaRexXML", Context.MODE_PRIVATE);
        }
        preferences.edit().putBoolean(key, value).commit();
    }
}
