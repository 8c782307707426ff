// Stand-in for the voice assistant SDK's (com.guangyuwh.mojisdk) LogUtil: writes to Android's log.
package com.guangyuwh.mojisdk.Util;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "mojisdk";

    private LogUtil() {
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }
}
