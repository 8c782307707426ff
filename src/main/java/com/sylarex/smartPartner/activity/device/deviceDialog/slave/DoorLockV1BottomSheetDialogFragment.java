/*
 * Shows one card that, when tapped, calls NewDeviceUtils.controlDevice with the fragment's
 * context, a null second argument and the values 1 and 0. The sheet keeps no state of its own and
 * registers no broadcasts.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.slave;

import android.view.View;

import androidx.cardview.widget.CardView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;

public class DoorLockV1BottomSheetDialogFragment extends BaseBottomSheetDialogFragment {
    @Override
    public void onStart() {
        super.onStart();
        CardView cardView = contentView.findViewById(R.id.switch_view);
        cardView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewDeviceUtils.controlDevice(getContext(), null, 1, 0);
                    }
                });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_door_look_v1;
    }
}
