/*
 * Builds and shows an AppCompat AlertDialog with a title, a message and optional buttons whose
 * labels are string resource ids.
 */
package com.sylarex.smartPartner.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {

    public static void showDialog(Context context, String titleStr, String msgStr,
                                  final DialogInterface.OnClickListener positiveListener,
                                  final DialogInterface.OnClickListener negativeListener,
                                  boolean needNegative, int positiveString, int negativeString) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleStr);
        builder.setMessage(msgStr);
        if (positiveListener != null) {
            builder.setPositiveButton(positiveString, positiveListener);
        }
        // A negative listener always adds the button; without one, needNegative adds a button with
        // a null listener, which just dismisses the dialog. The positive button is added only with
        // a listener.
        if (negativeListener != null) {
            builder.setNegativeButton(negativeString, negativeListener);
        } else if (needNegative){
            builder.setNegativeButton(negativeString, null);
        }
        builder.create().show();
    }
}
