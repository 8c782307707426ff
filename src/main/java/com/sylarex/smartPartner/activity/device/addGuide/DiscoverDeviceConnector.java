/*
 * Sends a discovered device down one of two paths and reports the result to the listener. A device
 * that needs an update goes straight to UpdateGoReadyActivity. Any other device first gets a
 * confirm dialog. Both paths store the device in the shared Global.discoverDeviceInfo before
 * starting a page, because that field is how the page receives it. onFinished gets true once a
 * page has been started and false when the user cancels the dialog.
 */
package com.sylarex.smartPartner.activity.device.addGuide;

import android.app.Activity;
import android.content.Intent;

import com.gl.DiscoverDeviceInfo;
import com.gl.DiscoverType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.firmwareUpdate.UpdateGoReadyActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;

/**
 * Takes one device found on the LAN into the add flow: a device of no home is offered for adding
 * (HostAdvanceSettingActivity, request 1101), an old one goes to its firmware update first. The
 * listener hears whether the device was taken on.
 */
public class DiscoverDeviceConnector {

    public interface Listener {
        void onFinished(boolean success);
    }

    private final DiscoverDeviceInfo info;
    private final Listener listener;

    public DiscoverDeviceConnector(DiscoverDeviceInfo info, Listener listener) {
        this.info = info;
        this.listener = listener;
    }

    public void start(final Activity activity) {
        // OLD_NEED_UPDATE skips the dialog entirely, and the update page is started without a
        // request code, so no result comes back to the caller.
        if (info.getDiscoverEnum() == DiscoverType.OLD_NEED_UPDATE) {
            Global.discoverDeviceInfo = info;
            activity.startActivity(new Intent(activity, UpdateGoReadyActivity.class));
            listener.onFinished(true);
            return;
        }
        AlertDialogUtils.showTipMessageDialog(activity,
                activity.getString(R.string.text_new_device_found, info.mName, info.getIp()),
                (dialog, which) -> {
                    // The device is stored before the page starts because the intent carries no
                    // extras, so the page can only find the device through
                    // Global.discoverDeviceInfo.
                    Global.discoverDeviceInfo = info;
                    // Request code 1101 lets the calling activity's onActivityResult tell this
                    // page's result apart from its other requests.
                    activity.startActivityForResult(new Intent(activity, HostAdvanceSettingActivity.class), 1101);
                    listener.onFinished(true);
                },
                (dialog, which) -> listener.onFinished(false), true, R.string.text_confirm, R.string.text_cancel);
    }
}
