/*
 * startListening and stopListening bracket one sensor session, and cancellationSignal is the state
 * they share: non-null while a session is live, null after stopListening. stopListening must come
 * before another startListening, which otherwise replaces the live signal. The platform calls the
 * four overrides, and each one paints the status text and icon tint through showStatus. The two
 * final outcomes wait RESULT_DELAY_MS before calling the Callback, so the user sees the result
 * first.
 */
package com.sylarex.smartPartner.activity.more.safeLock.pingerprint;

import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Listens on the fingerprint sensor while the dialog is shown and shows each step in its icon and
 * status text: success reports onAuthenticated, a hard error reports onError, a finger that does
 * not match only says so and keeps listening.
 */
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

    public interface Callback {
        void onAuthenticated();

        void onError();
    }

    private static final long RESULT_DELAY_MS = 1000;

    private final FingerprintManager fingerprintManager;
    private final ImageView icon;
    private final TextView status;
    private final Callback callback;
    private CancellationSignal cancellationSignal;

    public FingerprintUiHelper(FingerprintManager fingerprintManager, ImageView icon, TextView status, Callback callback) {
        this.fingerprintManager = fingerprintManager;
        this.icon = icon;
        this.status = status;
        this.callback = callback;
    }

    private boolean isAvailable() {
        return fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        // Availability is checked again on each start; when it fails, no session starts, the
        // status text is left as it was and no callback ever comes.
        if (!isAvailable()) {
            return;
        }
        cancellationSignal = new CancellationSignal();
        status.setText("Touch the sensor");
        status.setTextColor(Color.parseColor("#616161"));
        // Flags must be 0. The null handler makes the platform deliver these callbacks on the main
        // thread, where the views are touched.
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            // Nulling the signal marks the session as stopped, and onAuthenticationError reads
            // that to drop the error caused by the cancel.
            cancellationSignal = null;
        }
    }

    private void showStatus(CharSequence text, int color) {
        status.setText(text);
        status.setTextColor(color);
        // The icon takes the same tint as the text, so each outcome recolours both.
        icon.setColorFilter(color);
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // Cancelling on pause also lands here; only a live listener reports the error.
        if (cancellationSignal == null) {
            return;
        }
        showStatus(errString, Color.parseColor("#C62828"));
        // Posting on the icon's view runs the callback on the UI thread after RESULT_DELAY_MS.
        // After a hard error the sensor has stopped listening.
        icon.postDelayed(callback::onError, RESULT_DELAY_MS);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Help messages are only shown; the session goes on and the user can keep trying.
        showStatus(helpString, Color.parseColor("#C62828"));
    }

    @Override
    public void onAuthenticationFailed() {
        // A finger that does not match leaves the session open, so the user can try again without
        // a restart.
        showStatus("Fingerprint not recognised, try again", Color.parseColor("#C62828"));
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        showStatus("Fingerprint recognised", Color.parseColor("#2E7D32"));
        // Authentication is over at this point; the success callback follows after the same delay
        // as an error.
        icon.postDelayed(callback::onAuthenticated, RESULT_DELAY_MS);
    }
}
