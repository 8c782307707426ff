package com.sylarex.smartPartner.activity.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.gl.HomeInfo;
import com.gl.SecurityModeType;
import com.google.android.material.tabs.TabLayout;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** An alert switched off on one mode's tab is saved for that mode only, and the other tabs keep theirs. */
@RunWith(RobolectricTestRunner.class)
public class SecuritySettingTest {

    private static Switch appPush(Fragment tab) {
        return tab.getView().findViewById(R.id.appNotificationSwitch);
    }

    @Test
    public void leaveModePushOffIsSavedForLeaveOnly() {
        Context context = ApplicationProvider.getApplicationContext();
        HomeInfo home = OldAppHome.home(context, "hostmd5security");
        OldAppHome.addControlCenter();
        SecuritySettingActivity security = Robolectric.buildActivity(SecuritySettingActivity.class,
                new Intent(context, SecuritySettingActivity.class)).setup().visible().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // the tabs are home, leave and night, in this order
        List<Fragment> tabs = security.getSupportFragmentManager().getFragments();
        ((TabLayout) security.findViewById(R.id.tabLayout)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertTrue(appPush(tabs.get(1)).isChecked());
        appPush(tabs.get(1)).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertFalse(Global.soLib.securityHandle.getSecurityModeInfo(home.mHomeId, SecurityModeType.LEAVE).mAppPush);
        assertTrue(Global.soLib.securityHandle.getSecurityModeInfo(home.mHomeId, SecurityModeType.HOME).mAppPush);
        assertFalse(appPush(tabs.get(1)).isChecked());
    }
}
