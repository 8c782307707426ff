/*
 * Fetches the account's cameras on a worker thread and, back on the UI thread, copies them into
 * Global.ezDeviceInfoList and builds one "name (serial)" label per camera. Tapping a row parcels
 * the camera at the same index of the global list and opens its settings page.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.videogo.ui.cameraList;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.EzvizApplication;
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.deviceMgt.EZDeviceSettingActivity;
import com.sylarex.smartPartner.data.Global;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The cameras of the signed-in EZVIZ account, loaded from the EZVIZ cloud into
 * Global.ezDeviceInfoList. A tap opens the camera's settings.
 */
public class EZCameraListActivity extends BaseActivity {
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView messageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_list);
        initView();
        loadCameras();
    }

    @Override
    public void initView() {
        messageText = findViewById(R.id.messageTv);
        ListView listView = findViewById(R.id.listView);
        // The adapter is backed by the names list itself, so changing that list and calling
        // notifyDataSetChanged refreshes the rows.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Bundle bundle = new Bundle();
            // Row position indexes the global list directly. This matches only because both lists
            // are refilled together, in the same order, on the UI thread.
            bundle.putParcelable("com.videogo.EXTRA_DEVICE_INFO", Global.ezDeviceInfoList.get(position));
            Intent intent = new Intent(context, EZDeviceSettingActivity.class);
            intent.putExtra("Bundle", bundle);
            startActivity(intent);
        });
    }

    private void loadCameras() {
        messageText.setText("Loading...");
        // The network call cannot run on the UI thread, hence the worker thread.
        new Thread(() -> {
            EZOpenSDK sdk = EzvizApplication.getOpenSDK();
            try {
                // A missing SDK is turned into a BaseException so it reaches the same failure
                // message as a cloud error.
                if (sdk == null) {
                    throw new BaseException("EZVIZ SDK not started", 0);
                }
                // Asks for page 0 with up to 50 cameras; an account with more shows only the first
                // 50.
                final List<EZDeviceInfo> list = sdk.getDeviceList(0, 50);
                // Both lists and the adapter are touched only on the UI thread, so a tap never
                // sees a half-filled list.
                runOnUiThread(() -> {
                    Global.ezDeviceInfoList.clear();
                    Global.ezDeviceInfoList.addAll(list);
                    names.clear();
                    for (EZDeviceInfo info : list) {
                        names.add(info.getDeviceName() + " (" + info.getDeviceSerial() + ")");
                    }
                    adapter.notifyDataSetChanged();
                    // An empty account shows "No cameras"; otherwise the loading message is
                    // cleared.
                    messageText.setText(list.isEmpty() ? "No cameras" : "");
                });
            } catch (final BaseException e) {
                runOnUiThread(() -> messageText.setText("Loading failed: " + e.getMessage()));
            }
        }).start();
    }
}
