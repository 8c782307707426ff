/*
 * Runs one firmware update, for the device in Global.updateDeviceInfo, which the caller must set
 * before launch. onCreate registers for three broadcasts, shows current and latest versions, and
 * starts FirmwareDetailTask to fetch the notes for the latest version. Tapping update sends an
 * "update" request, swaps the buttons for a progress bar and posts a 90-second timeout on the
 * shared handler. Update responses cancel the timeout; a state report showing the device is no
 * longer behind also ends the screen with RESULT_OK, while a failure shows a dialog that closes
 * it.
 */
package com.sylarex.thinker.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.server.FirmwareDetailTask;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.GlDevStateInfo;

import java.util.List;
import java.util.Map;

/**
 * 固件详细信息界面
 */
public class FirmwareGoUpdateActivity extends BaseActivity implements FirmwareDetailTask.FirmwareDetailListener {
    private TextView titleText;
    private TextView detailText;
    private Button updateButton;
    private TextView laterText;
    private ProgressBar progressBar;
    /**
     * Made on the first update tap and reused, so removeCallbacks always removes the same runnable
     * that was posted.
     */
    private TimeoutRunnable timeoutTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_go_uodate_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        filter.addAction("deviceFirmwareUpdateRespOk");
        filter.addAction("deviceFirmwareUpdateRespFail");
        registerReceiver(filter);
        initView();
        // Requests the notes for updateDev's subtype and lastVer; the answer arrives in
        // onDetailLoaded.
        new FirmwareDetailTask(Global.updateDeviceInfo.updateDev.mSubType, Global.updateDeviceInfo.lastVer, "single", this).execute("");
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = (CommonToolbar) findViewById(com.sylarex.smart.v2.R.id.title);
        titleText = (TextView) findViewById(R.id.textView1);
        detailText = (TextView) findViewById(R.id.textView2);
        updateButton = (Button) findViewById(R.id.updateBtn);
        laterText = (TextView) findViewById(R.id.updateLaterTv);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        updateButton.setOnClickListener(this);
        laterText.setOnClickListener(this);
        StringBuffer sb = new StringBuffer();
        sb.append(getResources().getString(R.string.text_current_firmware_version));
        sb.append(Global.updateDeviceInfo.curVer);
        // A tab separates the two labelled versions on one line.
        sb.append("\t");
        sb.append(getResources().getString(R.string.text_updata_firmware_version));
        sb.append(Global.updateDeviceInfo.lastVer);
        titleText.setText(sb.toString());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.updateBtn:
                // Hides both buttons, so a second request cannot be sent while one is pending.
                progressBar.setVisibility(View.VISIBLE);
                updateButton.setVisibility(View.GONE);
                laterText.setVisibility(View.GONE);
                titleText.setText(R.string.text_patingwait_tip);
                detailText.setText(R.string.text_firmware_downloading);
                Global.soLib.glDeviceHandle.deviceFirmwareUpdateReq(Global.homeInfo.mHomeId,
                        Global.updateDeviceInfo.updateDev.mDeviceId, "update");
                if (timeoutTask == null) {
                    timeoutTask = new TimeoutRunnable(context);
                }
                // Posts the timeout 90 s after the update request. The target device's answer
                // received in onMyReceive removes it.
                handler.postDelayed(timeoutTask, 90000L);
                break;
            case R.id.updateLaterTv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        Log.e("FirmwareGoUpdateActivit", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "thinkerSubStateOk":
                // Reports for other devices are ignored; a missing extra reads as 0.
                int deviceId = intent.getIntExtra("deviceId", 0);
                if (Global.updateDeviceInfo.updateDev.mDeviceId == deviceId) {
                    GlDevStateInfo deviceStateInfo = Global.soLib.glDeviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId,
                            Global.updateDeviceInfo.updateDev.mDeviceId);
                    // The update counts as done once the current version is no longer lower than
                    // the latest.
                    boolean upState = GatherUtil.isVersionLower(deviceStateInfo.mCurVer, deviceStateInfo.mLatestVer);
                    if (!upState) {
                        handler.removeCallbacks(timeoutTask);
                        // RESULT_OK tells FirmwareUpgradeActivity to reload its list.
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                break;
            case "deviceFirmwareUpdateRespFail":
                String action = intent.getStringExtra("action");
                // Only failures of the "update" action are handled here; responses for any other
                // action are ignored.
                if (action.equals("update")) {
                    handler.removeCallbacks(timeoutTask);
                    AlertDialogUtils.showTipResDialog(context, R.string.text_updata_fail,
                            new OnDialogBtnClickListenerImp() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    super.onClick(dialog, which);
                                    FirmwareGoUpdateActivity.this.finish();
                                }
                            }, null, false, R.string.text_confirm, R.string.text_cancel);
                }
                break;
            case "deviceFirmwareUpdateRespOk":
                action = intent.getStringExtra("action");
                if (action.equals("update")) {
                    handler.removeCallbacks(timeoutTask);
                    // A successful download keeps the screen open, now without a timeout, until a
                    // state report shows the new version.
                    detailText.setText(R.string.text_updata_download_ok);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetailLoaded(Map<String, String> various, List<String> timeList, int sta) {
        // Status 0 means the notes loaded; the map is keyed by version, and only the entry for
        // lastVer is shown.
        if (sta == 0) {
            StringBuffer sb = new StringBuffer();
            sb.append(getString(R.string.text_updata_detial));
            sb.append("\n");
            String info = various.get(Global.updateDeviceInfo.lastVer);
            sb.append(info);
            detailText.setText(sb.toString());
        } else {
            // Any non-zero status shows an error dialog whose confirm button closes the screen.
            AlertDialogUtils.showTipResDialog(context, R.string.text_get_updata_detial_fial,
                    new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                            FirmwareGoUpdateActivity.this.finish();
                        }
                    }, null, false, R.string.text_confirm, R.string.text_cancel);
        }
    }
}
