/*
 * Hosts a view pager that holds a single fragment and cannot be swiped. The fragment is built from
 * the "account", "passWord" and "passId" intent extras. The screen closes when the
 * "fromDeviceDoorLockAppPwdSetOk" broadcast arrives. onCreate reads the extras before initView
 * because the fragment constructor takes them.
 */
package com.sylarex.smartPartner.activity.device.slave.doorLock;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.slave.doorLock.fragment.SetDoorLockAppPasswordSecondFrg;
import com.sylarex.smartPartner.adapter.FragmentAdapter;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.view.CommonViewPager;

import java.util.ArrayList;
import java.util.List;

public class SetDoorLockAppPasswordAty extends BaseActivity {

    private CommonViewPager viewPager;
    private String account, password;
    private List<Fragment> fragments;
    private int passId;

    @Override
    public void initView() {

        viewPager = findViewById(R.id.viewpager);
        // Turns off swiping between pages; with one fragment, this keeps the page fixed.
        viewPager.setScanScroll(false);

        // 创建适配器
        fragments=new ArrayList<>();
        // The fragment gets the values read in onCreate, so these fields must be set before
        // initView runs.
        fragments.add(new SetDoorLockAppPasswordSecondFrg(account, password, passId));
        FragmentAdapter adapter=new FragmentAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.common_one_viewpager);
        Bundle bundle = getIntent().getExtras();
        account = bundle.getString("account");
        password = bundle.getString("passWord");
        // getInt returns 0 when "passId" is missing. A missing extras bundle makes the getString
        // calls above throw.
        passId = bundle.getInt("passId");
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("fromDeviceDoorLockAppPwdSetOk");
        registerReceiver(localIntentFilter);
        initView();
    }

    @Override
    public void onMyReceive(Intent paramIntent) {
        switch (paramIntent.getAction()) {
            // The only registered action. On success it dismisses the loading dialog and closes
            // the screen; nothing else is handled.
            case "fromDeviceDoorLockAppPwdSetOk":
                LoadingDialogUtils.dismiss();
                finish();
                break;

            default:
                break;
        }
    }
}
