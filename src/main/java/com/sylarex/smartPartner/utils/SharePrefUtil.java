/*
 * Gives typed get and put access to single keys in one app-private preference file. Each write
 * commits on the calling thread before the method returns.
 */
package com.sylarex.smartPartner.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All accessors share one cached handle to the private "SylaRexXML" file. The Context passed is
 * used only to open it on the first call; later calls ignore it.
 */
public class SharePrefUtil {
    /**
     * Stays null until the first call of any method and is then reused by all of them, so no call
     * has to come first.
     */
    private static SharedPreferences sharedPrefs;

    public static void remove2(Context mContext, String key) {
        if (sharedPrefs == null) {
            sharedPrefs = mContext.getSharedPreferences("SylaRexXML", Context.MODE_PRIVATE);
        }
        // commit blocks until the change is written, so calling this on the main thread waits on
        // storage. Every put method below commits the same way.
        sharedPrefs.edit().remove(key).commit();
    }

    public static boolean getBoolean(Context mContext, String key, boolean result) {
        if (sharedPrefs == null) {
            sharedPrefs = mContext.getSharedPreferences("SylaRexXML", Context.MODE_PRIVATE);
        }
        // Returns the given default when the key is absent. Android throws ClassCastException if
        // the key holds a value of another type, and the same holds for each typed getter below.
        return sharedPrefs.getBoolean(key, result);
    }

    public static float getFloat(Context mContext, String key, float result) {
        if (sharedPrefs == null) {
            sharedPrefs = mContext.getSharedPreferences("SylaRexXML", Context.MODE_PRIVATE);
        }
        return sharedPrefs.getFloat(key, result);
    }

    public static int getInt(Context mContext, String key, int result) {
        if (sharedPrefs == null) {
            sharedPrefs = mContext.getSharedPreferences("SylaRexXML", Context.MODE_PRIVATE);
        }
        return sharedPrefs.getInt(key, result);
    }

    public static long getLong(Context mContext, String key, long result) {
        if (sharedPrefs == null) {
            sharedPrefs = mContext.getSharedPreferences("SylaRexXML", Context.MODE_PRIVATE);
        }
        return sharedPrefs.getLong(key, result);
    }

    public static String getString(Context mContext, String key, String result) {
        if (sharedPrefs == null) {
            sharedPrefs = mContext.getSharedPreferences("SylaRexXML", Context.MODE_PRIVATE);
        }
        // A missing key yields the given default, which may itself be null.
        return sharedPrefs.getString(key, result);
    }

    public static void putBoolean2(Context mContext, String key, boolean result) {
        if (sharedPrefs == null) {
            sharedPrefs = mContext.getSharedPreferences("SylaRexXML", Context.MODE_PRIVATE);
        }
        // Each put writes one key per commit, so storing several keys takes several separate disk
        // writes.
        sharedPrefs.edit().putBoolean(key, result).commit();
    }

    public static void putFloat2(Context mContext, String key, float result) {
        if (sharedPrefs == null) {
            sharedPrefs = mContext.getSharedPreferences("SylaRexXML", Context.MODE_PRIVATE);
        }
        sharedPrefs.edit().putFloat(key, result).commit();
    }

    public static void putInt2(Context mContext, String key, int result) {
        if (sharedPrefs == null) {
            sharedPrefs = mContext.getSharedPreferences("SylaRexXML", Context.MODE_PRIVATE);
        }
        sharedPrefs.edit().putInt(key, result).commit();
    }

    public static void putLong2(Context mContext, String key, long result) {
        if (sharedPrefs == null) {
            sharedPrefs = mContext.getSharedPreferences("SylaRexXML", Context.MODE_PRIVATE);
        }
        sharedPrefs.edit().putLong(key, result).commit();
    }

    public static void putString2(Context mContext, String key, String result) {
        if (sharedPrefs == null) {
            sharedPrefs = mContext.getSharedPreferences("SylaRexXML", Context.MODE_PRIVATE);
        }
        sharedPrefs.edit().putString(key, result).commit();
    }

}
