/*
 * Shows a one-button remote as a bottom sheet whose switch image sends CTL_SWITCH through a
 * RemoteKeyController made on the first tap. onStart registers for three key broadcasts, requests
 * the device's keys and reads the key list. The broadcasts reload that list, and a study response
 * is first passed to the controller when one exists.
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

public class OneKeyBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {
    private RemoteKeyController remoteController;
    private List<KeyInfo> keyList ;

    @Override
    public void onStart() {
        super.onStart();
        contentView.findViewById(R.id.switch_img).setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerKeySetOk");
        filter.addAction("thinkerKeyGetOk");
        filter.addAction("onThinkerStudyResponse");
        registerDeviceReceiver(filter);

        // keyList is read right after the request, and a later thinkerKeyGetOk broadcast reads it
        // again through refreshKeys.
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
     * Before the first tap remoteController is null and a study response is dropped here, though
     * refreshKeys still reloads the list.
     */
    public void handleStudyResponse(Intent intent) {
        if (remoteController != null) {
            remoteController.handleStudyResponse(intent);
        }
    }

    /**
     * Public here, unlike in the fan and light sheets. Without a controller, as before the first
     * tap, only keyList is reloaded.
     */
    public void refreshKeys() {
        if (remoteController != null) {
            remoteController.refreshKeys();
        }
        keyList = Global.soLib.rcHandle.getKeyList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if ( remoteController == null) {
            // Created on the first tap and kept. The cast runs before requireNonNull, which throws
            // if getActivity() gives null.
            remoteController = new RemoteKeyController( Objects.requireNonNull((FragmentActivity) getActivity()), new Handler());
            remoteController.setDeviceInfo( Global.deviceInfo);
        }

        // The view id is never checked, so any view registered in onStart sends the switch key.
        KeyType keyType = KeyType.CTL_SWITCH;
        // Study mode is cleared on every tap before checkKey gets the latest keyList.
        remoteController.setStudyMode(false);
        remoteController.checkKey(keyList, keyType, false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_one_key;
    }
}
