/*
 * Shows the configuration failure screen, whose single button returns the user to scanning for a
 * device.
 */
package com.sylarex.smartPartner.activity.device.addGuide.mesh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;

public class BleMeshDeviceConfigFailedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_mesh_device_config_failed);

        findViewById(R.id.reconfig_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing removes this screen, so Back from the scan screen does not return
                // here.
                startActivity(new Intent(context, BleMeshDeviceScanActivity.class));
                finish();
            }
        });

    }
}
