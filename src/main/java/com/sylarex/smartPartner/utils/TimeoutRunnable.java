/*
 * Runs as the fallback when a request gets no reply in time. It closes the shared waiting dialog
 * and, only when built with a context, shows the timeout toast; the no-argument constructor gives
 * a silent version.
 */
package com.sylarex.smartPartner.utils;

import android.content.Context;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;

/**
 * Posted with a delay after a request is sent; a reply removes it. When it runs, no reply came in
 * time: the waiting dialog closes and, given a context, the user is told the request timed out.
 */
public class TimeoutRunnable implements Runnable {
    private final Context context;

    public TimeoutRunnable() {
        this(null);
    }

    public TimeoutRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // dismiss moves its work to the main thread itself, so this may run from any handler's
        // thread.
        LoadingDialogUtils.dismiss();
        if (context != null) {
            ToastUtils.show(context, R.string.text_request_time_out);
        }
    }
}
