/*
 * Shows a sound-box remote in a bottom sheet where every button is sent as a learned key through
 * RemoteKeyController. onStart wires thirteen buttons to onClick, registers for the key set, get
 * and study broadcasts, requests the stored key list and reads it into keyList.
 * handleDeviceBroadcast re-reads keyList as those broadcasts arrive and hands study replies to the
 * controller. Unlike the set-top-box sheet there is no library-code path: each press maps its view
 * id to a KeyType and passes it to checkKey.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.rc;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.controller.RemoteKeyController;
import com.sylarex.smartPartner.data.Global;
import com.gl.KeyInfo;
import com.gl.KeyType;

import java.util.List;
import java.util.Objects;

public class SoundBoxBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {
    /**
     * Null until the first press, so study broadcasts that arrive before then only refresh
     * keyList.
     */
    private RemoteKeyController rcController;

    /**
     * Null until onStart reads it, then replaced as a whole on every refreshKeys.
     */
    private List<KeyInfo> keyList;

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_sound_box;
    }

    @Override
    public void onStart() {
        super.onStart();
        contentView.findViewById(R.id.switchImgV).setOnClickListener(this);
        contentView.findViewById(R.id.volPlusImgV).setOnClickListener(this);
        contentView.findViewById(R.id.volMinusImgV).setOnClickListener(this);
        contentView.findViewById(R.id.channelPlusImgV).setOnClickListener(this);
        contentView.findViewById(R.id.channelMinusImgV).setOnClickListener(this);
        contentView.findViewById(R.id.okImgV).setOnClickListener(this);
        contentView.findViewById(R.id.upImgV).setOnClickListener(this);
        contentView.findViewById(R.id.downImgV).setOnClickListener(this);
        contentView.findViewById(R.id.leftImgV).setOnClickListener(this);
        contentView.findViewById(R.id.rightImgV).setOnClickListener(this);
        contentView.findViewById(R.id.moveOutImgV).setOnClickListener(this);
        contentView.findViewById(R.id.repeatImgV).setOnClickListener(this);
        contentView.findViewById(R.id.randomImgV).setOnClickListener(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("thinkerKeySetOk");
        intentFilter.addAction("thinkerKeyGetOk");
        intentFilter.addAction("onThinkerStudyResponse");
        registerDeviceReceiver(intentFilter);
        // The reply to this request arrives later as thinkerKeyGetOk, which triggers refreshKeys;
        // the direct read below returns the list held right now.
        Global.soLib.rcHandle.thinkerKeyGetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        keyList = Global.soLib.rcHandle.getKeyList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
    }

    @Override
    public void handleDeviceBroadcast(Intent intent) {
        super.handleDeviceBroadcast(intent);
        // An intent without an action throws here; unlisted actions are ignored.
        switch (Objects.requireNonNull(intent.getAction())) {
            case "thinkerKeySetOk":
            case "thinkerKeyGetOk":
                refreshKeys();
                break;
            case "onThinkerStudyResponse":
                // The controller sees the study reply before keyList is re-read, so a newly
                // learned key is usable on the next press.
                onStudyResponse(intent);
                refreshKeys();
                break;
        }
    }

    public void onStudyResponse(Intent intent) {
        if (rcController != null) {
            rcController.handleStudyResponse(intent);
        }
    }

    /**
     * Reloads the controller's keys if it exists, then re-reads keyList for the next checkKey.
     */
    public void refreshKeys() {
        if (rcController != null) {
            rcController.refreshKeys();
        }
        keyList = Global.soLib.rcHandle.getKeyList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Created lazily on the first press; requireNonNull throws if the fragment is no longer
        // attached to an activity.
        if (rcController == null) {
            rcController = new RemoteKeyController((FragmentActivity) Objects.requireNonNull(getActivity()), new Handler());
            rcController.setDeviceInfo(Global.deviceInfo);
        }
        // CTL_SWITCH doubles as the power key: switchImgV has no case and keeps it, as would any
        // wired id not listed below.
        KeyType ctlKey = KeyType.CTL_SWITCH;
        switch (v.getId()) {
            case R.id.volPlusImgV:
                ctlKey = KeyType.CTL_VOL_UP;
                break;
            case R.id.volMinusImgV:
                ctlKey = KeyType.CTL_VOL_DOWN;
                break;
            case R.id.channelPlusImgV:
                ctlKey = KeyType.CTL_CH_UP;
                break;
            case R.id.channelMinusImgV:
                ctlKey = KeyType.CTL_CH_DOWN;
                break;
            case R.id.okImgV:
                ctlKey = KeyType.CTL_OK;
                break;
            case R.id.upImgV:
                ctlKey = KeyType.CTL_UP;
                break;
            case R.id.downImgV:
                ctlKey = KeyType.CTL_DOWN;
                break;
            case R.id.leftImgV:
                ctlKey = KeyType.CTL_LEFT;
                break;
            case R.id.rightImgV:
                ctlKey = KeyType.CTL_RIGHT;
                break;
            case R.id.moveOutImgV:
                ctlKey = KeyType.CTL_MOVE_OUT;
                break;
            case R.id.repeatImgV:
                ctlKey = KeyType.CTL_REPEAT;
                break;
            case R.id.randomImgV:
                ctlKey = KeyType.CTL_RANDOM;
                break;
        }

        // Study mode is turned off on every press before checkKey, the same order the set-top-box
        // sheet uses.
        rcController.setStudyMode(false);
        rcController.checkKey(keyList, ctlKey, false);

    }
}
