/*
 * Shows a fan remote as a bottom sheet and turns taps on its five buttons into key types sent
 * through a RemoteKeyController. onStart wires the buttons, registers for three key broadcasts,
 * asks the rc handle for the device's keys and reads the key list. The broadcasts reload that list
 * in refreshKeys. onClick creates the controller on the first tap and hands it the latest list
 * with the chosen key type. Home and device ids come from the shared Global fields at each call.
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

public class FanBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {
    private RemoteKeyController remoteController;
    private List<KeyInfo> keyList;

    /**
     * Reloads keyList from the rc handle for the current home and device. Before the first tap
     * there is no controller, so only the list is reloaded.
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
        contentView.findViewById(R.id.switchImgV).setOnClickListener(this);
        contentView.findViewById(R.id.windSpeedImgV).setOnClickListener(this);
        contentView.findViewById(R.id.windDirImgv).setOnClickListener(this);
        contentView.findViewById(R.id.windClassImgv).setOnClickListener(this);
        contentView.findViewById(R.id.timingImgV).setOnClickListener(this);


        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerKeySetOk");
        filter.addAction("thinkerKeyGetOk");
        filter.addAction("onThinkerStudyResponse");
        registerDeviceReceiver(filter);

        // The list is read right after the request and read again by refreshKeys when a
        // thinkerKeyGetOk broadcast arrives, so a tap in between uses what getKeyList gave here.
        Global.soLib.rcHandle.thinkerKeyGetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        keyList = Global.soLib.rcHandle.getKeyList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
    }

    @Override
    public void handleDeviceBroadcast(Intent intent) {
        super.handleDeviceBroadcast(intent);
        // requireNonNull throws on an intent with no action, and actions other than the three
        // listed are ignored.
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
            // Created on the first tap and kept. The Handler binds to the thread running onClick,
            // and requireNonNull throws if getActivity() gives null.
            remoteController = new RemoteKeyController((FragmentActivity) Objects.requireNonNull(getActivity()), new Handler());
            remoteController.setDeviceInfo(Global.deviceInfo);
        }

        KeyType keyType;
        // Maps the tapped view to a key type. For example, windClassImgv gives CTL_WIND_CLASS, and
        // an id with no case falls to CTL_SWITCH.
        switch (id) {
            case R.id.windSpeedImgV:
                keyType = KeyType.CTL_WIND_SPEED;
                break;
            case R.id.windDirImgv:
                keyType = KeyType.CTL_WIND_DIR;
                break;
            case R.id.windClassImgv:
                keyType = KeyType.CTL_WIND_CLASS;
                break;
            case R.id.timingImgV:
                keyType = KeyType.CTL_TIME;
                break;
            case R.id.switchImgV:
            default:
                keyType = KeyType.CTL_SWITCH;
                break;
        }
        // Study mode is cleared on every tap before checkKey, so the controller gets keyList as
        // last reloaded together with the chosen key type.
        remoteController.setStudyMode( false);
        remoteController.checkKey(keyList, keyType, false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_fan;
    }
}
