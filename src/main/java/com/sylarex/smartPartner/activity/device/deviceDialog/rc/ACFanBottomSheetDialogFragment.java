/*
 * Bottom sheet for a fan-type remote: seven image buttons each map to a KeyType, and a click hands
 * that key and the cached key list to a RemoteKeyController created on the first click. onStart
 * sends a key-get request for the current home and device and reads the key list at once. The
 * key-get, key-set and study-response broadcasts later reload that list. Home and device come from
 * Global, so they must be set before the sheet starts.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.rc;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.controller.RemoteKeyController;
import com.sylarex.smartPartner.data.Global;
import com.gl.KeyInfo;
import com.gl.KeyType;

import java.util.List;
import java.util.Objects;

public class ACFanBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {
    /**
     * Null until the first button click; refreshKeyList and forwardStudyResponse skip it while it
     * is null.
     */
    private RemoteKeyController keyController;
    /**
     * Key list for Global's current home and device. It is read in onStart, reloaded on each key
     * broadcast, and passed to checkKey on every click.
     */
    private List<KeyInfo> keyList;

    public ACFanBottomSheetDialogFragment() {
    }

    private void refreshKeyList() {
        // Lets an existing controller reload its keys before this field is read again.
        if (keyController != null) {
            keyController.refreshKeys();
        }
        keyList = Global.soLib.rcHandle.getKeyList(Global.homeInfo.mHomeId,
                Global.deviceInfo.mDeviceId);
    }

    @Override
    public void onStart() {
        super.onStart();
        contentView.findViewById(R.id.switchImgV).setOnClickListener(this);
        contentView.findViewById(R.id.windSpeedImgV).setOnClickListener(this);
        contentView.findViewById(R.id.windDirImgv).setOnClickListener(this);
        contentView.findViewById(R.id.windClassImgv).setOnClickListener(this);
        contentView.findViewById(R.id.oxygenImgV).setOnClickListener(this);
        contentView.findViewById(R.id.timingImgV).setOnClickListener(this);
        contentView.findViewById(R.id.coldWindImgv).setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerKeySetOk");
        filter.addAction("thinkerKeyGetOk");
        filter.addAction("onThinkerStudyResponse");
        registerDeviceReceiver(filter);

        // The list read just below may not yet reflect this request; the thinkerKeyGetOk broadcast
        // triggers a reread.
        Global.soLib.rcHandle.thinkerKeyGetReq(Global.homeInfo.mHomeId,
                Global.deviceInfo.mDeviceId);
        keyList = Global.soLib.rcHandle.getKeyList(Global.homeInfo.mHomeId,
                Global.deviceInfo.mDeviceId);
    }

    @Override
    protected void handleDeviceBroadcast(Intent intent) {
        super.handleDeviceBroadcast(intent);
        switch (intent.getAction()) {
            case "onThinkerStudyResponse":
                // No break: a study response is forwarded and then falls through, so the key list
                // is reloaded as well.
                forwardStudyResponse(intent);
            case "thinkerKeyGetOk":
            case "thinkerKeySetOk":
                // 更新keyList
                refreshKeyList();
                break;
            default:
                break;
        }
    }

    /**
     * 学码回复, 转发给按键控制器
     */
    public void forwardStudyResponse(Intent intent) {
        if (keyController != null) {
            keyController.handleStudyResponse(intent);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_ac_fan;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        KeyType keyType;
        switch (v.getId()) {
            case R.id.switchImgV:
                keyType = KeyType.CTL_SWITCH;
                break;
            case R.id.windSpeedImgV:
                keyType = KeyType.CTL_WIND_SPEED;
                break;
            case R.id.oxygenImgV:
                keyType = KeyType.CTL_O2;
                break;
            case R.id.timingImgV:
                keyType = KeyType.CTL_TIME;
                break;
            case R.id.windClassImgv:
                keyType = KeyType.CTL_WIND_CLASS;
                break;
            case R.id.windDirImgv:
                keyType = KeyType.CTL_WIND_DIR;
                break;
            case R.id.coldWindImgv:
                keyType = KeyType.CTL_COOL_WIND;
                break;
            // Any other view id falls back to the switch key.
            default:
                keyType = KeyType.CTL_SWITCH;
                break;
        }
        if (keyController == null) {
            keyController = new RemoteKeyController(Objects.requireNonNull(getActivity()), new Handler());
            keyController.setDeviceInfo(Global.deviceInfo);
        }
        // Study mode is turned off on every click before the key is checked.
        keyController.setStudyMode(false);
        keyController.checkKey(keyList, keyType, false);
    }

}
