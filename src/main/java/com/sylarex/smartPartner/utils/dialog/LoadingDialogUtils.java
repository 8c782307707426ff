/*
 * Keeps at most one waiting dialog in static fields and builds its view in code each time, so no
 * layout resource is needed. Every public call that touches the dialog goes through runOnMain, so
 * showNow, setMessage and dismiss run on the main thread in posting order. showNow closes the
 * previous dialog before storing the new one, and dismiss clears both fields. Because of this,
 * setMessage and the success timer only ever act on the dialog currently recorded.
 */
package com.sylarex.smartPartner.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylarex.smart.v2.R;

/**
 * The one waiting dialog of the app: a spinner with an optional line of text. show replaces any
 * dialog still open, dismiss closes it from any thread.
 */
public class LoadingDialogUtils {
    /**
     * How long the success note stays up before it closes itself, in milliseconds.
     */
    private static final long SUCCESS_SHOW_MS = 1000;

    /** Told when the user cancels the waiting dialog (Back or a tap outside). */
    public static DialogInterface.OnCancelListener cancelListener;

    /**
     * Set only after a dialog has actually been shown and cleared by dismiss; messageView is the
     * text line inside that same dialog.
     */
    private static Dialog dialog;
    private static TextView messageView;
    /**
     * Bound to the main looper, so posts from worker threads run where views may be touched.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(Context context) {
        // The one-argument form makes the dialog cancelable.
        show(context, true);
    }

    /** Shows the waiting dialog; cancelable tells whether Back and a tap outside close it. */
    public static void show(final Context context, final boolean cancelable) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                showNow(context, cancelable, null);
            }
        });
    }

    /** Changes the text under the spinner of the dialog on screen. */
    public static void setMessage(final CharSequence message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Does nothing when no dialog is recorded, so a message set before show is lost;
                // null or empty text hides the line so the spinner gets no blank row under it.
                if (messageView != null) {
                    messageView.setText(message);
                    messageView.setVisibility(message == null || message.length() == 0 ? TextView.GONE : TextView.VISIBLE);
                }
            }
        });
    }

    /** Replaces the waiting dialog with a short success note that closes itself. */
    public static void showSuccess(final Context context) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    return;
                }
                // Built cancelable with the success text, replacing whatever dialog was up; a null
                // result means nothing could be shown, and then no timer is started.
                final Dialog shown = showNow(context, true, context.getString(R.string.text_operate_success));
                if (shown != null) {
                    // The spinner is found by the id showNow gave it and hidden, leaving only the
                    // text.
                    shown.findViewById(android.R.id.progress).setVisibility(ProgressBar.GONE);
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Closes only the note this call showed: if another show replaced it
                            // in the meantime, dialog no longer equals shown and the newer dialog
                            // stays up.
                            if (dialog == shown) {
                                dismiss();
                            }
                        }
                    }, SUCCESS_SHOW_MS);
                }
            }
        });
    }

    public static void dismiss() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Both fields are cleared even when the dismiss throws, so a later show starts
                // clean.
                if (dialog != null) {
                    try {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (IllegalArgumentException ignored) {
                        // The window's activity is already gone.
                    }
                }
                dialog = null;
                messageView = null;
            }
        });
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private static Dialog showNow(Context context, boolean cancelable, CharSequence message) {
        if (context == null) {
            return null;
        }
        Activity activity = findActivity(context);
        // A finishing or destroyed activity has no usable window, so nothing is shown and the old
        // dialog is left as it is.
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return null;
        }
        // The old dialog is closed before the new one is built, so two waiting dialogs are never
        // on screen together.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // The old window is gone with its activity.
            }
        }
        // An activity context gives the dialog its theme and window token; any other context is
        // used as given, and the show below may then fail.
        Context themed = activity != null ? activity : context;
        int pad = dp(themed, 20);

        LinearLayout content = new LinearLayout(themed);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(dp(themed, 8));
        content.setBackground(bg);
        content.setMinimumWidth(dp(themed, 100));

        ProgressBar progress = new ProgressBar(themed);
        progress.setId(android.R.id.progress);
        progress.setIndeterminate(true);
        content.addView(progress, new LinearLayout.LayoutParams(dp(themed, 40), dp(themed, 40)));

        TextView text = new TextView(themed);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, dp(themed, 10), 0, 0);
        text.setText(message);
        // Hidden when no message is given, which is the case for every plain show.
        text.setVisibility(message == null ? TextView.GONE : TextView.VISIBLE);
        content.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Dialog d = new Dialog(themed);
        d.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        d.setContentView(content);
        if (d.getWindow() != null) {
            // A transparent window background lets only the rounded panel show, without the
            // default dialog frame.
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        d.setCancelable(cancelable);
        d.setCanceledOnTouchOutside(cancelable);
        // cancelListener is read when the cancel happens, so a listener set after show still
        // receives it.
        d.setOnCancelListener(di -> {
            if (cancelListener != null) {
                cancelListener.onCancel(di);
            }
        });
        // Showing can throw when there is no window token; the fields are then left untouched and
        // null is returned.
        try {
            d.show();
        } catch (RuntimeException e) {
            // No window to show in (an application context or a finished activity).
            return null;
        }
        dialog = d;
        messageView = text;
        return d;
    }

    /** The activity a context stands for or wraps; null for another context. */
    public static Activity findActivity(Context context) {
        // Unwraps getBaseContext until an Activity turns up. The loop ends when the base is no
        // longer a ContextWrapper, which gives null for an application or service context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static int dp(Context context, int value) {
        // Converts dp to pixels with the screen density and truncates, e.g. 20 dp at density 2.0
        // gives 40.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the work runs at once, so a show followed by setMessage there takes
        // effect in that order; from other threads it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
