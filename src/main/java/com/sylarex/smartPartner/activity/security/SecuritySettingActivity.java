/*
 * Shows security settings as three swipeable tabs, one SecurityModeSettingFrg each for HOME, LEAVE
 * and NIGHT. The toolbar's right button opens the timed alarm screen. initView first scans the
 * home's devices for alarm-capable ones and fetches location parts, then builds the tabs, because
 * both lists decide what every fragment hides.
 */
package com.sylarex.smartPartner.activity.security;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.ViewPagerAdapter;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.mine.security.TimingAlarmActivity;
import com.sylarex.thinker.mine.security.fragment.SecurityModeSettingFrg;
import com.gl.DeviceInfo;
import com.gl.SecurityModeType;
import com.gl.SlaveType;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class SecuritySettingActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    private CommonToolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private ViewPagerAdapter pagerAdapter;
    private final List<Fragment> fragments = new ArrayList<>();
    private SecurityModeSettingFrg homeFragment;
    private SecurityModeSettingFrg leaveFragment;
    private SecurityModeSettingFrg nightFragment;

    /**
     * When this stays empty, every fragment is created with the mobile alarm option hidden.
     */
    private final List<DeviceInfo> alarmDevices = new ArrayList<>();
    /**
     * Replaced by the handle's list in initView; when empty, the fragments hide the app push
     * option.
     */
    private List<DeviceInfo> locationParts = new ArrayList<>();

    private void openTimingAlarm() {
        startActivity(new Intent(context, TimingAlarmActivity.class));
    }

    private void setupTabs() {
        boolean hideMobileAlarm = alarmDevices.size() == 0;
        boolean hideAppPush = locationParts.size() == 0;


        // Fragment n in the list appears under title n below, so the mode order here and the title
        // order must match.
        homeFragment = new SecurityModeSettingFrg(SecurityModeType.HOME.ordinal(), hideMobileAlarm, hideAppPush);
        leaveFragment = new SecurityModeSettingFrg(SecurityModeType.LEAVE.ordinal(), hideMobileAlarm, hideAppPush);
        nightFragment = new SecurityModeSettingFrg(SecurityModeType.NIGHT.ordinal(), hideMobileAlarm, hideAppPush);

        fragments.add(homeFragment);
        fragments.add(leaveFragment);
        fragments.add(nightFragment);

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.text_at_home_alarm));
        titles.add(getString(R.string.text_go_out_alarm));
        titles.add(getString(R.string.text_night_alarm));

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        // Keeps all three pages alive off screen, so switching tabs does not recreate a fragment.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_security_setting_layout);
        initView();
    }

    @Override
    public void initView() {
        toolbar = findViewById(com.sylarex.smart.v2.R.id.title);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        toolbar.setRightClick(this::openTimingAlarm);
        alarmDevices.clear();
        locationParts.clear();
        List<DeviceInfo> allDevice = Global.soLib.deviceHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        if (allDevice != null && !allDevice.isEmpty()) {
            for (DeviceInfo deviceInfo : allDevice) {
                // Only two kinds count as alarm devices: SYLAREX devices whose sub type resolves
                // to THINKER_PRO or THINKER_MINI, and SLAVE devices of type SIREN.
                switch (deviceInfo.mMainType) {
                    case SYLAREX:
                        switch (DeviceTypeUtils.getSylarexType(deviceInfo.mSubType)) {
                            case THINKER_PRO:
                            case THINKER_MINI:
                                alarmDevices.add(deviceInfo);
                                break;
                        }
                        break;
                    case SLAVE:
                        if (Global.soLib.deviceHandle.getSlaveType(deviceInfo.mSubType) == SlaveType.SIREN) {
                            alarmDevices.add(deviceInfo);
                        }
                        break;

                }
            }

        }

        locationParts = Global.soLib.deviceHandle.getLocationPartList(Global.homeInfo.mHomeId);

        setupTabs();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Log.e("SecuritySettingActivity", "onTabSelected: ");
        int count = fragments.size();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
