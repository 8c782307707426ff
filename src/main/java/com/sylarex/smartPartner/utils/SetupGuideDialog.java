package com.sylarex.smartPartner.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.sylarex.smart.v2.R;

/**
 * Tells the user that a camera's Wi-Fi is set up with the separate setup app, and offers to open
 * its page in the app store.
 */
public class SetupGuideDialog {
    static final String SETUP_APP_PACKAGE = "com.sylarex.HiSmartWifiSet";

    private final boolean cancelable;
    private final boolean showCancel;
    private final boolean openStore;

    /**
     * @param cancelable whether Back closes the dialog
     * @param showCancel whether a cancel button shows
     * @param openStore  whether confirming opens the setup app's store page (else it only closes)
     */
    public SetupGuideDialog(Context context, boolean cancelable, boolean showCancel, boolean openStore) {
        this.cancelable = cancelable;
        this.showCancel = showCancel;
        this.openStore = openStore;
    }

    public void show(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(R.string.text_setup_app_guide)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.guide_known, (dialog, which) -> {
                    dialog.dismiss();
                    if (openStore) {
                        openStorePage(context);
                    }
                });
        if (showCancel) {
            builder.setNegativeButton(R.string.text_cancel, (dialog, which) -> dialog.dismiss());
        }
        builder.show();
    }

    private static void openStorePage(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SETUP_APP_PACKAGE)));
        } catch (ActivityNotFoundException e) {
            // No app store on the phone.
        }
    }
}
