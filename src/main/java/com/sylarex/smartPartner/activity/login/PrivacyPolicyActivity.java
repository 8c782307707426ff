package com.sylarex.smartPartner.activity.login;

import android.os.Bundle;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;

/**
 * @Description:隐私政策
 */
public class PrivacyPolicyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);
    }

    /**
     * Nothing to bind; the screen only shows the privacy_policy layout.
     */
    @Override
    public void initView() {

    }


}
