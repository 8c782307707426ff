/*
 * Edits the minimum and maximum color temperature of one light channel ("road") of the current
 * device. initView fills both fields from Global.colorTempRangeInfoList. onClick checks the pair,
 * sends an UPDATE through the device handle, shows a loading dialog and arms a timeout.
 * onMyReceive closes the screen once the device confirms. onCreate builds timeoutTask right after
 * initView, so it exists before any click can post it.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.dimmer;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.gl.ActionFullType;
import com.gl.ColorTempRangeInfo;

//设备界面 调色温
public class ColorTemperatureSettingActivity extends BaseActivity {

    private EditText minTempInput;
    private EditText maxTempInput;
    private Button okButton;

    private int minTemp = 3000;
    private int maxTemp = 6000;
    private TimeoutRunnable timeoutTask;
    /**
     * One-based channel number from the "road" extra, default 1; the list and ColorTempRangeInfo
     * use road minus one, so road 2 reads entry 1.
     */
    private int roadIndex = 1;


    @Override
    public void initView() {

        minTempInput = findViewById(R.id.minTempEdt);
        maxTempInput = findViewById(R.id.maxTempEdt);
        okButton = findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);
        roadIndex = getIntent().getIntExtra("road", 1);

        minTemp = Global.colorTempRangeInfoList.get(roadIndex - 1).mTempMin;
        maxTemp = Global.colorTempRangeInfoList.get(roadIndex - 1).mTempMax;
        minTempInput.setText("" + minTemp);
        maxTempInput.setText("" + maxTemp);

        // Puts the cursor after the prefilled digits so that typing appends to them.
        minTempInput.setSelection(minTempInput.getText().length());
        maxTempInput.setSelection(maxTempInput.getText().length());
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        String minTStr = minTempInput.getText().toString();
        String maxTStr = maxTempInput.getText().toString();
        if (!TextUtils.isEmpty(minTStr) && !TextUtils.isEmpty(maxTStr)) {
            minTemp = Integer.valueOf(minTStr);
            maxTemp = Integer.valueOf(maxTStr);
            // Equal values are rejected as well: 6000 and 6000 stop here.
            if (minTemp >= maxTemp) {
                ToastUtils.show(context, R.string.text_invalid);
                return;
            }
            // The accepted span is 2000 to 10000 inclusive: 1800 to 6500 fails, while 3000 to 6000
            // passes.
            if (minTemp < 2000 || maxTemp > 10000) {
                ToastUtils.show(context, R.string.text_color_temp_region_error);
                return;
            }
            // The constructor takes the zero-based channel index, then the maximum, then the
            // minimum.
            ColorTempRangeInfo info = new ColorTempRangeInfo(roadIndex - 1, maxTemp, minTemp);
            Global.soLib.deviceHandle.toDeviceColorTemAct(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, ActionFullType.UPDATE, info);
            LoadingDialogUtils.show(context);
            // The dialog stays up until fromDeviceColorTemActOk arrives, which also removes this
            // 5000 ms callback, or until the callback closes it.
            handler.postDelayed(timeoutTask, 5000);
        } else {
            // If either field is empty, nothing is sent.
            ToastUtils.show(context, R.string.text_input_blank);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_temp_set);
        initView();
        timeoutTask = new TimeoutRunnable(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("fromDeviceColorTemActOk");
        registerReceiver(filter);
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        switch (intent.getAction()) {
            case "fromDeviceColorTemActOk":
                // Confirmation closes the dialog, cancels the pending 5000 ms timeout and leaves
                // the screen.
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(timeoutTask);
                finish();
                break;
            default:
                break;
        }
    }
}
