/*
 * Keeps one delayed finish of the activity queued on the main looper. The constructor arms it at
 * once, each onActivity or onResume call pushes the deadline back, and onPause or shutdown drops
 * it.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.mt;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Closes the scanner after five minutes without a scan, so the camera is not left running. */
final class ScanStatusTracker {
    private static final long INACTIVITY_MS = 5 * 60 * 1000L;
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;

    ScanStatusTracker(Activity activity) {
        this.activity = activity;
        // A single Runnable instance is kept so that removeCallbacks can find the exact task
        // postDelayed queued.
        this.finishTask = activity::finish;
        onActivity();
    }

    /** Restarts the countdown. */
    void onActivity() {
        // Removing first keeps at most one finish pending, so a run of scans moves the deadline
        // out instead of stacking timers.
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_MS);
    }

    void onPause() {
        handler.removeCallbacks(finishTask);
    }

    void onResume() {
        onActivity();
    }

    void shutdown() {
        handler.removeCallbacks(finishTask);
    }
}
