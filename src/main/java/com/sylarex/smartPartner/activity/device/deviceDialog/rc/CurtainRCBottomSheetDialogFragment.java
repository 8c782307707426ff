/*
 * Shows a three-button infrared remote for a curtain, mapping open, stop and close taps to curtain
 * key types sent through a RemoteKeyController. onStart registers for key and study broadcasts,
 * requests the device's keys and reads the cached list. Later broadcasts re-read that list and,
 * once a controller exists, refresh the controller's keys too. The controller is built on the
 * first tap and bound to the current global device.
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

public class CurtainRCBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {
    private RemoteKeyController remoteController;//红外遥控控制句柄
    private List<KeyInfo> keyList;//遥控器的按键码列表
    @Override
    public void onStart() {
        super.onStart();
        // 开
        contentView.findViewById(R.id.curtain_open_img).setOnClickListener(this);
        // 停
        contentView.findViewById(R.id.curtain_stop_img).setOnClickListener(this);
        // 关
        contentView.findViewById(R.id.curtain_close_img).setOnClickListener(this);
        final IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerKeySetOk");
        filter.addAction("thinkerKeyGetOk");
        filter.addAction("onThinkerStudyResponse");
        registerDeviceReceiver(filter);
        // The reply comes back as a thinkerKeyGetOk broadcast, which re-reads the list; the read
        // on the next line only gets what is cached now.
        Global.soLib.thinkerHandle.thinkerKeyGetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        keyList = Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
    }

    @Override
    public void handleDeviceBroadcast(Intent intent) {
        super.handleDeviceBroadcast(intent);
        switch (Objects.requireNonNull(intent.getAction())) {
            // Without a break, a study response goes to the controller and then falls through, so
            // the key list is re-read as for the key broadcasts.
            case "onThinkerStudyResponse":
                // 透传消息
                forwardStudyIntent(intent);
            case "thinkerKeySetOk":
            case "thinkerKeyGetOk":
                // update key list
                refreshKeyList();
                break;
            default:
                break;
        }
    }

    private void refreshKeyList(){
        // No controller exists before the first tap, so only the fragment's list is re-read then.
        if(remoteController != null) {
            remoteController.refreshKeys();
        }
        keyList = Global.soLib.thinkerHandle.getKeyList(
                Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
    }

    public void forwardStudyIntent(Intent intent){
        if(remoteController != null){
            remoteController.handleStudyResponse(intent);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Built on the first tap only; requireNonNull throws if the fragment is no longer attached
        // to an activity.
        if (remoteController == null) {
            FragmentActivity activity = (FragmentActivity) Objects.requireNonNull(getActivity());
            remoteController = new RemoteKeyController(activity,
                    new Handler());
            // set target device
            remoteController.setDeviceInfo(Global.deviceInfo);
        }
        // Kept as the key type for any id not listed below.
        KeyType keyType = KeyType.CTL_SWITCH;
        switch (id) {
            case R.id.curtain_open_img:
                keyType = KeyType.CTL_CURTAIN_OPEN;
                break;
            case R.id.curtain_close_img:
                keyType = KeyType.CTL_CURTAIN_CLOSE;
                break;
            case R.id.curtain_stop_img:
                keyType = KeyType.CTL_CURTAIN_STOP;
                break;
            default:
                break;

        }
        // Control mode, not learning: checkKey is given the cached key list and the chosen curtain
        // key.
        remoteController.setStudyMode( false);
        remoteController.checkKey(keyList,
                keyType, false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_curtain_rc;
    }
}
