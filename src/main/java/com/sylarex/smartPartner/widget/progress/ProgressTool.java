/*
 * Builds and owns one dialog at a time, all in code: a spinner, a hidden green dot, a message and
 * a cancel button. showDialog first closes any earlier dialog, then builds a new one and, when the
 * option sets waittingTimeout, schedules its closing. showSuccess swaps the spinner and button for
 * the dot (if enabled) and a success text, then schedules its closing. Every delayed close runs
 * through one main-thread handler, and each show or hide clears its pending posts first, so an old
 * timeout never closes a newer dialog.
 */
package com.sylarex.smartPartner.widget.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylarex.smart.v2.R;

/**
 * A waiting dialog for a long device job (such as learning a remote key): a spinner, a prompt and
 * an optional cancel button. showSuccess turns it into a short done note that closes itself;
 * hideWaitingDialog closes it at once.
 */
public class ProgressTool {
    private final Context context;
    /**
     * Delayed closes posted here always run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Defaults apply until setOption; the option is read when showDialog and showSuccess run, so a
     * change takes effect at the next call.
     */
    private ProgressToolOption option = new ProgressToolOption();
    /**
     * Null when nothing is shown; the view fields below point into the latest dialog.
     */
    private Dialog dialog;
    private TextView messageView;
    private ProgressBar progressBar;
    private View imageView;
    private Button cancelButton;

    public ProgressTool(Context context) {
        this.context = context;
    }

    public void setOption(ProgressToolOption option) {
        this.option = option;
    }

    /**
     * @param content        the prompt
     * @param cancelable     whether Back closes the dialog
     * @param showCancel     whether a cancel button shows
     * @param cancelText     the button's text (null: the usual Cancel)
     * @param onCancel       run when the cancel button is tapped
     * @param onDismiss      run when the dialog closes, or null
     * @param showProgress   whether the spinner shows
     */
    public void showDialog(String content, boolean cancelable, boolean showCancel, String cancelText,
                           View.OnClickListener onCancel, final View.OnClickListener onDismiss, boolean showProgress) {
        // Also cancels any pending timeout left by the previous dialog.
        hideWaitingDialog();
        int pad = dp(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);

        progressBar = new ProgressBar(context);
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        root.addView(progressBar);

        imageView = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.rgb(0x43, 0xA0, 0x47));
        imageView.setBackground(dot);
        imageView.setVisibility(View.GONE);
        root.addView(imageView, new LinearLayout.LayoutParams(dp(40), dp(40)));

        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, pad / 2, 0, pad / 2);
        messageView.setText(content);
        root.addView(messageView);

        cancelButton = new Button(context);
        cancelButton.setText(cancelText != null ? cancelText : context.getString(R.string.text_cancel));
        cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        // The button only runs onCancel and does not close the dialog by itself; with a null
        // onCancel a tap does nothing.
        cancelButton.setOnClickListener(onCancel);
        root.addView(cancelButton);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        // Touches outside never close the dialog; Back closes it only when cancelable.
        dialog.setCanceledOnTouchOutside(false);
        if (onDismiss != null) {
            // Runs on every way of closing (timeout, hideWaitingDialog, Back), and the root view
            // is passed as the clicked view.
            dialog.setOnDismissListener(d -> onDismiss.onClick(root));
        }
        dialog.show();
        // 0 or below means no automatic close; 30000 would close the dialog after 30 s.
        if (option.waittingTimeout > 0) {
            handler.postDelayed(this::hideWaitingDialog, option.waittingTimeout);
        }
    }

    /** Shows a done note in place of the spinner, then closes after the option's timeout. */
    public void showSuccess() {
        // With no dialog showing there is nothing to turn into a success note.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // Drops the waiting timeout so it cannot cut the success note short.
        handler.removeCallbacksAndMessages(null);
        progressBar.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        imageView.setVisibility(option.showImage ? View.VISIBLE : View.GONE);
        messageView.setText(R.string.text_operate_success);
        // With the default option, showImage is false, so the note closes after shortTimeout (1000
        // ms); with showImage true it closes after longTimeout (2000 ms).
        handler.postDelayed(this::hideWaitingDialog, option.showImage ? option.longTimeout : option.shortTimeout);
    }

    public void hideWaitingDialog() {
        // Removes every pending post of this handler, including a success close that has not run
        // yet.
        handler.removeCallbacksAndMessages(null);
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // The window's activity is already gone.
            }
        }
        // Cleared even when the dialog was not showing, so a later showSuccess returns early.
        dialog = null;
    }

    private int dp(int value) {
        // Converts dp to pixels, truncated to an int; 20 dp at density 1.5 gives 30 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
