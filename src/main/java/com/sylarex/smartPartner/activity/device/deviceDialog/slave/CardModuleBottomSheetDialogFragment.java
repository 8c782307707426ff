/*
 * Bottom sheet for a single-switch card module: it shows switch A's note name and on/off state,
 * and sends a control request when the card is tapped. onStart registers for "thinkerSubStateOk",
 * asks the library for a state check, reads the name for switch index 1 once and draws. Each later
 * broadcast redraws from the library's current state while reusing that name.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.slave;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.data.Global;
import com.gl.SlaveStateInfo;

import java.util.Objects;

public class CardModuleBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {

    private CardView switchCard;
    private ImageView switchImage;
    private TextView switchNameText;
    private String switchName;
    private SlaveStateInfo slaveState;

    /**
     * Looks up the views and re-attaches the click listener on every call. The card takes the app
     * theme color when switch A is on and the dialog background when it is off. A null or empty
     * name shows the "no setting" text.
     */
    private void updateCard() {
        switchCard = (CardView) contentView.findViewById(R.id.fb_a);
        switchImage = (ImageView) contentView.findViewById(R.id.fb_a_img);
        switchNameText = (TextView) contentView.findViewById(R.id.fb_a_name);
        switchCard.setOnClickListener(this);
        slaveState = Global.soLib.slaveHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        if (TextUtils.isEmpty(switchName)) {
            switchNameText.setText(R.string.text_no_setting);
        } else {
            switchNameText.setText(switchName);
        }
        if (slaveState.mSwitchA) {
            switchImage.setImageResource(R.drawable.key_a_white);
            switchCard.setCardBackgroundColor(Objects.requireNonNull(getContext()).getResources().getColor(R.color.app_theme));
        } else {
            switchImage.setImageResource(R.drawable.key_a);
            switchCard.setCardBackgroundColor(Objects.requireNonNull(getContext()).getResources().getColor(R.color.dialog_bg));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        registerDeviceReceiver(filter);
        // updateCard below first shows whatever state the library already holds; the broadcast
        // registered above redraws it later.
        Global.soLib.deviceHandle.deviceSingleStateCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        switchName = Global.soLib.noteHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 1);
        updateCard();
    }

    @Override
    public void handleDeviceBroadcast(Intent intent) {
        super.handleDeviceBroadcast(intent);
        if ("thinkerSubStateOk".equals(intent.getAction())) {
            Log.e("CardModuleBottomSheet", "onMyReceive: ");
            updateCard();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The tap is handed to NewDeviceUtils.controlDevice with index 1. The card's color is
            // not changed here, only by the next state broadcast.
            case R.id.fb_a:
                NewDeviceUtils.controlDevice(getContext(), null, 1, 0);
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_card_module;
    }
}
