/*
 * Shows the app version, links to the user protocol and privacy policy, an update check, and a
 * diagnostic text that copies itself to the clipboard on tap. onCreate inflates the layout and
 * calls initView, which wires the clicks, hides or shows the update button and calls
 * showVersionInfo. Six taps on the app icon within two seconds flip the stored AUTO_SAVE_LOG flag
 * and the native run-log output together. Only one AppUpdateDialog is live at a time: a new check
 * cancels the last one, and onDestroy cancels it too.
 */
package com.sylarex.thinker.mine;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.login.PrivacyPolicyActivity;
import com.sylarex.smartPartner.activity.login.UserProtocolAmy;
import com.sylarex.smartPartner.activity.more.update.AppUpdateDialog;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.OemUtils;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.android.APKUtils;
import com.sylarex.smartPartner.utils.android.DeviceCodeGenerator;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.umeng.message.PushAgent;

public class AboutActivity extends BaseActivity {

    private TextView versionText;
    private Button updateBtn;
    private AppUpdateDialog updateDialog;
    /**
     * Times of the last six icon taps in uptime milliseconds, oldest at index 0; a slot still
     * holding 0 has not seen a tap.
     */
    private long[] clickTimes = new long[6];

    /**
     * Puts the text on the primary clip as plain text and confirms with a toast.
     */
    private void copyToClipboard(String text, View shareBtn) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", text);
        clipboardManager.setPrimaryClip(clipData);
        ToastUtils.show(this,R.string.copy_success);
    }

    /**
     * 显示版本号
     */
    private void showVersionInfo(){
        TextView text = (TextView) findViewById(R.id.text_identify);
        String versionInfo = "v:";
        String ipInfo = " s:";
        String uuidInfo = "u:";
        PackageInfo packageInfo;
        try {
            // On API 28 and up the long version code follows in brackets, for example
            // "v:2.1.0(210)"; older devices get only the version name.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                packageInfo  = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionInfo += packageInfo.versionName + "("  + packageInfo.getLongVersionCode() +")";
            }
            else {
                packageInfo  = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionInfo += packageInfo.versionName;
            }
        }
        catch(Exception ignore){}
        String[] ips = Global.soLib.systemHandle.getServerInfo().getIp().split("\\.");
        ipInfo += "xxx." + "xxx."+ips[2] + "." + ips[3] + ":" + (int) Global.soLib.systemHandle.getServerInfo().getUDPPort();
        DeviceCodeGenerator deviceCodeGenerator = new DeviceCodeGenerator(this);
        uuidInfo += deviceCodeGenerator.getCode();
        String resultInfo = versionInfo + ipInfo + "\n" + uuidInfo + "\n";
        // The FCM token is preferred and labelled "ft:"; only when it is empty is the push
        // registration id used, labelled "ut:".
        if(!OemUtils.getFcmToken(this).isEmpty()){
            resultInfo+=  "ft:" + OemUtils.getFcmToken(this);
        }else {
            resultInfo+=  "ut:" + PushAgent.getInstance(this).getRegistrationId();
        }
        text.setText(resultInfo);
        // resultInfo is reassigned above, so the lambda needs this effectively final copy.
        String finalResultInfo = resultInfo;
        text.setOnClickListener(v -> copyToClipboard(finalResultInfo,v));
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void initView() {
        updateBtn = (Button) findViewById(R.id.updateBtn);
        CommonToolbar toolbar = (CommonToolbar) findViewById(com.sylarex.smart.v2.R.id.title);
        updateBtn.setOnClickListener(this);
        versionText = (TextView) findViewById(R.id.app_version_tv);
        findViewById(R.id.appIcon).setOnClickListener(this);
        String versionStr = APKUtils.getVersionName(this);
        versionText.setText(versionStr);
        findViewById(R.id.user_protocol).setOnClickListener(this);
        findViewById(R.id.privacy_policy).setOnClickListener(this);

        // The update button stays visible only when isPlayStoreMissing returns true.
        if (!OemUtils.isPlayStoreMissing(this)) {
            updateBtn.setVisibility(View.GONE);
        }
        showVersionInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.updateBtn:
                // Cancels a running check before starting another, so two dialogs never race.
                if (updateDialog != null) {
                    updateDialog.cancelUpdate(true);
                }
                updateDialog = new AppUpdateDialog(context, true, true, false);
                updateDialog.checkUpdate();
                break;
            case R.id.privacy_policy:
                Intent intent2 = new Intent(this, PrivacyPolicyActivity.class);
                startActivity(intent2);
                break;
            case R.id.user_protocol:
                Intent intent3 = new Intent(this, UserProtocolAmy.class);
                startActivity(intent3);
                break;
            case R.id.appIcon:
                Log.e("duocidianji", "onClick: " );
                // Shifts every time one slot left, dropping the oldest, then records this tap in
                // the last slot.
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                // Index 0 now holds the tap five taps back, so this is true when six taps fit in
                // 2000 ms; taps at 0, 300, 600, 900, 1200 and 1500 ms pass, since 0 >= 1500 -
                // 2000.
                if (clickTimes[0] >= (SystemClock.uptimeMillis() - 2000)) {
                    if (SharePrefUtil.getBoolean(context, "AUTO_SAVE_LOG", false)) {
                        SharePrefUtil.putBoolean2(context, "AUTO_SAVE_LOG", false);
                        Global.soLib.systemHandle.setRunLogOutput(false);
                        ToastUtils.show(context,R.string.text_auto_save_log_closed);
                    } else {
                        SharePrefUtil.putBoolean2(context, "AUTO_SAVE_LOG", true);
                        Global.soLib.systemHandle.setRunLogOutput(true);
                        ToastUtils.show(context,R.string.text_auto_save_log_opened);
                    }
                    // Clears the history so the next toggle again needs six fresh taps.
                    clickTimes = new long[6];
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_layout);
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any update check still running when the screen goes away.
        if (updateDialog != null) {
            updateDialog.cancelUpdate(true);
        }
    }
}
