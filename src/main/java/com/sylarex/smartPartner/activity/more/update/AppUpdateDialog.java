package com.sylarex.smartPartner.activity.more.update;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sylarex.smart.v2.R;

/**
 * Updating the app: new versions come from the app store, so the dialog offers the app's store
 * page. checkUpdate asks first when the user started the check (manual), and opens the page
 * directly otherwise; show only offers the page.
 */
public class AppUpdateDialog {
    private final Context context;
    private final boolean cancelable;
    private final boolean manual;
    private final boolean fromMainPage;
    private AlertDialog dialog;

    public AppUpdateDialog(Context context, boolean cancelable, boolean manual, boolean fromMainPage) {
        this.context = context;
        this.cancelable = cancelable;
        this.manual = manual;
        this.fromMainPage = fromMainPage;
    }

    /** Offers the app's store page. */
    public void show() {
        dialog = new AlertDialog.Builder(context)
                .setTitle("App update")
                .setMessage(fromMainPage ? "Updates of this app come from the app store." : "Look for a new version in the app store?")
                .setCancelable(cancelable)
                .setPositiveButton(R.string.text_confirm, (d, which) -> openStorePage())
                .setNegativeButton(R.string.text_cancel, null)
                .create();
        dialog.show();
    }

    public void checkUpdate() {
        if (manual) {
            show();
        } else {
            openStorePage();
        }
    }

    /** Closes the dialog; with force the check is dropped even if the user had not answered. */
    public void cancelUpdate(boolean force) {
        if (dialog != null && (force || !dialog.isShowing())) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private void openStorePage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app store on this phone
        }
    }
}
