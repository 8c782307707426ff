/*
 * Drives one curtain device, identified by the "editDevId" extra, from three buttons. Open and
 * close send a curtain control request at once with the values 0 and 100. Reverse first asks for
 * confirmation and then sends -6. Only the reverse path sets operating, so only it produces a
 * success or fail toast when a sub-state broadcast later reaches onMyReceive.
 */
package com.sylarex.smartPartner.activity.device.slave;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;

public class AutoCurtainSetAty extends BaseActivity {

    private int editDeviceId;
    /**
     * True from a confirmed reverse request until a result broadcast or the timeout task clears
     * it. It gates the result toasts, so open and close get no feedback.
     */
    private boolean operating;
    /**
     * When run, drops the pending operation and shows the network timeout toast. onMyReceive
     * removes it from the handler, so a late timeout cannot follow a received result.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            operating = false;
            ToastUtils.show(context, R.string.text_net_out_time);
        }
    };

    @Override
    public void initView() {
        // Defaults to 0 when the extra is absent. Every request and the success check use this id.
        this.editDeviceId = getIntent().getIntExtra("editDevId", 0);
        Log.e("AutoCurtainSetAty", " editDevId::::::" + editDeviceId);

        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        filter.addAction("thinkerSubStateFail");
        // Both actions reach onMyReceive through the base class receiver.
        registerReceiver(filter);

        findViewById(R.id.cutain_open).setOnClickListener(this);
        findViewById(R.id.curtain_close).setOnClickListener(this);
        findViewById(R.id.curtain_change_dir).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cutain_open:
                Global.soLib.thinkerHandle.thinkerCtrlCurtainReq(Global.homeInfo.mHomeId, editDeviceId, 0);
                break;
            case R.id.curtain_close:
                Global.soLib.thinkerHandle.thinkerCtrlCurtainReq(Global.homeInfo.mHomeId, editDeviceId, 100);
                break;
            case R.id.curtain_change_dir://反向
                AlertDialogUtils.showTipResDialog(context, R.string.text_is_overturn, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        operating = true;
                        Global.soLib.thinkerHandle.thinkerCtrlCurtainReq(Global.homeInfo.mHomeId, editDeviceId, -6);
                    }
                },null,true,R.string.text_confirm,R.string.text_cancel);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up the three buttons.
        setContentView(R.layout.auto_curtain_set_aty);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // The timeout removal and the dismissal run for every broadcast, including those for other
        // devices.
        handler.removeCallbacks(timeoutTask);
        LoadingDialogUtils.dismiss();
        switch (intent.getAction()) {
            case "thinkerSubStateOk":
                // A success broadcast for another device leaves operating raised, waiting for its
                // own reply or the timeout.
                if (intent.getIntExtra("deviceId", 0) == this.editDeviceId) {
                    if (operating){
                        operating = false;
                        ToastUtils.show(context,R.string.text_operate_success);
                    }
                }
                break;
            case "thinkerSubStateFail":
                // No device id is compared here, unlike the success case, so any failure broadcast
                // ends a pending reverse.
                if(operating){
                    operating = false;
                    ToastUtils.show(context,R.string.text_operate_fail);
                }
                break;
            default:
                break;
        }
    }
}
