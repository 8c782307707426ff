/*
 * Shows an IPTV remote as a bottom sheet with twelve buttons and sends a key for each tap by one
 * of two paths chosen in onStart. For a device whose main type is CUSTOM, it loads the device's
 * key list and hands it, with a KeyType, to a RemoteKeyController created on the first tap. For
 * any other device it sends the ordinal of a DbIptvKeyType through LibRcCodeUtil.sendKeyCode,
 * together with an RcStateInfo read once from the rc handle. Key broadcasts reload the key list in
 * either case, though only the custom path reads it.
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
import com.sylarex.smartPartner.utils.rc.LibRcCodeUtil;
import com.gl.DbIptvKeyType;
import com.gl.DeviceMainType;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.gl.RcStateInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class IPTvBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {
    private RemoteKeyController remoteController;
    /**
     * Starts empty rather than null. Only a custom remote fills it in onStart, though broadcasts
     * refresh it for either kind.
     */
    private List<KeyInfo> keyList = new ArrayList<>();
    /**
     * Remote state for the non-custom path. It is fetched on the first such tap and then reused
     * for the life of this fragment without being read again.
     */
    private RcStateInfo rcState;
    /**
     * Set in onStart from the device's main type and read by onClick to pick the key path.
     */
    private boolean isCustomRemote;

    /**
     * Reloads keyList from the rc handle. For a non-custom remote no controller is ever made, so
     * this only replaces a list that onClick never uses.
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
        contentView.findViewById(R.id.volPlusImgV).setOnClickListener(this);
        contentView.findViewById(R.id.volMinusImgV).setOnClickListener(this);
        contentView.findViewById(R.id.homeImgV).setOnClickListener(this);
        contentView.findViewById(R.id.menuImgV).setOnClickListener(this);
        contentView.findViewById(R.id.okImgV).setOnClickListener(this);
        contentView.findViewById(R.id.upImgV).setOnClickListener(this);
        contentView.findViewById(R.id.downImgV).setOnClickListener(this);
        contentView.findViewById(R.id.leftImgV).setOnClickListener(this);
        contentView.findViewById(R.id.rightImgV).setOnClickListener(this);
        contentView.findViewById(R.id.settingImgV).setOnClickListener(this);
        contentView.findViewById(R.id.returnImgV).setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerKeySetOk");
        filter.addAction("thinkerKeyGetOk");
        filter.addAction("onThinkerStudyResponse");
        registerDeviceReceiver(filter);

        // Decided again on each start from Global.deviceInfo. Only the custom branch asks for
        // keys, and a non-custom remote keeps the empty list until a broadcast reloads it.
        isCustomRemote = (Global.deviceInfo.mMainType == DeviceMainType.CUSTOM);
        if (isCustomRemote) {
            Global.soLib.rcHandle.thinkerKeyGetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
            keyList = Global.soLib.rcHandle.getKeyList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        }
    }

    @Override
    public void handleDeviceBroadcast(Intent intent) {
        super.handleDeviceBroadcast(intent);
        // requireNonNull throws on an intent with no action, and other actions pass through with
        // no effect here.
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
        // Both keyType and dbKeyType start at a power key. Each case sets only the one its path
        // reads, so the other keeps its default unused.
        int dbKeyType = DbIptvKeyType.IPTV_POWER.ordinal();
        int id = v.getId();
        // The controller is built only for a custom remote, and the non-custom path below never
        // touches it.
        if (isCustomRemote) {
            if (remoteController == null) {
                remoteController = new RemoteKeyController((FragmentActivity) Objects.requireNonNull(getActivity()), new Handler());
                remoteController.setDeviceInfo(Global.deviceInfo);
            }
        }

        KeyType keyType = KeyType.CTL_SWITCH;
        // Example: volPlusImgV on a custom remote sets keyType to CTL_VOL_UP and leaves dbKeyType
        // at the power ordinal. On a non-custom one it sets dbKeyType to IPTV_VOLPLUSE.ordinal()
        // and keyType stays CTL_SWITCH. An id with no case takes the default branch and sends
        // power.
        switch (id) {
            case R.id.volPlusImgV:
                if (isCustomRemote) {
                    keyType = KeyType.CTL_VOL_UP;
                } else {
                    dbKeyType = DbIptvKeyType.IPTV_VOLPLUSE.ordinal();
                }
                break;
            case R.id.volMinusImgV:
                if (isCustomRemote) {
                    keyType = KeyType.CTL_VOL_DOWN;
                } else {
                    dbKeyType = DbIptvKeyType.IPTV_VOLMINUS.ordinal();
                }
                break;
            case R.id.homeImgV:
                if (isCustomRemote) {
                    keyType = KeyType.CTL_HOME;
                } else {
                    dbKeyType = DbIptvKeyType.IPTV_HOME.ordinal();
                }
                break;
            case R.id.menuImgV:
                if (isCustomRemote) {
                    keyType = KeyType.CTL_MENU;
                } else {
                    dbKeyType = DbIptvKeyType.IPTV_MENU.ordinal();
                }
                break;
            case R.id.okImgV:
                if (isCustomRemote) {
                    keyType = KeyType.CTL_OK;
                } else {
                    dbKeyType = DbIptvKeyType.IPTV_OK.ordinal();
                }
                break;
            case R.id.upImgV:
                if (isCustomRemote) {
                    keyType = KeyType.CTL_UP;
                } else {
                    dbKeyType = DbIptvKeyType.IPTV_UP.ordinal();
                }
                break;
            case R.id.downImgV:
                if (isCustomRemote) {
                    keyType = KeyType.CTL_DOWN;
                } else {
                    dbKeyType = DbIptvKeyType.IPTV_DOWN.ordinal();
                }
                break;
            case R.id.leftImgV:
                if (isCustomRemote) {
                    keyType = KeyType.CTL_LEFT;
                } else {
                    dbKeyType = DbIptvKeyType.IPTV_LEFT.ordinal();
                }
                break;
            case R.id.rightImgV:
                if (isCustomRemote) {
                    keyType = KeyType.CTL_RIGHT;
                } else {
                    dbKeyType = DbIptvKeyType.IPTV_RIGHT.ordinal();
                }
                break;
            case R.id.settingImgV:
                if (isCustomRemote) {
                    keyType = KeyType.CTL_SET;
                } else {
                    dbKeyType = DbIptvKeyType.IPTV_STEEING.ordinal();
                }
                break;
            case R.id.returnImgV:
                if (isCustomRemote) {
                    keyType = KeyType.CTL_RETURN;
                } else {
                    dbKeyType = DbIptvKeyType.IPTV_BACK.ordinal();
                }
                break;
            case R.id.switchImgV:
            default:
                if (isCustomRemote) {
                    keyType = KeyType.CTL_SWITCH;
                } else {
                    dbKeyType = DbIptvKeyType.IPTV_POWER.ordinal();
                }
                break;
        }

        // remoteController is non-null here because the block above creates it whenever
        // isCustomRemote is true.
        if (isCustomRemote) {
            remoteController.setStudyMode( false);
            remoteController.checkKey(keyList, keyType, false);
        } else {
            if (rcState == null) {
                rcState = Global.soLib.rcHandle.getRcState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
            }
            // The key is sent as an enum ordinal, so the number depends on the declaration order
            // of DbIptvKeyType. Reordering that enum changes the value sent for the same button.
            LibRcCodeUtil.sendKeyCode(getContext(), dbKeyType, Global.deviceInfo, Global.homeInfo.mHomeId, rcState);
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_ip_tv;
    }
}
