/*
 * Bottom sheet for an eight-switch connect module, showing switches A to H as cards whose color
 * follows each switch's on/off state. onStart registers for "thinkerSubStateOk", requests a state
 * check, binds the eight cards and their name labels, reads note names for switch indexes 1 to 8
 * and then colors the cards. Names are read only at start; each later broadcast calls
 * refreshCards, which recolors the cards from the library's current slave state.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.slave;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.gl.DevConnectState;
import com.gl.SlaveStateInfo;

import java.util.Objects;

public class ConnectModuleBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {

    /**
     * One card per switch, A to H in order; only refreshCards sets their colors.
     */
    private CardView cardA;
    private CardView cardB;
    private CardView cardC;
    private CardView cardD;
    private CardView cardE;
    private CardView cardF;
    private CardView cardG;
    private CardView cardH;
    /**
     * Name labels for the same switches, filled once in onStart.
     */
    private TextView nameTextA;
    private TextView nameTextB;
    private TextView nameTextC;
    private TextView nameTextD;
    private TextView nameTextE;
    private TextView nameTextF;
    private TextView nameTextG;
    private TextView nameTextH;
    /**
     * Note names read for indexes 1 (A) to 8 (H); null or empty means no name is set.
     */
    private String switchNameA;
    private String switchNameB;
    private String switchNameC;
    private String switchNameD;
    private String switchNameE;
    private String switchNameF;
    private String switchNameG;
    private String switchNameH;

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        registerDeviceReceiver(filter);
        cardA = (CardView) contentView.findViewById(R.id.fb_a);
        cardB = (CardView) contentView.findViewById(R.id.fb_b);
        cardC = (CardView) contentView.findViewById(R.id.fb_c);
        cardD = (CardView) contentView.findViewById(R.id.fb_d);
        cardE = (CardView) contentView.findViewById(R.id.fb_e);
        cardF = (CardView) contentView.findViewById(R.id.fb_f);
        cardG = (CardView) contentView.findViewById(R.id.fb_g);
        cardH = (CardView) contentView.findViewById(R.id.fb_h);
        nameTextA = (TextView) contentView.findViewById(R.id.fb_a_name);
        nameTextB = (TextView) contentView.findViewById(R.id.fb_b_name);
        nameTextC = (TextView) contentView.findViewById(R.id.fb_c_name);
        nameTextD = (TextView) contentView.findViewById(R.id.fb_d_name);
        nameTextE = (TextView) contentView.findViewById(R.id.fb_e_name);
        nameTextF = (TextView) contentView.findViewById(R.id.fb_f_name);
        nameTextG = (TextView) contentView.findViewById(R.id.fb_g_name);
        nameTextH = (TextView) contentView.findViewById(R.id.fb_h_name);
        // Requested before the names are read and the cards drawn, so the first refreshCards shows
        // the state the library already holds; later broadcasts show newer state.
        Global.soLib.deviceHandle.deviceSingleStateCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        // Each letter maps to its position in the alphabet: A is 1, B is 2, and so on to H as 8.
        switchNameA = Global.soLib.noteHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 1);
        switchNameB = Global.soLib.noteHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 2);
        switchNameC = Global.soLib.noteHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 3);
        switchNameD = Global.soLib.noteHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 4);
        switchNameE = Global.soLib.noteHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 5);
        switchNameF = Global.soLib.noteHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 6);
        switchNameG = Global.soLib.noteHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 7);
        switchNameH = Global.soLib.noteHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 8);
        // A null or empty note name falls back to the switch's default label, e.g. an unnamed
        // switch C shows text_switch_c.
        if (TextUtils.isEmpty(switchNameA)) {
            nameTextA.setText(R.string.text_switch_a);
        } else {
            nameTextA.setText(switchNameA);
        }
        if (TextUtils.isEmpty(switchNameB)) {
            nameTextB.setText(R.string.text_switch_b);
        } else {
            nameTextB.setText(switchNameB);
        }
        if (TextUtils.isEmpty(switchNameC)) {
            nameTextC.setText(R.string.text_switch_c);
        } else {
            nameTextC.setText(switchNameC);
        }
        if (TextUtils.isEmpty(switchNameD)) {
            nameTextD.setText(R.string.text_switch_d);
        } else {
            nameTextD.setText(switchNameD);
        }
        if (TextUtils.isEmpty(switchNameE)) {
            nameTextE.setText(R.string.text_switch_e);
        } else {
            nameTextE.setText(switchNameE);
        }
        if (TextUtils.isEmpty(switchNameF)) {
            nameTextF.setText(R.string.text_switch_f);
        } else {
            nameTextF.setText(switchNameF);
        }
        if (TextUtils.isEmpty(switchNameG)) {
            nameTextG.setText(R.string.text_switch_g);
        } else {
            nameTextG.setText(switchNameG);
        }
        if (TextUtils.isEmpty(switchNameH)) {
            nameTextH.setText(R.string.text_switch_h);
        } else {
            nameTextH.setText(switchNameH);
        }
        // Colored last, so every card is bound before refreshCards uses it.
        refreshCards();
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_connect_module;
    }

    @Override
    public void handleDeviceBroadcast(Intent intent) {
        // Only the state broadcast is handled. It recolors the cards without re-reading names, so
        // names changed meanwhile appear only after the next onStart.
        if ("thinkerSubStateOk".equals(intent.getAction())) {
            refreshCards();
        }
    }

    /**
     * The offline toast does not stop the update: the cards are still colored from the last state
     * the library holds, app theme for on and dialog background for off. The toast appears on
     * every call while the device is offline, including each broadcast.
     */
    public void refreshCards() {
        SlaveStateInfo stateInfo = Global.soLib.slaveHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        if (stateInfo.mOnline == DevConnectState.OFFLINE) {
            ToastUtils.show(getContext(), R.string.text_dev_offline);
        }
        // Each line maps one flag to its card, mSwitchA to cardA through mSwitchH to cardH.
        // getContext must be non-null here, or requireNonNull throws.
        cardA.setCardBackgroundColor(stateInfo.mSwitchA ? Objects.requireNonNull(getContext()).getResources().getColor(R.color.app_theme) : Objects.requireNonNull(getContext()).getResources().getColor(R.color.dialog_bg));
        cardB.setCardBackgroundColor(stateInfo.mSwitchB ? Objects.requireNonNull(getContext()).getResources().getColor(R.color.app_theme) : Objects.requireNonNull(getContext()).getResources().getColor(R.color.dialog_bg));
        cardC.setCardBackgroundColor(stateInfo.mSwitchC ? Objects.requireNonNull(getContext()).getResources().getColor(R.color.app_theme) : Objects.requireNonNull(getContext()).getResources().getColor(R.color.dialog_bg));
        cardD.setCardBackgroundColor(stateInfo.mSwitchD ? Objects.requireNonNull(getContext()).getResources().getColor(R.color.app_theme) : Objects.requireNonNull(getContext()).getResources().getColor(R.color.dialog_bg));
        cardE.setCardBackgroundColor(stateInfo.mSwitchE? Objects.requireNonNull(getContext()).getResources().getColor(R.color.app_theme) : Objects.requireNonNull(getContext()).getResources().getColor(R.color.dialog_bg));
        cardF.setCardBackgroundColor(stateInfo.mSwitchF? Objects.requireNonNull(getContext()).getResources().getColor(R.color.app_theme) : Objects.requireNonNull(getContext()).getResources().getColor(R.color.dialog_bg));
        cardG.setCardBackgroundColor(stateInfo.mSwitchG? Objects.requireNonNull(getContext()).getResources().getColor(R.color.app_theme) : Objects.requireNonNull(getContext()).getResources().getColor(R.color.dialog_bg));
        cardH.setCardBackgroundColor(stateInfo.mSwitchH? Objects.requireNonNull(getContext()).getResources().getColor(R.color.app_theme) : Objects.requireNonNull(getContext()).getResources().getColor(R.color.dialog_bg));
    }

}
