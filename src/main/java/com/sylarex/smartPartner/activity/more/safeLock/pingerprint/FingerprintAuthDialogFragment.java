/*
 * Shows a fingerprint prompt and reports a successful scan to the rest of the app through a local
 * broadcast. FingerprintUiHelper drives the scanner and the icon and status views. It calls back
 * into onAuthenticated or onError. Listening runs only while the dialog is resumed: it starts in
 * onResume with whatever crypto object has been set and stops in onPause. So setCryptoObject and
 * setVerifyAction must be called before the dialog resumes, and verifyAction decides which
 * broadcast a success sends.
 */
package com.sylarex.smartPartner.activity.more.safeLock.pingerprint;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.utils.SharePrefUtil;

public class FingerprintAuthDialogFragment extends DialogFragment implements TextView.OnEditorActionListener, FingerprintUiHelper.Callback {
    private FingerprintUiHelper fingerprintHelper;
    /**
     * Filled from getActivity in onAttach, not from the passed context. Used for the fingerprint
     * service, the broadcasts and the preference write.
     */
    private Context activity;
    private FingerprintManager.CryptoObject cryptoObject;
    /**
     * Defaults to UNLOCK, so a dialog shown without setVerifyAction behaves as the unlock prompt.
     */
    private BiometricVerifyAction verifyAction = BiometricVerifyAction.UNLOCK;

    public enum BiometricVerifyAction {
        UNLOCK,TURN_VERIFY
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    /**
     * 发送本地广播
     */
    private void sendLocalBroadcast(String action) {
        Intent localIntent = new Intent(action);
        // Only receivers registered with LocalBroadcastManager in this process get the bare
        // action.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(localIntent);
    }

    @Override
    public void onError() {
        // On an error the dialog closes without sending any broadcast, so no listener hears of a
        // failed scan.
        dismiss();
    }

    @Override
    public void onAuthenticated() {
        switch (verifyAction) {
            case UNLOCK:
                // 指纹认证成功，返回APP
                sendLocalBroadcast("FingerprintAuthenticatedOk");
                break;
            case TURN_VERIFY:
                // 开启指纹认证
                SharePrefUtil.putBoolean2(activity, "use_fingerprint_key", true);
                sendLocalBroadcast("OpenFingerprintAuthenticated");
                break;
        }
        // Both outcomes close the dialog after their broadcast has been sent.
        dismiss();
    }

    /**
     * Sets the crypto object to be passed in when authenticating with fingerprint.
     */
    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        this.cryptoObject = cryptoObject;
    }

    /**
     * 设置验证动作
     */
    public void setVerifyAction(BiometricVerifyAction verifyAction) {
        this.verifyAction = verifyAction;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance across configuration changes keeps cryptoObject, verifyAction and
        // the context field from being lost on rotation.
        setRetainInstance(true);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(getString(R.string.sign_in));
        View v = inflater.inflate(R.layout.fingerprint_dialog_container, container, false);
        Button cancelButton = v.findViewById(R.id.cancel_button);

        cancelButton.setOnClickListener(this::onCancelClicked);

        //create fingerprintHelper instance
        FingerprintManager fingerprintManager = activity.getSystemService(FingerprintManager.class);
        ImageView fingerprintIconIv = v.findViewById(R.id.fingerprint_icon);
        TextView fingerprintStatusTv = v.findViewById(R.id.fingerprint_status);
        // The helper gets this fragment as its callback, which ties its scan results to
        // onAuthenticated and onError.
        fingerprintHelper = new FingerprintUiHelper(fingerprintManager, fingerprintIconIv, fingerprintStatusTv, this);
        // Outside touches do not close the dialog, so it can only be left by a scan result or the
        // cancel button.
        getDialog().setCanceledOnTouchOutside(false);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        fingerprintHelper.stopListening();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with stopListening in onPause, so the scanner is released each time the dialog
        // leaves the foreground.
        fingerprintHelper.startListening(cryptoObject);
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent event) {
        // Reports only IME_ACTION_GO as handled and takes no other action.
        return id == EditorInfo.IME_ACTION_GO;
    }
}
