/*
 * Bottom sheet for a manipulator sub-device that shows whether it is open or closed and sends a
 * control command when its card is tapped. onStart requests fresh state from the native library
 * and shows the state the library already holds. Each thinkerSubStateOk broadcast then redraws the
 * text from the library's current state.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.slave;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.data.Global;
import com.gl.SlaveStateInfo;

import java.util.Objects;

public class ManipulatorBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {

    private TextView devStateText;

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_manipulator;
    }

    @Override
    public void onStart() {
        super.onStart();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("thinkerSubStateOk");

        registerDeviceReceiver(intentFilter);

        devStateText = contentView.findViewById(R.id.devStateTv);
        CardView switchLayout  = contentView.findViewById(R.id.switch_view);
        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends control for road 1 of the current device. Nothing is redrawn here; the new
                // state appears when thinkerSubStateOk arrives.
                NewDeviceUtils
                        .controlDevice(getContext(), null, 1, 0);
            }
        });
        Global.soLib.singleHandle.deviceSingleStateCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);

        updateStateText();
    }

    @Override
    public void handleDeviceBroadcast(Intent intent) {
        super.handleDeviceBroadcast(intent);
        if ("thinkerSubStateOk".equals(intent.getAction())) {
            updateStateText();
        }
    }

    private void updateStateText() {
        // A true mManipulatorState shows the open text, and false shows the closed text.
        SlaveStateInfo slaveState = Global.soLib.thinkerHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        devStateText.setText(slaveState.mManipulatorState ? Objects.requireNonNull(getContext()).getResources().getString(R.string.text_curtain_open) : Objects.requireNonNull(getContext()).getResources().getString(R.string.text_curtain_close));
    }
}
