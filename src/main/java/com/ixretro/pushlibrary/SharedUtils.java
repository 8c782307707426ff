/*
 * Reads and writes strings in one private preferences file. A missing key reads as an empty
 * string, never null, and apply() saves in the background.
 */
package com.ixretro.pushlibrary;

import android.content.Context;
import android.content.SharedPreferences;

/** Small string store of the door bell push code (for example the FCM token under "FCM_TOKEN"). */
public class SharedUtils {
    private static final String NAME = "toco_push";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
