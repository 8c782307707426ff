/*
 * check stores reportAll and starts an UpdateHistoryTask with this object as its listener. The
 * task answers through onHistoryLoaded with the version list, the notes keyed by version in
 * details, and a status. That method picks the newest version, then either does nothing, opens the
 * store page or builds the dialog. It keeps the dialog in a field so cancelUpdate can close it.
 * The constructor flags never change, so repeated checks on one instance only overwrite reportAll
 * and task.
 */
package com.sylarex.smartPartner.activity.more.update;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.gl.CompanyType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.OemUtils;
import com.sylarex.smartPartner.utils.android.APKUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.server.UpdateHistoryTask;

import java.util.List;
import java.util.Map;

/**
 * Checking for a new version of the app: the app's versions come from the vendor's server (as the
 * update history loads them), and only a version newer than the app's own is offered, with its
 * notes; updating opens the app's store page. checkUpdate asks first when the user started the
 * check (manual), opens the page directly otherwise, and outside the main page says that the app is
 * up to date when no newer version is listed; show only offers a newer version.
 */
public class AppUpdateDialog implements UpdateHistoryTask.UpdateHistoryListener {
    private final Context context;
    private final boolean cancelable;
    private final boolean manual;
    private final boolean fromMainPage;
    private AlertDialog dialog;
    private UpdateHistoryTask task;
    /** True for checkUpdate, false for show. */
    private boolean reportAll;

    public AppUpdateDialog(Context context, boolean cancelable, boolean manual, boolean fromMainPage) {
        this.context = context;
        this.cancelable = cancelable;
        this.manual = manual;
        this.fromMainPage = fromMainPage;
    }

    /** Offers the newest version that is newer than the app's own, if the server lists one. */
    public void show() {
        check(false);
    }

    public void checkUpdate() {
        check(true);
    }

    private void check(boolean reportAll) {
        this.reportAll = reportAll;
        // The first argument is 2 for the SYLAREX_STORE_VERSION company type and 1 otherwise; the
        // other arguments are the same for every check.
        task = new UpdateHistoryTask(OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION ? 2 : 1, "", "all", this);
        task.execute("");
    }

    @Override
    public void onHistoryLoaded(Map<String, String> details, List<String> versions, int status) {
        String own = APKUtils.getVersionName(context);
        String newest = null;
        // A candidate is kept when isVersionLower(own, candidate) holds and isVersionLower(pick so
        // far, candidate) also holds. An empty list, or one where no entry passes the first test,
        // leaves newest null.
        for (String version : versions) {
            if (GatherUtil.isVersionLower(own, version) && (newest == null || GatherUtil.isVersionLower(newest, version))) {
                newest = version;
            }
        }
        if (newest == null) {
            // Only checkUpdate shows this toast, and only off the main page and with status 0;
            // show stays silent when nothing is newer.
            if (reportAll && !fromMainPage && status == 0) {
                ToastUtils.show(context, R.string.text_no_update_avalible);
            }
        } else if (reportAll && !manual) {
            openStorePage();
        } else {
            dialog = new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.text_newest_version, newest))
                    .setMessage(details.get(newest))
                    .setCancelable(cancelable)
                    .setPositiveButton(R.string.text_go_update, (d, which) -> openStorePage())
                    .setNegativeButton(R.string.text_cancel, null)
                    .create();
            dialog.show();
        }
    }

    /** Closes the dialog; with force the check is dropped even if the user had not answered. */
    public void cancelUpdate(boolean force) {
        // setListener(null) unhooks this object from a check that is still in flight.
        if (task != null) {
            task.setListener(null);
        }
        if (dialog != null && (force || !dialog.isShowing())) {
            dialog.dismiss();
        }
        // The reference is dropped in every case. Without force, a dialog still on screen stays up
        // for the user, but a later cancelUpdate cannot reach it.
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
