/*
 * Smart-device sheet with two card buttons that open activities: one opens the timing list, the
 * other opens AddYKBControlDevActivity. The timing card is hidden on TAIITSU builds. The second
 * card is shown only when the current user is admin of Global's home; both choices are made on
 * each onStart. A deviceInfoChange flagged isDevDel closes the sheet.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.sylarex;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.detailSylarex.smartPi.AddYKBControlDevActivity;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.OemUtils;
import com.sylarex.thinker.timing.SmartPiTimingListActivity;
import com.gl.CompanyType;

import java.util.Objects;

public class SmartPiBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {

    public SmartPiBottomSheetDialogFragment() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_smart_pi;
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("deviceInfoChange");
        registerDeviceReceiver(filter);

        CardView addTimingBtn = (CardView) contentView.findViewById(R.id.addTimingBtn);
        addTimingBtn.setOnClickListener(this);
        CardView timingOneHourThirtyMinBtn = (CardView) contentView.findViewById(R.id.timingOneHourThirtyMinBtn);
        timingOneHourThirtyMinBtn.setOnClickListener(this);
        // The hidden card still carries its click listener, but a view set to GONE receives no
        // clicks.
        if (OemUtils.getCompanyType() == CompanyType.TAIITSU) {
            addTimingBtn.setVisibility(View.GONE);
        }
        // Visibility is set both ways on each start, so a change of admin takes effect the next
        // time the sheet starts.
        if (Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId)) {
            timingOneHourThirtyMinBtn.setVisibility(View.VISIBLE);
        } else {
            timingOneHourThirtyMinBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void handleDeviceBroadcast(Intent intent) {
        super.handleDeviceBroadcast(intent);
        switch (intent.getAction()) {
            case "deviceInfoChange":
                // Only deletion closes the sheet; dismissAllowingStateLoss lets it close even
                // after the fragment state has been saved.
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
            case R.id.addTimingBtn:
                // If getContext() is null this throws NullPointerException instead of starting the
                // activity.
                Objects.requireNonNull(getContext()).startActivity(new Intent(getContext(), SmartPiTimingListActivity.class));
                break;
            case R.id.timingOneHourThirtyMinBtn:
                // No break: after the activity starts, control falls into default, which does
                // nothing more.
                Objects.requireNonNull(getContext()).startActivity(new Intent(getContext(), AddYKBControlDevActivity.class));
            default:
                break;
        }
    }
}
