/*
 * Shows one camera's serial and online state from the parcel it was opened with, and renames the
 * camera. The rename call blocks, so it runs on a worker thread, and its success or failure
 * message is posted back to the UI thread.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.videogo.deviceMgt;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.EzvizApplication;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

/**
 * Settings of one EZVIZ camera (the "com.videogo.EXTRA_DEVICE_INFO" parcel in the "Bundle" extra):
 * its serial and state, and renaming it in the EZVIZ cloud.
 */
public class EZDeviceSettingActivity extends BaseActivity {
    private EZDeviceInfo deviceInfo;
    private EditText nameEdit;
    private TextView messageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_list);
        Bundle bundle = getIntent().getBundleExtra("Bundle");
        // A missing bundle or parcel closes the page before any view reads deviceInfo.
        deviceInfo = bundle == null ? null : bundle.getParcelable("com.videogo.EXTRA_DEVICE_INFO");
        if (deviceInfo == null) {
            finish();
            return;
        }
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.titleTv)).setText(deviceInfo.getDeviceSerial());
        messageText = findViewById(R.id.messageTv);
        // Only status 1 counts as online; every other value shows Offline.
        messageText.setText(deviceInfo.getStatus() == 1 ? "Online" : "Offline");
        nameEdit = findViewById(R.id.inputEdit);
        nameEdit.setVisibility(View.VISIBLE);
        nameEdit.setText(deviceInfo.getDeviceName());
        TextView saveButton = findViewById(R.id.actionBtn);
        saveButton.setText("Rename");
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(v -> rename(nameEdit.getText().toString().trim()));
    }

    private void rename(final String name) {
        // The caller trims the name, so a blank or space-only name sends no request.
        if (name.isEmpty()) {
            return;
        }
        // A new thread is started for each tap, so rapid taps can send overlapping renames.
        new Thread(() -> {
            try {
                EzvizApplication.getOpenSDK().setDeviceName(deviceInfo.getDeviceSerial(), name);
                // Views may only be changed on the UI thread, so both outcomes are posted back
                // with runOnUiThread.
                runOnUiThread(() -> messageText.setText("Renamed"));
            } catch (final BaseException e) {
                runOnUiThread(() -> messageText.setText("Rename failed: " + e.getMessage()));
            }
        }).start();
    }
}
