/*
 * Shows a remote-controlled light as a bottom sheet whose on and off images send CTL_LIGHT_ON and
 * CTL_LIGHT_OFF through a RemoteKeyController made on the first tap. onStart registers for three
 * key broadcasts, requests the device's keys and reads the key list. The broadcasts reload that
 * list through refreshKeys.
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

public class RCLightBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {
    private RemoteKeyController remoteController;
    private List<KeyInfo> keyList;

    /**
     * Only keyList is reloaded until a tap has created the controller.
     */
    private void refreshKeys() {
        if (remoteController != null) {
            remoteController.refreshKeys();
        }
        keyList = Global.soLib.rcHandle.getKeyList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
    }

    @Override
    public void onStart() {
        super.onStart();
        contentView.findViewById(R.id.turn_on_img).setOnClickListener(this);
        contentView.findViewById(R.id.turn_off_img).setOnClickListener(this);


        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerKeySetOk");
        filter.addAction("thinkerKeyGetOk");
        filter.addAction("onThinkerStudyResponse");
        registerDeviceReceiver(filter);

        // The list is read right after the request, and a later thinkerKeyGetOk broadcast reads it
        // again.
        Global.soLib.rcHandle.thinkerKeyGetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        keyList = Global.soLib.rcHandle.getKeyList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);

    }

    @Override
    public void handleDeviceBroadcast(Intent intent) {
        super.handleDeviceBroadcast(intent);
        // requireNonNull throws on an intent with no action, and other actions are ignored.
        switch (Objects.requireNonNull(intent.getAction())) {
            case "onThinkerStudyResponse":
                handleStudyResponse(intent);
                //Purpose 当完成学习产生新的按键后，更新按键列表
                refreshKeys();
                break;
            case "thinkerKeySetOk":
            case "thinkerKeyGetOk":
                refreshKeys();
                break;
        }
    }


    /**
     * A study response that arrives before the first tap is dropped here.
     */
    public void handleStudyResponse(Intent intent) {
        if (remoteController != null) {
            remoteController.handleStudyResponse(intent);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (remoteController == null) {
            // Created on the first tap and kept. requireNonNull throws if getActivity() gives null.
            remoteController = new RemoteKeyController((FragmentActivity) Objects.requireNonNull(getActivity()), new Handler());
            remoteController.setDeviceInfo(Global.deviceInfo);
        }

        // The switch has no default, so any view other than the two images that reaches onClick
        // keeps CTL_SWITCH. Example: turn_off_img gives CTL_LIGHT_OFF.
        KeyType keyType = KeyType.CTL_SWITCH;
        switch (id) {
            case R.id.turn_on_img:
                keyType = KeyType.CTL_LIGHT_ON;
                break;
            case R.id.turn_off_img:
                keyType = KeyType.CTL_LIGHT_OFF;
                break;
        }
        // Study mode is cleared on every tap before checkKey gets the latest keyList and the
        // chosen key type.
        remoteController.setStudyMode( false);
        remoteController.checkKey(keyList, keyType, false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_rc_light;
    }
}
