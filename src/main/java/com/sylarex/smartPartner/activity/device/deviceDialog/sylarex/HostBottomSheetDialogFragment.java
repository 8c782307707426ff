/*
 * Shows a host's temperature on the dial and its humidity as a number plus a dry, comfortable or
 * moist label. Both are reread whenever a sub-state or temperature-humidity-offset broadcast
 * arrives. onStart asks the device handle for a fresh state check and then draws what is already
 * held, leaving later updates to those broadcasts. When the device reads as offline, the humidity
 * shows '--' and an offline tip appears once per sheet instance. A deviceInfoChange that marks
 * deletion closes the sheet.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.sylarex;

import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.view.ClockView;
import com.gl.DevConnectState;
import com.gl.DeviceMainType;
import com.gl.SlaveStateInfo;
import com.gl.TempAndHumInfo;

import java.util.Objects;

/**
 * Bottom sheet for a host device: a temperature dial plus a humidity value and label. SYLAREX
 * main-type devices are read through the device and thinker handles; any other type is read
 * through the slave handle.
 */
public class HostBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {

    private ClockView clockView;
    private TextView humidityStatusTv;
    private TextView humidityTv;
    /**
     * True until the offline tip has been shown. It is cleared on the first show, so in either
     * branch the tip appears at most once per instance.
     */
    private boolean offlineDialogShown = true;

    public HostBottomSheetDialogFragment() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_host;
    }

    @Override
    public void onStart() {
        super.onStart();
        clockView = (ClockView) contentView.findViewById(R.id.dashBoard);
        humidityStatusTv = (TextView) contentView.findViewById(R.id.curHumilityStatusTv);
        humidityTv = (TextView) contentView.findViewById(R.id.curHumilityTv);

        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        filter.addAction("fromDeviceTempHumOffsetSetOk");
        filter.addAction("deviceInfoChange");
        registerDeviceReceiver(filter);

        // Requests a state check without waiting for it; refreshTempHumidity runs straight after
        // on the data already held.
        Global.soLib.deviceHandle.deviceSingleStateCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);

        refreshTempHumidity();
    }

    @Override
    protected void handleDeviceBroadcast(Intent intent) {
        super.handleDeviceBroadcast(intent);
        switch (intent.getAction()) {
            case "thinkerSubStateOk":
            case "fromDeviceTempHumOffsetSetOk":
                refreshTempHumidity();
                break;
            case "deviceInfoChange":
                // Only a deletion (isDevDel true) leads to dismissAllowingStateLoss(). Other device info changes are
                // ignored.
                if (intent.getBooleanExtra("isDevDel", false)) {
                    dismissAllowingStateLoss();
                }
            default:
                break;
        }
    }

    /**
     * Both branches follow one flow: when offline, humidity is set to '--' and the tip is shown
     * once, while the dial and label keep their last values. When online, temperature and humidity
     * are drawn.
     */
    private void refreshTempHumidity() {
        if (Global.deviceInfo.getMainType() == DeviceMainType.SYLAREX) {
            if (Global.soLib.deviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId).mState
                    == DevConnectState.OFFLINE) {
                if (offlineDialogShown) {
                    offlineDialogShown = false;
                    AlertDialogUtils.showTipResDialog(getContext(), R.string.text_offline,
                            new OnDialogBtnClickListenerImp() {}, null, false, R.string.text_confirm,
                            R.string.text_cancel);
                }
                humidityTv.setText("--");
            } else {
                TempAndHumInfo tempAndHumInfo = Global.soLib.thinkerHandle.getThinkerTempAndHum(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                // Temperature arrives in tenths of a degree, e.g. 235 becomes 23.5 on the dial.
                clockView.setValue(tempAndHumInfo.mTemperatureTen / 10f);
                int humidity = tempAndHumInfo.mHumidity;
                String humidityString;
                // Bands: below 40 is dry, above 70 is moist, and 40 to 70 inclusive is
                // comfortable, e.g. 40 is comfortable and 71 is moist.
                if (humidity < 40) {
                    humidityString = Objects.requireNonNull(getContext()).getString(R.string.text_dry);
                } else if (humidity > 70) {
                    humidityString = Objects.requireNonNull(getContext()).getString(R.string.text_moist);
                } else {
                    humidityString = Objects.requireNonNull(getContext()).getString(R.string.text_comfortable);
                }
                // The label string is a format with one slot, filled by the band text.
                humidityStatusTv.setText(String.format(getContext().getString(R.string.text_cur_humility), humidityString));
                humidityTv.setText(String.valueOf(humidity));
            }
        } else {
            // One slave state read serves both the online check and the readings.
            SlaveStateInfo info = Global.soLib.slaveHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
            if (info.getOnline() == DevConnectState.OFFLINE) {
                if (offlineDialogShown) {
                    offlineDialogShown = false;
                    AlertDialogUtils.showTipResDialog(getContext(), R.string.text_offline,
                            new OnDialogBtnClickListenerImp() {}, null, false, R.string.text_confirm,
                            R.string.text_cancel);
                }
                humidityTv.setText("--");
                // Stops here, so no readings are drawn while offline.
                return;
            }

            // Same tenths scaling and humidity bands as the SYLAREX branch.
            clockView.setValue(info.getRelayTemperatureTen() / 10f);
            int humidity = info.getRelayHumidity();
            String humidityString;
            if (humidity < 40) {
                humidityString = Objects.requireNonNull(getContext()).getString(R.string.text_dry);
            } else if (humidity > 70) {
                humidityString = Objects.requireNonNull(getContext()).getString(R.string.text_moist);
            } else {
                humidityString = Objects.requireNonNull(getContext()).getString(R.string.text_comfortable);
            }
            humidityStatusTv.setText(String.format(getContext().getString(R.string.text_cur_humility), humidityString));
            humidityTv.setText(String.valueOf(humidity));
        }
    }
}
