/*
 * Builds an AlertDialog around one masked text field. Confirm trims the text, stores it in
 * preferences under the camera's serial as the key, and passes it to the callback. Cancel only
 * dismisses the dialog.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.videogo.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.utils.SharePrefUtil;

/**
 * Asks for an EZVIZ camera's verify code (printed on the camera), pre-filled with the last one;
 * the entered code is saved per serial and handed to the callback.
 */
public class VerifyCodeInput extends AlertDialog {

    public interface VerifyCodeCallback {
        void onVerifyCodeEntered(String verifyCode);
    }

    private VerifyCodeInput(final Context context, String verifyCode, final String serial, final VerifyCodeCallback callback) {
        super(context);
        final EditText edit = new EditText(context);
        // Password variation masks the code as it is typed.
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edit.setText(verifyCode);
        setTitle("Camera verify code");
        setView(edit);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.text_confirm), (dialog, which) -> {
            String code = edit.getText().toString().trim();
            // The serial itself is the preference key, so the next dialog for this camera can be
            // pre-filled with this code.
            SharePrefUtil.putString2(context, serial, code);
            callback.onVerifyCodeEntered(code);
        });
        // Cancel neither saves nor calls the callback.
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.text_cancel), (dialog, which) -> dismiss());
    }

    /**
     * The constructor is private, so this factory is the only way to build the dialog; the caller
     * still has to show it.
     */
    public static VerifyCodeInput createDialog(Context context, String verifyCode, String serial, VerifyCodeCallback callback) {
        return new VerifyCodeInput(context, verifyCode, serial, callback);
    }
}
