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
        builder.u(titleStr);
        builder.i(msgStr);
        if (positiveListener != null) {
            builder.p(positiveString, positiveListener);
        }
        if (negativeListener != null) {
            builder.j(negativeString, negativeListener);
        } else if (needNegative){
            builder.j(negativeString, null);
        }
        builder.a().show();
    }
}
