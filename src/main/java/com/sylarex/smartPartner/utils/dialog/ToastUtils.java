/*
 * Keeps the last toast in a static field and cancels it before showing the next, while request
 * results are handed to GLToastUtils.
 */
package com.sylarex.smartPartner.utils.dialog;

import android.content.Context;
import android.widget.Toast;

import com.gl.StateType;
import com.sylarex.smart.v2.global.dialog.GLToastUtils;

/**
 * Short toasts. A new text replaces the one still on screen, so repeated taps do not queue toasts.
 */
public class ToastUtils {
    private static Toast toast;

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        // The null check comes before getString, so a null context is a silent no-op rather than a
        // crash.
        show(context, context.getString(resId));
    }

    public static void show(Context context, CharSequence text) {
        if (context == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        // The application context is used so the toast does not keep the caller's activity alive.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /** The result of a request: done for OK, otherwise the failure and the state. */
    public static void showState(Context context, StateType state) {
        if (context == null || state == null) {
            return;
        }
        GLToastUtils.INSTANCE.showState(context, state);
    }
}
