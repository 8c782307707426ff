/*
 * Lazily created single instance. The constructor is private and the context is not used, so
 * getDPSInstance is the only way to reach it.
 */
package com.ixretro.tocopush;

import android.content.Context;

/** The door bell maker's own push channel (DPS); see TOCOPushBase for what this stand-in does. */
public class TOCOPushDPS extends TOCOPushBase {
    private static TOCOPushDPS instance;

    private TOCOPushDPS() {
    }

    public static synchronized TOCOPushDPS getDPSInstance(Context context) {
        if (instance == null) {
            instance = new TOCOPushDPS();
        }
        return instance;
    }
}
