/*
 * Drives one curtain device chosen through Global. The open and close buttons send a position
 * command straight to the native device handle. The motor-direction button first asks for
 * confirmation and then sends a rollback command. Only that rollback path sets waitingResult, so
 * the state broadcasts handled in onMyReceive become a success or failure toast only for it.
 * onCreate registers for both broadcasts before it wires the three buttons.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.cutainSet;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;

//设备详情-窗帘
public class WiFiCurtainSetAty extends BaseActivity {

    /**
     * True from a confirmed rollback until a result broadcast or timeoutTask clears it; every
     * result toast is gated on it.
     */
    private boolean waitingResult;

    @Override
    public void initView() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cutain_open:// 开
                // Position 0 for open and 100 for close; neither sets waitingResult, so no result
                // toast follows these commands.
                Global.soLib.deviceHandle.curtainCtrl(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 0);
                break;
            case R.id.curtain_close:// 关
                Global.soLib.deviceHandle.curtainCtrl(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 100);
                break;
            case R.id.curtain_change_dir:// 切换电机方向
                AlertDialogUtils.showTipResDialog(context, R.string.text_is_overturn,
                        new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                super.onClick(arg0, arg1);
                                // Set before the command is sent so that a broadcast arriving
                                // quickly is still matched.
                                waitingResult = true;
                                Global.soLib.deviceHandle.curtainRollback(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                            }
                        }, null, true, R.string.text_confirm, R.string.text_cancel);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_curtain_set_aty);

        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        filter.addAction("thinkerSubStateFail");
        registerReceiver(filter);
        findViewById(R.id.cutain_open).setOnClickListener(this);
        findViewById(R.id.curtain_close).setOnClickListener(this);
        findViewById(R.id.curtain_change_dir).setOnClickListener(this);
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Every received broadcast cancels the pending timeout callback and closes any loading
        // dialog first, whatever its action or device.
        handler.removeCallbacks(timeoutTask);
        LoadingDialogUtils.dismiss();
        switch (intent.getAction()) {
            case "thinkerSubStateOk":
                // Success counts only for the device shown here; a missing deviceId extra reads as
                // 0.
                if (intent.getIntExtra("deviceId", 0) == Global.deviceInfo.mDeviceId) {
                    if (waitingResult) {
                        waitingResult = false;
                        ToastUtils.show(context, R.string.text_operate_success);
                    }

                }
                break;
            case "thinkerSubStateFail":
                // Unlike success, a failure is not filtered by device id.
                if (waitingResult) {
                    waitingResult = false;
                    ToastUtils.show(context, R.string.text_operate_fail);
                }
                break;
            default:
                break;
        }
    }

    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Clearing the flag stops a result broadcast that arrives after this runs from showing
            // a second toast.
            waitingResult = false;
            ToastUtils.show(context, R.string.text_net_out_time);
        }
    };
}
