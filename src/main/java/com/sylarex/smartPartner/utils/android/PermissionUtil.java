/*
 * Answers whether a permission is granted, choosing the check by device API level and the app's
 * target SDK, which getTargetSdkVersion reads from the package info.
 */
package com.sylarex.smartPartner.utils.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtil {

    public static boolean hasPermission(Context context, String permisson) {
        boolean result;
        // Below API 23, permissions are granted at install time, so the result here is always
        // true.
        if (Build.VERSION.SDK_INT >= 23) {
            if (getTargetSdkVersion(context) >= 23) {
                result = context.checkSelfPermission(permisson) == PackageManager.PERMISSION_GRANTED;
            } else {
                // Apps targeting below API 23 go through the support library check
                result = androidx.core.content.PermissionChecker.checkSelfPermission(context, permisson) == PackageManager.PERMISSION_GRANTED;
            }
        } else {
            result = true;
        }
        return result;
    }

    public static int getTargetSdkVersion(Context context){
        // If the package lookup fails, the default of 23 is returned, which sends hasPermission
        // down the direct checkSelfPermission path.
        int versionCode = 23;
        try {
            final PackageManager packageManager = context.getPackageManager();
            final ApplicationInfo applicationInfo =
                    packageManager.getPackageInfo(context.getPackageName(), 0). applicationInfo;
            versionCode = applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
