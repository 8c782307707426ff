/*
 * Entry screen offering two camera sources. Tapping the yinshi row clears Global.isFromAddPage and
 * opens the camera list. Tapping the lecheng row does nothing.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.ui.util.ActivityUtils;
import com.sylarex.smartPartner.data.Global;

public class CameraManagerActivity extends BaseActivity {


    private LinearLayout yinshiButton;
    private LinearLayout lechengButton;

    @Override
    public void initView() {
        yinshiButton = (LinearLayout) findViewById(R.id.ll_yinshi_btn);
        lechengButton = (LinearLayout) findViewById(R.id.ll_lecheng_btn);
        yinshiButton.setOnClickListener(this);
        lechengButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the rows are then dispatched by view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_yinshi_btn:
                // Cleared so the camera list is opened as plain browsing rather than from an add
                // flow.
                Global.isFromAddPage = false;
                ActivityUtils.goToCameraList(context);
                break;
            case R.id.ll_lecheng_btn:
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_manager_layout);
        // Called after setContentView so the findViewById calls in initView find the rows.
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {

    }


}
