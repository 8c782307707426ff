/*
 * Reads two facts from the package manager and the application info of the running app; both
 * methods are static and need only a Context.
 */
package com.sylarex.smartPartner.utils.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app: its version name, and whether it is a development build, which
 * also offers the device kinds still in development.
 */
public class APKUtils {

    /** The app's version name, "" when the package cannot be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package may declare no version name, so null is turned into "", as in the
            // not-found case.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** True in a development (debuggable) build. */
    public static boolean isExtraDeviceEnabled(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the app's flags, so the answer is fixed by how the app
        // was built.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
