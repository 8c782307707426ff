/*
 * Each public method picks the dialog's verify action and runs one shared check sequence: API
 * level, then sensor, then enrolled fingerprints, stopping at the first that fails. Only when all
 * three pass does it create FingerprintAuthDialogFragment, hand it the action and show it over the
 * activity. The helper keeps no state beyond the context, so calls may repeat.
 */
package com.sylarex.smartPartner.activity.more.safeLock;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.sylarex.smartPartner.activity.more.safeLock.pingerprint.FingerprintAuthDialogFragment;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;

/**
 * Asks for the user's fingerprint in FingerprintAuthDialogFragment, either to unlock the safe lock
 * or to turn fingerprint unlocking on. The dialog broadcasts the outcome. A phone without a
 * sensor or without enrolled fingerprints gets a tip instead.
 */
public class FingerprintHelper {
    private static final String DIALOG_TAG = "fingerprintDialog";
    private final Context context;

    public FingerprintHelper(Context context) {
        this.context = context;
    }

    public void authenticateForUnlock() {
        authenticate(FingerprintAuthDialogFragment.BiometricVerifyAction.UNLOCK);
    }

    public void authenticateForOpen() {
        authenticate(FingerprintAuthDialogFragment.BiometricVerifyAction.TURN_VERIFY);
    }

    private void authenticate(FingerprintAuthDialogFragment.BiometricVerifyAction action) {
        // FingerprintManager and getSystemService(Class) exist only from API 23, so older phones
        // return here with no tip and no dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        if (manager == null || !manager.isHardwareDetected()) {
            ToastUtils.show(context, "This phone has no fingerprint sensor");
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            ToastUtils.show(context, "No fingerprint is set up on this phone");
            return;
        }
        FingerprintAuthDialogFragment dialog = new FingerprintAuthDialogFragment();
        dialog.setVerifyAction(action);
        // The context must be an Activity, or this cast throws ClassCastException; the dialog goes
        // through the framework FragmentManager, not the support one.
        dialog.show(((Activity) context).getFragmentManager(), DIALOG_TAG);
    }
}
