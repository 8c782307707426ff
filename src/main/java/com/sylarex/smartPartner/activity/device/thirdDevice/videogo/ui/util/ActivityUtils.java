/*
 * Entry points to the EZVIZ pages. Both go through EzvizApplication.getOpenSDK and do nothing when
 * it returns null.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.videogo.ui.util;

import android.content.Context;
import android.content.Intent;

import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.EzvizApplication;
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.ui.cameraList.EZCameraListActivity;
import com.videogo.openapi.EZOpenSDK;

/** Ways into the EZVIZ camera pages. */
public class ActivityUtils {

    /** The EZVIZ account's sign-in page. */
    public static void startLogin(Context context) {
        // When the SDK is not available, nothing opens and the call returns silently.
        EZOpenSDK sdk = EzvizApplication.getOpenSDK();
        if (sdk != null) {
            sdk.openLoginPage();
        }
    }

    /** The EZVIZ camera list when an account is signed in, else its sign-in page. */
    public static void goToCameraList(Context context) {
        EZOpenSDK sdk = EzvizApplication.getOpenSDK();
        // Having an access token is taken as being signed in; without one the user is sent to the
        // sign-in page instead of the list.
        if (sdk != null && sdk.getEZAccessToken() != null) {
            context.startActivity(new Intent(context, EZCameraListActivity.class));
        } else {
            startLogin(context);
        }
    }
}
