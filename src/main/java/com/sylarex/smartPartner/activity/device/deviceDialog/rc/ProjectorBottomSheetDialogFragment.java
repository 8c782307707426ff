/*
 * Shows a projector remote as a bottom sheet with twelve buttons and sends the matching KeyType
 * through a RemoteKeyController on each tap. onStart wires the buttons, registers for three key
 * broadcasts, requests the device's keys and reads the key list. handleDeviceBroadcast passes
 * study responses to the controller and reloads the list through refreshKeys. onClick creates the
 * controller on the first tap and hands it the latest list with the chosen key type. Home and
 * device ids come from the shared Global fields at each call.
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

public class ProjectorBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {
    private RemoteKeyController remoteController;
    private List<KeyInfo> keyList;

    @Override
    public void onStart() {
        super.onStart();
        contentView.findViewById(R.id.switchImgV).setOnClickListener(this);
        contentView.findViewById(R.id.okImgV).setOnClickListener(this);
        contentView.findViewById(R.id.upImgV).setOnClickListener(this);
        contentView.findViewById(R.id.downImgV).setOnClickListener(this);
        contentView.findViewById(R.id.leftImgV).setOnClickListener(this);
        contentView.findViewById(R.id.rightImgV).setOnClickListener(this);
        contentView.findViewById(R.id.volPlusImgV).setOnClickListener(this);
        contentView.findViewById(R.id.volMinusImgV).setOnClickListener(this);
        contentView.findViewById(R.id.homeImgV).setOnClickListener(this);
        contentView.findViewById(R.id.menuImgV).setOnClickListener(this);
        contentView.findViewById(R.id.settingImgV).setOnClickListener(this);
        contentView.findViewById(R.id.returnImgV).setOnClickListener(this);


        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerKeySetOk");
        filter.addAction("thinkerKeyGetOk");
        filter.addAction("onThinkerStudyResponse");
        registerDeviceReceiver(filter);

        // The list is read right after the request and again by refreshKeys when thinkerKeyGetOk
        // arrives.
        Global.soLib.rcHandle.thinkerKeyGetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        keyList = Global.soLib.rcHandle.getKeyList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
    }

    @Override
    public void handleDeviceBroadcast(Intent intent) {
        super.handleDeviceBroadcast(intent);
        // requireNonNull throws on an intent with no action, and other actions fall through with
        // no effect.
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
     * Does nothing until the first tap has created the controller.
     */
    public void handleStudyResponse(Intent intent) {
        if (remoteController != null) {
            remoteController.handleStudyResponse(intent);
        }
    }

    /**
     * Asks an existing controller to refresh, then always reloads keyList for the current home and
     * device from Global.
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
        int id = v.getId();
        // Created once and kept. The cast runs before requireNonNull, which throws if
        // getActivity() gives null. new Handler() binds to the looper of the thread calling
        // onClick.
        if (remoteController == null) {
            remoteController = new RemoteKeyController(Objects.requireNonNull((FragmentActivity) getActivity()), new Handler());
            remoteController.setDeviceInfo(Global.deviceInfo);
        }

        // Each id registered in onStart needs a case here. An id without one sends the switch key.
        KeyType keyType = KeyType.CTL_SWITCH;
        // Example: volMinusImgV gives CTL_VOL_DOWN, settingImgV gives CTL_SET, and switchImgV or
        // any unknown id gives CTL_SWITCH.
        switch (id) {
            case R.id.okImgV:
                keyType = KeyType.CTL_OK;
                break;
            case R.id.upImgV:
                keyType = KeyType.CTL_UP;
                break;
            case R.id.downImgV:
                keyType = KeyType.CTL_DOWN;
                break;
            case R.id.leftImgV:
                keyType = KeyType.CTL_LEFT;
                break;
            case R.id.rightImgV:
                keyType = KeyType.CTL_RIGHT;
                break;
            case R.id.volPlusImgV:
                keyType = KeyType.CTL_VOL_UP;
                break;
            case R.id.volMinusImgV:
                keyType = KeyType.CTL_VOL_DOWN;
                break;
            case R.id.homeImgV:
                keyType = KeyType.CTL_HOME;
                break;
            case R.id.menuImgV:
                keyType = KeyType.CTL_MENU;
                break;
            case R.id.settingImgV:
                keyType = KeyType.CTL_SET;
                break;
            case R.id.returnImgV:
                keyType = KeyType.CTL_RETURN;
                break;
            case R.id.switchImgV:
            default:
                keyType = KeyType.CTL_SWITCH;
                break;
        }
        // Study mode is cleared on every tap, so checkKey receives keyList as last reloaded and
        // the chosen key type.
        remoteController.setStudyMode(false);
        remoteController.checkKey(keyList, keyType, false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_projector;
    }
}
