/*
 * Asks whether the just-bound thinker, identified by the md5 and type passed in the intent, should
 * become the home's control center. Confirming writes that md5 into Global.homeInfo.mCtrlCenter
 * and sends a home update through the native home handle. It then waits for homeSetOk or
 * homeSetFail behind a loading dialog and a 5-second timeout task. On success the device types are
 * refreshed and the screen closes, while cancel simply closes it.
 */
package com.sylarex.smartPartner.activity.device.firmwareUpdate;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.gl.ActionFullType;

public class HomeCenterSetActivity extends BaseActivity {
    private int deviceType;
    /**
     * Overwritten in onCreate from CHOOSED_HOST_MD5, and becomes null if that extra is missing.
     */
    private String hostMd5 = "";
    private ImageView hostImage;
    private Button cancelButton;
    private Button setButton;
    private TimeoutRunnable timeoutTask;

    @Override
    public void initView() {
        this.hostImage = findViewById(R.id.hostImv);
        this.cancelButton = findViewById(R.id.cancelBtn);
        this.setButton = findViewById(R.id.setBtn);

        this.cancelButton.setOnClickListener(this);
        this.setButton.setOnClickListener(this);

        // Mini and pro thinkers get their own guide image, and any other type gets the plain
        // thinker one.
        switch (DeviceTypeUtils.getSylarexType(this.deviceType)) {
            case THINKER_MINI:
                this.hostImage.setImageResource(R.drawable.thinker_mini_guide_center);
                break;
            case THINKER_PRO:
                this.hostImage.setImageResource(R.drawable.thinker_pro_guide_center);
                break;
            default:
                this.hostImage.setImageResource(R.drawable.thinker_guide_center);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancelBtn:
                this.finish();
                break;
            case R.id.setBtn:
                LoadingDialogUtils.show(this.context, false);
                this.handler.postDelayed(this.timeoutTask, 5000);

                // Global.homeInfo is changed in place before the request, so it already holds the
                // new center whatever the reply.
                Global.homeInfo.mCtrlCenter = this.hostMd5;
                Global.soLib.homeHandle.homeSetReq(ActionFullType.UPDATE, Global.homeInfo);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_home_center);

        IntentFilter filter = new IntentFilter();
        filter.addAction("homeSetOk");
        filter.addAction("homeSetFail");
        this.registerReceiver(filter);
        final Intent intent = this.getIntent();
        this.hostMd5 = intent.getStringExtra("CHOOSED_HOST_MD5");
        this.deviceType = intent.getIntExtra("devType", 0);

        this.initView();

        this.timeoutTask = new TimeoutRunnable(this.context);
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        switch (intent.getAction()) {
            case "homeSetOk":
                // Device types are re-read once the home update succeeds, before the screen
                // closes.
                DeviceTypeUtils.refreshDeviceTypes();
                LoadingDialogUtils.dismiss();
                this.handler.removeCallbacks(this.timeoutTask);
                this.finish();
                break;
            case "homeSetFail":
                // A failure shows a toast and leaves the screen open.
                ToastUtils.show(this.context, R.string.text_operate_fail);
                break;
        }
    }
}
