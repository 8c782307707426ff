package com.sylarex.thinker.mine.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.gl.AutoRuleInfo;
import com.gl.HomeInfo;
import com.gl.SecurityModeType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.security.SecuritySettingActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A timed arming added from the security settings is saved on the home's control center. */
@RunWith(RobolectricTestRunner.class)
public class TimingAlarmTest {

    @Test
    public void addedTimedLeaveArmingIsSaved() {
        Context context = ApplicationProvider.getApplicationContext();
        HomeInfo home = OldAppHome.home(context, "hostmd5timing");
        OldAppHome.addControlCenter();
        SecuritySettingActivity security = Robolectric.buildActivity(SecuritySettingActivity.class,
                new Intent(context, SecuritySettingActivity.class)).setup().visible().get();
        OldAppHome.pressRight(security, R.id.title);
        TimingAlarmActivity timing = OldAppHome.next(security, TimingAlarmActivity.class);
        timing.findViewById(R.id.ll_footer_add).performClick();
        AddTimingAlarmActivity add = OldAppHome.next(timing, AddTimingAlarmActivity.class);
        add.findViewById(R.id.goOutAlarmLayout).performClick();
        OldAppHome.pressRight(add, R.id.security_title);

        assertTrue(add.isFinishing());
        List<AutoRuleInfo> rules = Global.soLib.securityHandle.getSecurityAutoRuleList(home.mHomeId);
        assertEquals(1, rules.size());
        assertEquals(SecurityModeType.LEAVE, rules.get(0).mMode);
        assertEquals(0x7f, rules.get(0).mWeek);
    }
}
