/*
 * Builds an AlertDialog that cannot be cancelled, so one of its two buttons is the only way out
 * and each button calls the listener once. The device object travels to the set-up page as the
 * "device" extra, so it must be something an Intent can carry.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.sylarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.addGuide.mesh.BleMeshDeviceConfigActivity;

import cn.wandersnail.ble.Device;

/**
 * Offers a Bluetooth device found by the scan for setting up. Confirming opens its set-up page
 * (BleMeshDeviceConfigActivity, "device" extra) and reports onDismiss(false); declining reports
 * onDismiss(true), so the scan may offer the next device.
 */
public class BleDeviceConnectDialog {

    public interface DismissListener {
        void onDismiss(boolean configFailed);
    }

    private final Device device;
    private final DismissListener listener;

    public BleDeviceConnectDialog(Device device, DismissListener listener) {
        this.device = device;
        this.listener = listener;
    }

    public void show(final Activity activity) {
        // A device with no name shows its address on both lines.
        String name = device.getName() == null ? device.getAddress() : device.getName();
        new AlertDialog.Builder(activity)
                .setTitle("Device found")
                .setMessage(name + "\n" + device.getAddress())
                .setCancelable(false)
                .setPositiveButton(R.string.text_confirm, (dialog, which) -> {
                    Intent intent = new Intent(activity, BleMeshDeviceConfigActivity.class);
                    intent.putExtra("device", device);
                    activity.startActivity(intent);
                    // Called after the set-up page has started. false here means set-up is going
                    // ahead.
                    listener.onDismiss(false);
                })
                .setNegativeButton(R.string.text_cancel, (dialog, which) -> listener.onDismiss(true))
                .show();
    }
}
