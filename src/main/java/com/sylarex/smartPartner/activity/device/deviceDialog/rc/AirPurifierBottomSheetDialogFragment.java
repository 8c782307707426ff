/*
 * Shows an infrared remote panel for an air purifier and turns each button tap into a key type
 * sent through a RemoteKeyController. onStart wires the buttons, registers for key and study
 * broadcasts, asks for the device's keys and reads the current key list. handleDeviceBroadcast
 * keeps that list, and the controller's keys, current. The controller is created on the first tap,
 * and the swing button's onTouch runs before its onClick so the half that was pressed decides
 * between up and down.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.rc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.MotionEvent;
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

public class AirPurifierBottomSheetDialogFragment extends BaseBottomSheetDialogFragment implements View.OnTouchListener {
    /**
     * Which half of the swing button the last in-bounds press landed on: 0 before any press, 1 for
     * the upper half, 2 for the lower half; written by onTouch and read by onClick.
     */
    private int touchZone;
    private RemoteKeyController remoteController;//红外遥控控制句柄
    private List<KeyInfo> keyList;//遥控器的按键码列表

    @Override
    public void onStart() {
        super.onStart();
        // 开关
        contentView.findViewById(R.id.switchImgV).setOnClickListener(this);
        // 自动
        contentView.findViewById(R.id.autoImgV).setOnClickListener(this);
        // 清新
        contentView.findViewById(R.id.freshImgV).setOnClickListener(this);
        // 节电
        contentView.findViewById(R.id.powerSaveImgV).setOnClickListener(this);
        // 净化
        contentView.findViewById(R.id.purityImgV).setOnClickListener(this);
        // 除味
        contentView.findViewById(R.id.deodorateImgV).setOnClickListener(this);
        // 幽光照明(LED)
        contentView.findViewById(R.id.ledImgV).setOnClickListener(this);
        // 睡眠
        contentView.findViewById(R.id.sleepImgV).setOnClickListener(this);
        // 定时
        contentView.findViewById(R.id.timingImgV).setOnClickListener(this);
        // 风速
        contentView.findViewById(R.id.windSpeedImgV).setOnClickListener(this);
        // 负离子
        contentView.findViewById(R.id.oxygenImgV).setOnClickListener(this);
        // 上下摆风
        contentView.findViewById(R.id.upDownImgV).setOnClickListener(this);
        //上下摆风触摸事件
        contentView.findViewById(R.id.upDownImgV).setOnTouchListener(this);
        final IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerKeySetOk");
        filter.addAction("thinkerKeyGetOk");
        filter.addAction("onThinkerStudyResponse");//学习响应
        registerDeviceReceiver(filter);
        // The reply to this request arrives later as a thinkerKeyGetOk broadcast, so the next line
        // only reads what is cached now; the list is read again when that broadcast comes.
        Global.soLib.thinkerHandle.thinkerKeyGetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        keyList = Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
    }

    @Override
    public void handleDeviceBroadcast(Intent intent) {
        super.handleDeviceBroadcast(intent);
        switch (Objects.requireNonNull(intent.getAction())) {
            // With no break here, a study response is first passed to the controller and then
            // falls through, so the key list is re-read as for the two key broadcasts.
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
        // Before the first tap there is no controller, so only the fragment's own list is re-read.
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
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_air_purifier;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();

        // Created lazily on the first tap; requireNonNull throws if the fragment has no activity
        // at that moment, and the Handler is built on the thread running onClick.
        if (remoteController == null) {
            FragmentActivity activity = (FragmentActivity) Objects.requireNonNull(getActivity());
            remoteController = new RemoteKeyController(activity,
                    new Handler());
            // set target device
            remoteController.setDeviceInfo(Global.deviceInfo);
        }

        // This default stays for any id not matched below, and also when the swing button is
        // tapped while touchZone is still 0.
        KeyType keyType = KeyType.CTL_SWITCH;
        switch (id) {
            // 开关(加电、断电)
            case R.id.switchImgV:
                keyType = KeyType.CTL_SWITCH;
                break;
            // 自动
            case R.id.autoImgV:
                keyType = KeyType.CTL_AUTO;
                break;
            // 清新
            case R.id.freshImgV:
                keyType = KeyType.CTL_FRESH;
                break;
            // 节电
            case R.id.powerSaveImgV:
                keyType = KeyType.CTL_POWER_SAVE;
                break;
            // 净化
            case R.id.purityImgV:
                keyType = KeyType.CTL_PURITY;
                break;
            // 除味
            case R.id.deodorateImgV:
                keyType = KeyType.CTL_DEODORATE;
                break;
            // 幽光照明(LED)
            case R.id.ledImgV:
                keyType = KeyType.CTL_LED;
                break;
            // 睡眠
            case R.id.sleepImgV:
                keyType = KeyType.CTL_SLEEP;
                break;
            // 定时
            case R.id.timingImgV:
                keyType = KeyType.CTL_TIME;
                break;
            // 风速
            case R.id.windSpeedImgV:
                keyType = KeyType.CTL_WIND_SPEED;
                break;
            // 负离子
            case R.id.oxygenImgV:
                keyType = KeyType.CTL_O2;
                break;
            // 上下摆风
            case R.id.upDownImgV:
                if (touchZone == 1) {
                    keyType = KeyType.CTL_UP;
                } else if (touchZone == 2) {
                    keyType = KeyType.CTL_DOWN;
                }
                break;
            default:
                break;
        }
        // Study mode is turned off so the tap goes to checkKey as a control press, together with
        // the cached key list and the chosen key type.
        remoteController.setStudyMode(false);
        remoteController.checkKey(keyList,
                keyType, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        // 点击的View的高
        int h = v.getHeight();
        int w = v.getWidth();
        int y = (int) event.getY();
        int x = (int) event.getX();

        // Only the press sets the zone; move and release events leave it as it was, and presses
        // outside the view's bounds change nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (x >= 0 && x <= w && y >= 0 && y <= h) {
                    // 点击上半部分
                    if (y <= h / 2) {
                        touchZone = 1;
                    }
                    // 点击下半部
                    else {
                        touchZone = 2;
                    }
                }
                break;
            default:
                break;

        }
        // Returning false leaves the event unconsumed, so the view still delivers the click that
        // reads touchZone.
        return ret;
    }
}
