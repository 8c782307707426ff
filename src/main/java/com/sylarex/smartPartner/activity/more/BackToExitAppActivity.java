/*
 * Shows one switch bound to the stored "IS_EXIT_APP" flag. initView sets the switch from the
 * stored value, which is false when none is saved, and every toggle writes the new value back at
 * once.
 */
package com.sylarex.smartPartner.activity.more;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.utils.SharePrefUtil;

public class BackToExitAppActivity extends BaseActivity {

    private Switch exitSwitch;

    @Override
    public void initView() {
        exitSwitch = (Switch) findViewById(R.id.switch_btn);
        // The switch is set before the listener is attached, so loading the stored value does not
        // write it back.
        exitSwitch.setChecked(SharePrefUtil.getBoolean(context, "IS_EXIT_APP", false));
        exitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharePrefUtil.putBoolean2(context, "IS_EXIT_APP", isChecked);

            }
        });

    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_back_to_exit);
        initView();
    }

}
