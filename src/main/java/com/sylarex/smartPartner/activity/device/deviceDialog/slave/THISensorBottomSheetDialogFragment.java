/*
 * Shows a temperature, humidity and illuminance sensor slave in a bottom sheet. onStart binds a
 * dial and four text views, registers for state and temperature/humidity offset broadcasts and
 * requests fresh state. Either broadcast reruns refreshData, which reads the cached slave state.
 * refreshData puts the temperature on the dial and labels humidity and light levels by fixed
 * thresholds. It shows placeholders when the device is offline.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.slave;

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
import com.gl.SlaveStateInfo;

public class THISensorBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {
    private ClockView dashBoard;
    private TextView humidityStatusText;
    private TextView lightStatusText;
    private TextView humidityText;
    private TextView lightText;

    /**
     * Starts true and is set to false after the first offline alert. Nothing sets it back, so the
     * alert shows at most once per fragment instance.
     */
    private boolean offlineAlertShow = true;


    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_thi_sensor;
    }


    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        filter.addAction("fromDeviceTempHumOffsetSetOk");
        registerDeviceReceiver(filter);

        dashBoard = contentView.findViewById(R.id.dashBoard);
        humidityStatusText = contentView.findViewById(R.id.curHumilityStatusTv);
        lightStatusText = contentView.findViewById(R.id.curLightIntensityStatusTv);
        humidityText = contentView.findViewById(R.id.curHumilityTv);
        lightText = contentView.findViewById(R.id.curLightIntensityTv);
        Global.soLib.deviceHandle.deviceSingleStateCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        refreshData();
    }

    @Override
    public void handleDeviceBroadcast(Intent intent) {
        super.handleDeviceBroadcast(intent);
        switch (intent.getAction()) {
            case "fromDeviceTempHumOffsetSetOk":
            case "thinkerSubStateOk":
                refreshData();
                break;
            default:
                break;
        }
    }

    private void refreshData() {
        SlaveStateInfo stateInfo = Global.soLib.slaveHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        if (stateInfo.mOnline == DevConnectState.OFFLINE) {
            if (offlineAlertShow) {
                offlineAlertShow = false;
                AlertDialogUtils.showTipResDialog(getContext(), R.string.text_offline,
                        new OnDialogBtnClickListenerImp() {
                        }, null, false, R.string.text_confirm,
                        R.string.text_cancel);
            }
            // Offline only blanks the humidity and light numbers. The dial and status lines keep
            // whatever they showed before.
            humidityText.setText("--");
            lightText.setText("--");
            return;
        }
        // Temperature arrives in tenths of a degree, so 235 shows as 23.5.
        dashBoard.setValue(stateInfo.mRelayTemperatureTen / 10.0f);
        int curHumidity = stateInfo.mRelayHumidity;
        String humilityStatus;
        // Below 40 reads as dry, 40 to 70 inclusive as comfortable, and above 70 as moist. For
        // example, 70 is comfortable and 71 is moist.
        if (curHumidity < 40) {
            humilityStatus = getContext().getString(R.string.text_dry);
        } else if (curHumidity <= 70) {
            humilityStatus = getContext().getString(R.string.text_comfortable);
        } else {
            humilityStatus = getContext().getString(R.string.text_moist);
        }
        humidityStatusText.setText(String.format(getContext().getString(R.string.text_cur_humility), humilityStatus));
        humidityText.setText(String.valueOf(curHumidity));

        int curLightIntensity = stateInfo.mIlluminance;
        // Illuminance below 100 reads as dark, and 100 or more as bright.
        String lightIntensityStatus = (curLightIntensity < 100) ? getContext().getString(R.string.text_dark) : getContext().getString(R.string.text_bright);
        lightStatusText.setText(String.format(getContext().getString(R.string.text_cur_light_intensity), lightIntensityStatus));
        lightText.setText(String.valueOf(curLightIntensity));
    }
}
