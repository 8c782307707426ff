/*
 * Reuses the list layout as a form and pre-fills the serial from the intent. Search queries the
 * EZVIZ cloud on a worker thread. A found camera opens EzCameraBindActivity with its name and
 * serial and closes this page, and any error shows a message instead.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.videogo.ui.deviceList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.addGuide.camera.EzCameraBindActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.EzvizApplication;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

/**
 * Looks an EZVIZ camera up by its serial ("SerialNo" extra pre-fills it) in the EZVIZ cloud and, if
 * found, opens its bind page with its name and serial.
 */
public class SeriesNumSearchActivity extends BaseActivity {
    private EditText serialEdit;
    private TextView messageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_list);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.titleTv)).setText("Camera serial number");
        serialEdit = findViewById(R.id.inputEdit);
        serialEdit.setVisibility(View.VISIBLE);
        String serial = getIntent().getStringExtra("SerialNo");
        // A missing extra leaves the field empty rather than showing "null".
        serialEdit.setText(serial == null ? "" : serial);
        messageText = findViewById(R.id.messageTv);
        TextView searchButton = findViewById(R.id.actionBtn);
        searchButton.setText("Search");
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(v -> search(serialEdit.getText().toString().trim()));
    }

    private void search(final String serial) {
        // A blank serial after trimming starts no search.
        if (serial.isEmpty()) {
            return;
        }
        messageText.setText("Searching...");
        new Thread(() -> {
            EZOpenSDK sdk = EzvizApplication.getOpenSDK();
            try {
                // A missing SDK is raised as a BaseException so it ends in the same "No camera
                // found" message.
                if (sdk == null) {
                    throw new BaseException("EZVIZ SDK not started", 0);
                }
                // A serial the cloud does not know ends in the catch below, not in a null info.
                final EZDeviceInfo info = sdk.getDeviceInfo(serial);
                runOnUiThread(() -> {
                    Intent intent = new Intent(context, EzCameraBindActivity.class);
                    intent.putExtra("dev_name", info.getDeviceName());
                    intent.putExtra("dev_uid", info.getDeviceSerial());
                    startActivity(intent);
                    // Finishing after starting the bind page means Back from the bind page skips
                    // this search.
                    finish();
                });
            } catch (final BaseException e) {
                // Runs on the UI thread because the message is a view.
                runOnUiThread(() -> messageText.setText("No camera found: " + e.getMessage()));
            }
        }).start();
    }
}
