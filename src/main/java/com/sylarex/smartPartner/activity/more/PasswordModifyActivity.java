/*
 * Shows the password-change layout. Its view setup and broadcast handler contain no code, so the
 * screen adds no behaviour beyond the inflated layout.
 */
package com.sylarex.smartPartner.activity.more;

import android.content.Intent;
import android.os.Bundle;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;

public class PasswordModifyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_modify);
        initView();
    }

    @Override
    public void initView() {

    }

    @Override
    public void onMyReceive(Intent intent) {

    }

}
