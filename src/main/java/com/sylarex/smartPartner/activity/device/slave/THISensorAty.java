/*
 * Shows the live temperature, humidity and light readings of the sensor device that Global
 * currently points at. updateSensorData reads the stored slave state from the native library
 * handle and writes it into the dial and four text views. It runs from initView, again after
 * onCreate sends a single-state check request, and again whenever a state or offset-set broadcast
 * arrives. Temperature arrives in tenths of a degree, so 235 shows as 23.5. For an offline device
 * the numeric fields show "--", while the dial and status labels still take the stored values.
 */
package com.sylarex.smartPartner.activity.device.slave;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.view.ClockView;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.DevConnectState;
import com.gl.SlaveStateInfo;

public class THISensorAty extends BaseActivity {

    //UI
    private CommonToolbar toolbar;
    //刻度盘
    private ClockView clockView;
    //当前湿度状态
    private TextView humidityStatusText;
    //当前光照状态
    private TextView lightIntensityStatusText;
    //当前湿度
    private TextView humidityText;
    //当前光照强度
    private TextView lightIntensityText;

    //以下为逻辑变量
    private SlaveStateInfo slaveState;
    /**
     * Starts true and is cleared the first time the offline dialog appears, so later refreshes
     * while offline do not open more dialogs on this screen instance.
     */
    private boolean offlineDialogShown = true;

    /**
     * 根据数据更新UI
     */
    private void updateSensorData() {
        // The home and device ids are read from Global on every call, so each refresh follows
        // whichever device Global points at at that moment.
        slaveState = Global.soLib.slaveHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        if (slaveState.mOnline == DevConnectState.OFFLINE) {
            if (offlineDialogShown) {
                offlineDialogShown = false;
                AlertDialogUtils.showTipResDialog(context, R.string.text_offline, new OnDialogBtnClickListenerImp() {
                }, null, false, R.string.text_confirm, R.string.text_cancel);
            }
            //设备离线，传感器设备显示不可用
            humidityText.setText("--");
            // The method does not return here, so the dial and status labels below are still
            // filled from the stored state.
            lightIntensityText.setText("--");
        }
        //温度转成度
        clockView.setValue((float) slaveState.mRelayTemperatureTen / 10);
        //湿度
        int humil = slaveState.mRelayHumidity;
        String humilStatus;
        // Humidity bands: below 40 is dry, 40 to 70 inclusive is comfortable, and above 70 is
        // moist. For example, 70 gives comfortable and 71 gives moist.
        if (humil < 40) {
            humilStatus = context.getString(R.string.text_dry);
        } else if (humil <= 70) {
            humilStatus = context.getString(R.string.text_comfortable);
        } else {
            humilStatus = context.getString(R.string.text_moist);
        }
        humidityStatusText.setText(String.format(context.getString(R.string.text_cur_humility),humilStatus));
        // The number is written only when online, so an offline device keeps the "--" set above.
        if (slaveState.mOnline != DevConnectState.OFFLINE) {
            humidityText.setText(String.valueOf(humil));
        }
        //光强
        int lux = slaveState.mIlluminance;
        // The cut-off is 100: 99 lux reads as dark, and 100 or more reads as bright.
        String luxStatus = lux < 100 ? context.getString(R.string.text_dark) : context.getString(R.string.text_bright);
        lightIntensityStatusText.setText(String.format(context.getString(R.string.text_cur_light_intensity),luxStatus));
        if (slaveState.mOnline != DevConnectState.OFFLINE) {
            lightIntensityText.setText(String.valueOf(lux));
        }
    }

    /**
     * 点击右键打开设置页面
     */
    private void openSlaveDetail() {
        Intent intent = new Intent(context, GLSlaveDetail.class);
        startActivity(intent);
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(com.sylarex.smart.v2.R.id.title);
        clockView = (ClockView) findViewById(R.id.dashBoard);
        humidityStatusText = (TextView) findViewById(R.id.curHumilityStatusTv);
        lightIntensityStatusText = (TextView) findViewById(R.id.curLightIntensityStatusTv);
        humidityText = (TextView) findViewById(R.id.curHumilityTv);
        lightIntensityText = (TextView) findViewById(R.id.curLightIntensityTv);
        // The toolbar's right button opens the slave detail screen.
        toolbar.setRightClick(this::openSlaveDetail);
        updateSensorData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thi_sensor);

        initView();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("thinkerSubStateOk");
        iFilter.addAction("fromDeviceTempHumOffsetSetOk");
        registerReceiver(iFilter);

        // Asks the device for its current state. The updateSensorData call below redraws from what
        // is already stored, and later changes come in through the two broadcast actions
        // registered above.
        Global.soLib.deviceHandle.deviceSingleStateCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        updateSensorData();
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        // Any other action is left to BaseActivity's handling alone.
        switch (intent.getAction()) {
            case "thinkerSubStateOk":
            case "fromDeviceTempHumOffsetSetOk":
                updateSensorData();
                break;
        }
    }
}
