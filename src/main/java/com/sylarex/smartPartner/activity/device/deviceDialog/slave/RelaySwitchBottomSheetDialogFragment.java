/*
 * Bottom sheet for an eight-road relay switch sub-device. onStart binds eight cards and name
 * labels and asks the native library for fresh state. It then labels each road with its stored
 * name or a default road text, and colours the cards from the state the library holds. Tapping a
 * card sends a control command for that road, and thinkerSubStateOk or deviceStateCtrlOk
 * broadcasts recolour the cards from the library's current state. Cards, labels and names are
 * eight parallel fields numbered 1 to 8, in the same road order as letters a to h in the view ids
 * and A to H in the state flags.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.slave;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.gl.DevConnectState;
import com.gl.SlaveStateInfo;

import java.util.Objects;

public class RelaySwitchBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {
    /**
     * Index n of the cards, labels and names all refer to road n; road 1 matches view ids fb_a and
     * fb_a_name and state flag mSwitchA.
     */
    private CardView roadCard1, roadCard2, roadCard3, roadCard4, roadCard5, roadCard6, roadCard7, roadCard8;
    private TextView roadNameText1, roadNameText2, roadNameText3, roadNameText4, roadNameText5, roadNameText6, roadNameText7, roadNameText8;
    /**
     * Names as returned by the library; they are read once per onStart and used only to fill the
     * labels there.
     */
    private String roadName1, roadName2, roadName3, roadName4, roadName5, roadName6, roadName7, roadName8;
    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_relay_switch;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("TAG1", "onStart");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("thinkerSubStateOk");
        intentFilter.addAction("deviceStateCtrlOk");

        registerDeviceReceiver(intentFilter);

        roadCard1 = contentView.findViewById(R.id.fb_a);
        roadCard2 = contentView.findViewById(R.id.fb_b);
        roadCard3 = contentView.findViewById(R.id.fb_c);
        roadCard4 = contentView.findViewById(R.id.fb_d);
        roadCard5 = contentView.findViewById(R.id.fb_e);
        roadCard6 = contentView.findViewById(R.id.fb_f);
        roadCard7 = contentView.findViewById(R.id.fb_g);
        roadCard8 = contentView.findViewById(R.id.fb_h);

        roadNameText1 = contentView.findViewById(R.id.fb_a_name);
        roadNameText2 = contentView.findViewById(R.id.fb_b_name);
        roadNameText3 = contentView.findViewById(R.id.fb_c_name);
        roadNameText4 = contentView.findViewById(R.id.fb_d_name);
        roadNameText5 = contentView.findViewById(R.id.fb_e_name);
        roadNameText6 = contentView.findViewById(R.id.fb_f_name);
        roadNameText7 = contentView.findViewById(R.id.fb_g_name);
        roadNameText8 = contentView.findViewById(R.id.fb_h_name);

        roadCard1.setOnClickListener(this);
        roadCard2.setOnClickListener(this);
        roadCard3.setOnClickListener(this);
        roadCard4.setOnClickListener(this);
        roadCard5.setOnClickListener(this);
        roadCard6.setOnClickListener(this);
        roadCard7.setOnClickListener(this);
        roadCard8.setOnClickListener(this);
        // The state reply arrives as thinkerSubStateOk and recolours the cards; until then
        // updateCardColors uses the state the library already has.
        Global.soLib.singleHandle.deviceSingleStateCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);

        // Road numbers passed to the library start at 1, so roadName1 holds the name of road 1.
        roadName1 = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 1);
        roadName2 = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 2);
        roadName3 = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 3);
        roadName4 = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 4);
        roadName5 = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 5);
        roadName6 = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 6);
        roadName7 = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 7);
        roadName8 = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 8);

        // An empty or null name falls back to the numbered default text; for example, road 3 with
        // no stored name shows text_road3.
        if (TextUtils.isEmpty(roadName1)) {
            roadNameText1.setText(R.string.text_road1);
        } else {
            roadNameText1.setText(roadName1);
        }

        if (TextUtils.isEmpty(roadName2)) {
            roadNameText2.setText(R.string.text_road2);
        } else {
            roadNameText2.setText(roadName2);
        }

        if (TextUtils.isEmpty(roadName3)) {
            roadNameText3.setText(R.string.text_road3);
        } else {
            roadNameText3.setText(roadName3);
        }

        if (TextUtils.isEmpty(roadName4)) {
            roadNameText4.setText(R.string.text_road4);
        } else {
            roadNameText4.setText(roadName4);
        }

        if (TextUtils.isEmpty(roadName5)) {
            roadNameText5.setText(R.string.text_road5);
        } else {
            roadNameText5.setText(roadName5);
        }

        if (TextUtils.isEmpty(roadName6)) {
            roadNameText6.setText(R.string.text_road6);
        } else {
            roadNameText6.setText(roadName6);
        }

        if (TextUtils.isEmpty(roadName7)) {
            roadNameText7.setText(R.string.text_road7);
        } else {
            roadNameText7.setText(roadName7);
        }

        if (TextUtils.isEmpty(roadName8)) {
            roadNameText8.setText(R.string.text_road8);
        } else {
            roadNameText8.setText(roadName8);
        }

        updateCardColors();
    }

    @Override
    public void handleDeviceBroadcast(Intent intent) {
        // A state report and a control acknowledgement both lead to the same redraw from the
        // library's state.
        switch (intent.getAction()) {
            case "thinkerSubStateOk":
                updateCardColors();
                break;
            case "deviceStateCtrlOk":
                updateCardColors();
                break;
        }
    }

    /**
     * Reads the slave state once and colours every card, using app_theme when the road's switch
     * flag is true and dialog_bg when it is false. If the device is reported offline, a toast is
     * shown on each call, but the cards are still coloured from the flags the library holds.
     */
    public void updateCardColors() {
        SlaveStateInfo slaveState = Global.soLib.thinkerHandle
                .getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        if (slaveState.mOnline == DevConnectState.OFFLINE) {
            ToastUtils.show(getContext(), R.string.text_dev_offline);
        }
        // requireNonNull throws if getContext returns null, so this needs the fragment to be
        // attached when a broadcast triggers the redraw.
        roadCard1.setCardBackgroundColor(slaveState.mSwitchA ?  Objects.requireNonNull(getContext()).getResources().getColor(R.color.app_theme) : Objects.requireNonNull(getContext()).getResources().getColor(R.color.dialog_bg));
        roadCard2.setCardBackgroundColor(slaveState.mSwitchB ?  Objects.requireNonNull(getContext()).getResources().getColor(R.color.app_theme) : Objects.requireNonNull(getContext()).getResources().getColor(R.color.dialog_bg));
        roadCard3.setCardBackgroundColor(slaveState.mSwitchC ?  Objects.requireNonNull(getContext()).getResources().getColor(R.color.app_theme) : Objects.requireNonNull(getContext()).getResources().getColor(R.color.dialog_bg));
        roadCard4.setCardBackgroundColor(slaveState.mSwitchD ?  Objects.requireNonNull(getContext()).getResources().getColor(R.color.app_theme) : Objects.requireNonNull(getContext()).getResources().getColor(R.color.dialog_bg));
        roadCard5.setCardBackgroundColor(slaveState.mSwitchE ?  Objects.requireNonNull(getContext()).getResources().getColor(R.color.app_theme) : Objects.requireNonNull(getContext()).getResources().getColor(R.color.dialog_bg));
        roadCard6.setCardBackgroundColor(slaveState.mSwitchF ?  Objects.requireNonNull(getContext()).getResources().getColor(R.color.app_theme) : Objects.requireNonNull(getContext()).getResources().getColor(R.color.dialog_bg));
        roadCard7.setCardBackgroundColor(slaveState.mSwitchG ?  Objects.requireNonNull(getContext()).getResources().getColor(R.color.app_theme) : Objects.requireNonNull(getContext()).getResources().getColor(R.color.dialog_bg));
        roadCard8.setCardBackgroundColor(slaveState.mSwitchH ?  Objects.requireNonNull(getContext()).getResources().getColor(R.color.app_theme) : Objects.requireNonNull(getContext()).getResources().getColor(R.color.dialog_bg));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Cards a to h send control for roads 1 to 8, with null and 0 as the other arguments for
        // all eight. The colour change waits for the reply broadcast.
        switch (v.getId()) {
            case R.id.fb_a:
                NewDeviceUtils.controlDevice(getContext(), null, 1, 0);
                break;
            case R.id.fb_b:
                NewDeviceUtils.controlDevice(getContext(), null, 2, 0);
                break;
            case R.id.fb_c:
                NewDeviceUtils.controlDevice(getContext(), null, 3, 0);
                break;
            case R.id.fb_d:
                NewDeviceUtils.controlDevice(getContext(), null, 4, 0);
                break;
            case R.id.fb_e:
                NewDeviceUtils.controlDevice(getContext(), null, 5, 0);
                break;
            case R.id.fb_f:
                NewDeviceUtils.controlDevice(getContext(), null, 6, 0);
                break;
            case R.id.fb_g:
                NewDeviceUtils.controlDevice(getContext(), null, 7, 0);
                break;
            case R.id.fb_h:
                NewDeviceUtils.controlDevice(getContext(), null, 8, 0);
                break;
        }
    }
}
