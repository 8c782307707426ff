/*
 * Shows the combustible gas alarm help screen and hides its manipulator-binding section when the
 * current Global device has the SLAVE main type.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.gasHelp;

import android.os.Bundle;
import android.view.View;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.gl.DeviceMainType;

/**
 * 可燃气体报警器
 */

public class GasHelpActivity extends BaseActivity {

    @Override
    public void initView() {
        // Any other main type leaves the section visible as laid out.
        if (Global.deviceInfo.mMainType == DeviceMainType.SLAVE) {
            findViewById(R.id.ll_gas_guard_bind_manipulator).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_gas_help_layout);

        initView();

    }
}
