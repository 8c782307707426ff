/*
 * Builds the alarm screen in code: a red column with a warning title, the alarming device's name
 * and a confirm button. onCreate starts the alarm sound and registers a receiver for the
 * "finishActivity" broadcast. The button and the broadcast both just call finish, and onDestroy
 * undoes both steps, stopping the sound and clearing Global.mDialogActivity whichever way the
 * screen closed. The name comes from matching the deviceId extra against all devices of the homeId
 * extra.
 */
package com.sylarex.smartPartner.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.gl.DeviceInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.AlarmHelper;

/**
 * The alarm screen shown over everything when a device of a home raises an alarm
 * (action "showAlarmingView", extras homeId, deviceId, isFromUser): it names the device, sounds the
 * alarm, and closes with the sound stopped when the user confirms or when "finishActivity" is
 * broadcast for a newer alarm.
 */
public class DialogActivity extends AppCompatActivity {
    /**
     * Only finishes the screen; unregistering and stopping the sound are left to onDestroy.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String homeId = getIntent().getStringExtra("homeId");
        // A missing deviceId extra reads as 0.
        int deviceId = getIntent().getIntExtra("deviceId", 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.rgb(0xC6, 0x28, 0x28));

        TextView title = new TextView(this);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        title.setGravity(Gravity.CENTER);
        title.setText(R.string.text_warning);
        root.addView(title);

        TextView deviceText = new TextView(this);
        deviceText.setTextColor(Color.WHITE);
        deviceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        deviceText.setGravity(Gravity.CENTER);
        deviceText.setPadding(0, pad / 2, 0, pad);
        // Shows an empty name when the home or device cannot be found.
        deviceText.setText(deviceName(homeId, deviceId));
        root.addView(deviceText);

        Button confirm = new Button(this);
        confirm.setText(R.string.text_confirm);
        confirm.setOnClickListener(v -> finish());
        root.addView(confirm);
        setContentView(root);

        // Not exported, so broadcasts from other apps cannot close the screen; this registration
        // is paired with the unregister in onDestroy.
        ContextCompat.registerReceiver(this, finishReceiver, new IntentFilter("finishActivity"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        // The sound starts only after the screen is built, and it plays until onDestroy stops it.
        AlarmHelper.getInstance(this).play();
    }

    private String deviceName(String homeId, int deviceId) {
        // Without a homeId or a loaded Global.soLib the lookup is skipped and the name is empty.
        if (homeId != null && Global.soLib != null) {
            // The first device whose id matches wins.
            for (DeviceInfo device : Global.soLib.roomHandle.getDeviceListAll(homeId)) {
                if (device.mDeviceId == deviceId) {
                    return device.mName;
                }
            }
        }
        return "";
    }

    @Override
    protected void onDestroy() {
        // onDestroy follows finish from either the button or the broadcast, so this cleanup runs
        // once for either path.
        unregisterReceiver(finishReceiver);
        AlarmHelper.getInstance(this).stop();
        Global.mDialogActivity = false;
        super.onDestroy();
    }
}
