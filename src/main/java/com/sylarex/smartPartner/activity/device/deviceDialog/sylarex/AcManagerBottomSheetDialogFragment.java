/*
 * Shows an air-conditioning manager sheet with control cards; a tap opens CenterAirSlaveCtrAty
 * with a ctrType byte taken from the card: 0 for ctrlAirConditionBtn, 1 for ctrlFreshBtn, 2 for
 * ctrlHeatBtn. It re-registers the base receiver on device-info changes, and a deleted device
 * closes the sheet.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.sylarex;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.slave.CenterAirSlaveCtrAty;

import java.util.Objects;

public class AcManagerBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_ac_manage;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Replaces the receiver registered by super.onStart; registerDeviceReceiver also adds
        // deviceDelete, so both delete paths still close the sheet.
        IntentFilter deviceChangeFilter = new IntentFilter();
        deviceChangeFilter.addAction("deviceInfoChange");
        registerDeviceReceiver(deviceChangeFilter);

        ((CardView) contentView.findViewById(R.id.ctrlAirConditionBtn)).setOnClickListener(this);
        ((CardView) contentView.findViewById(R.id.ctrlFreshBtn)).setOnClickListener(this);
        ((CardView) contentView.findViewById(R.id.ctrlFreshBtn)).setOnClickListener(this);
        ((CardView) contentView.findViewById(R.id.ctrlHeatBtn)).setOnClickListener(this);
    }

    @Override
    public void handleDeviceBroadcast(Intent intent) {
        // The base handles deletion first. A deleted device here also triggers dismissAllowingStateLoss().
        super.handleDeviceBroadcast(intent);
        switch (intent.getAction()) {
            case "deviceInfoChange":
                // Dismiss when the device was deleted
                boolean deviceDeleted = intent.getBooleanExtra("isDevDel", false);
                if (deviceDeleted) {
                    dismissAllowingStateLoss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The intent is built before the switch, so an id outside the three cards starts the
        // activity without a ctrType extra.
        Intent intent = new Intent(getContext(), CenterAirSlaveCtrAty.class);
        switch (id) {
            case R.id.ctrlAirConditionBtn:
                intent.putExtra("ctrType", (byte) 0);
                break;
            case R.id.ctrlFreshBtn:
                intent.putExtra("ctrType", (byte) 1);
                break;
            case R.id.ctrlHeatBtn:
                intent.putExtra("ctrType", (byte) 2);
                break;
            default:
                break;
        }
        // requireNonNull throws if the fragment is detached when the tap is handled.
        Objects.requireNonNull(getContext()).startActivity(intent);
    }
}
