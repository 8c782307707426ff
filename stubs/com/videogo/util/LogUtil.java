// Stand-in for the EZVIZ camera cloud SDK (com.videogo; cameras and their cloud server, not rebuilt):
// logging to Android's log.
package com.videogo.util;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void debugLog(String tag, String message) {
        Log.d(tag, message);
    }

    public static void errorLog(String tag, String message) {
        Log.e(tag, message);
    }

    public static void warnLog(String tag, Throwable error) {
        Log.w(tag, error);
    }

    public static void warnLog(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
