/*
 * Derives phone identifiers from static Build fields only, so they need no permission and change
 * only when those fields do.
 */
package com.sylarex.smartPartner.utils.android;

import android.os.Build;

import java.util.UUID;

/**
 * Names of this phone for the server: an id built from the phone's build properties (the same for
 * every app on the phone, and kept across reinstalls), its model and its maker.
 */
public class UUIDUtils {

    public static String getDeviceId() {
        // The fields are joined with no separator before hashing into a name-based UUID, so two
        // phones of the same model and build give the same id.
        String build = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT;
        return UUID.nameUUIDFromBytes(build.getBytes()).toString();
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getVendorId() {
        return Build.MANUFACTURER;
    }
}
