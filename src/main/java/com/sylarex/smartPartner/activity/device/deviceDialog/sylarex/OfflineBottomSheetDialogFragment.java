/*
 * Offline notice sheet: it fills a note with the current device's name. It closes when OK is
 * pressed or when a deviceInfoChange broadcast flags the device as deleted.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.sylarex;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.data.Global;

import java.util.Objects;

public class OfflineBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {

    public OfflineBottomSheetDialogFragment() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_offline;
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("deviceInfoChange");
        // Registers for deviceInfoChange, the only action handleDeviceBroadcast acts on.
        registerDeviceReceiver(filter);

        TextView deviceOfflineNoteTv = (TextView) contentView.findViewById(R.id.deviceOfflineNoteTv);
        contentView.findViewById(R.id.okBtn).setOnClickListener(this);
        // Both the global device and the note view are checked, so if either is null the note
        // keeps its layout text.
        if (Global.deviceInfo != null && deviceOfflineNoteTv != null) {
            // The note string is a format whose slot takes the device name.
            deviceOfflineNoteTv.setText(String.format(Objects.requireNonNull(getContext()).getString(R.string.text_device_offline_note), Global.deviceInfo.mName));
        }
    }

    @Override
    protected void handleDeviceBroadcast(Intent intent) {
        super.handleDeviceBroadcast(intent);
        switch (Objects.requireNonNull(intent.getAction())) {
            case "deviceInfoChange":
                // Only a deletion (isDevDel true) leads to dismissAllowingStateLoss(). Other info changes leave the
                // sheet as it is.
                if (intent.getBooleanExtra("isDevDel", false)) {
                    dismissAllowingStateLoss();
                }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.okBtn:
                // Plain dismiss here; the deletion path above uses dismissAllowingStateLoss
                // instead.
                dismiss();
                break;
            default:
                break;
        }
    }
}
