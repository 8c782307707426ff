/*
 * Runs two flows through the timed-arming screens, reached from the security settings' title-bar
 * right button. Each test first gives its home a control center and reads the rules back per home
 * from Global.soLib.securityHandle. One test adds a rule with the away mode and the form's default
 * days. The other seeds two rules an hour apart and moves the second onto the first's hour. It
 * expects the edit screen to stay open and the stored rules to be left unchanged.
 */
package com.sylarex.thinker.mine.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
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
        // The control center is added before the security screen is built, so the screen starts
        // with one already in place.
        OldAppHome.addControlCenter();
        SecuritySettingActivity security = Robolectric.buildActivity(SecuritySettingActivity.class,
                new Intent(context, SecuritySettingActivity.class)).setup().visible().get();
        OldAppHome.pressRight(security, R.id.title);
        TimingAlarmActivity timing = OldAppHome.next(security, TimingAlarmActivity.class);
        timing.findViewById(R.id.ll_footer_add).performClick();
        AddTimingAlarmActivity add = OldAppHome.next(timing, AddTimingAlarmActivity.class);
        // Only the away mode is chosen; the time and the days stay at the form's defaults, and the
        // title's right button saves the rule.
        add.findViewById(R.id.goOutAlarmLayout).performClick();
        OldAppHome.pressRight(add, R.id.security_title);

        assertTrue(add.isFinishing());
        List<AutoRuleInfo> rules = Global.soLib.securityHandle.getSecurityAutoRuleList(home.mHomeId);
        assertEquals(1, rules.size());
        assertEquals(SecurityModeType.LEAVE, rules.get(0).mMode);
        // 0x7f is 127, seven low bits set, the same day value the scene tests use for every day.
        assertEquals(0x7f, rules.get(0).mWeek);
    }

    /** A rule moved onto the time of another rule on the same days is refused; both stay as they were. */
    @Test
    public void anEditedRuleAtAnotherRulesTimeIsRefused() {
        Context context = ApplicationProvider.getApplicationContext();
        HomeInfo home = OldAppHome.home(context, "hostmd5clash");
        OldAppHome.addControlCenter();
        // Rule times are minutes from midnight: 8 * 60 = 480 is 08:00 and 9 * 60 = 540 is 09:00,
        // and both rules use the 0x7f days.
        Global.soLib.securityHandle.securityAutoRuleSetReq(home.mHomeId, new ArrayList<>(List.of(
                new AutoRuleInfo(8 * 60, 0x7f, SecurityModeType.LEAVE), new AutoRuleInfo(9 * 60, 0x7f, SecurityModeType.HOME))));
        SecuritySettingActivity security = Robolectric.buildActivity(SecuritySettingActivity.class,
                new Intent(context, SecuritySettingActivity.class)).setup().visible().get();
        OldAppHome.pressRight(security, R.id.title);
        TimingAlarmActivity timing = OldAppHome.next(security, TimingAlarmActivity.class);
        // Row 1 is expected to be the 09:00 rule, the second rule stored.
        OldAppHome.tapRow(timing.findViewById(R.id.sevurity_list), 1);
        AddTimingAlarmActivity edit = OldAppHome.next(timing, AddTimingAlarmActivity.class);
        ((WheelView<?>) edit.findViewById(R.id.hourWheelView)).setSelection(8);
        OldAppHome.pressRight(edit, R.id.security_title);

        assertFalse(edit.isFinishing());
        List<AutoRuleInfo> rules = Global.soLib.securityHandle.getSecurityAutoRuleList(home.mHomeId);
        // Both times are checked in order, so neither a replaced list nor a reordered one passes.
        assertEquals(2, rules.size());
        assertEquals(8 * 60, rules.get(0).mTime);
        assertEquals(9 * 60, rules.get(1).mTime);
    }
}
