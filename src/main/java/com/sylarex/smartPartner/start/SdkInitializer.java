/*
 * Eager singleton created when the class loads. init is synchronized and stores the application
 * context only on the first call, so the singleton never keeps an Activity. Later calls, with any
 * context, are ignored.
 */
package com.sylarex.smartPartner.start;

import android.content.Context;

/**
 * The app-wide SDK set-up that CrashApplication runs once at start-up. It keeps the application
 * context; a second init changes nothing.
 */
public class SdkInitializer {
    private static final SdkInitializer INSTANCE = new SdkInitializer();

    private Context context;

    private SdkInitializer() {
    }

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
    }
}
