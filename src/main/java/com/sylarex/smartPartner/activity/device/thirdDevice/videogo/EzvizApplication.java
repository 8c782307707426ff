/*
 * init records the key, then initialises the EZVIZ library with it. getOpenSDK returns the
 * library's shared instance, which the camera pages use for cloud calls.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.videogo;

import android.app.Application;

import com.videogo.openapi.EZOpenSDK;

/** Starts the EZVIZ camera SDK with the app key of this build and hands out its entry point. */
public class EzvizApplication {
    /** Empty until init has run: the EZVIZ sign-in needs it. */
    public static String appKey = "";

    public static void init(Application application, String key) {
        appKey = key;
        EZOpenSDK.initLib(application, key);
    }

    public static EZOpenSDK getOpenSDK() {
        return EZOpenSDK.getInstance();
    }
}
