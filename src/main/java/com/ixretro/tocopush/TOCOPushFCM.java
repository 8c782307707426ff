/*
 * Single instance, created on the first call and returned by every later one. The context, bundle
 * id and token are not used, so a new token reaches the same instance.
 */
package com.ixretro.tocopush;

import android.content.Context;

/**
 * Door bell push through Firebase, registered under the app's bundle id and FCM token; see
 * TOCOPushBase for what this stand-in does. One registration serves the whole app.
 */
public class TOCOPushFCM extends TOCOPushBase {
    private static TOCOPushFCM instance;

    private TOCOPushFCM() {
    }

    public static synchronized TOCOPushFCM getFCMInstance(Context context, String bundleId, String token) {
        if (instance == null) {
            instance = new TOCOPushFCM();
        }
        return instance;
    }
}
