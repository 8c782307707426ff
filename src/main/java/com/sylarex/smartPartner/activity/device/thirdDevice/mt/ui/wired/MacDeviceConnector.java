/*
 * Holds one MAC and starts the air-switch bind page with it, for a result under request code 1101.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.mt.ui.wired;

import android.app.Activity;
import android.content.Intent;

import com.sylarex.smartPartner.activity.device.addGuide.mtSwitch.MtAirSwitchBindActivity;

/**
 * Takes an air switch found on the wired LAN by its MAC to the bind page. The result comes back
 * to the activity under request code 1101.
 */
public class MacDeviceConnector {
    private final String mac;

    public MacDeviceConnector(String mac) {
        this.mac = mac;
    }

    public void connect(Activity activity) {
        Intent intent = new Intent(activity, MtAirSwitchBindActivity.class);
        // The MAC is sent as both the serial ("SN") and "Mac" extras, so the bind page gets the
        // same string under both keys.
        intent.putExtra("SN", mac);
        intent.putExtra("Mac", mac);
        activity.startActivityForResult(intent, 1101);
    }
}
