/*
 * Runs three Robolectric flows through a home's settings screen, each starting from a fresh home
 * and the management screen. A rename goes through a text dialog and is checked both in the home
 * list kept by Global.soLib.homeHandle and on the settings screen itself. A member leaving the
 * home is checked from the member's account and then from the admin's. The control-center case
 * checks that Modify, in a home with no host, changes neither the screen nor the stored home.
 */
package com.sylarex.thinker.mine.homeManage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.gl.HomeInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A home renamed from its settings keeps the new name, shown on the screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeInfoSettingTest {

    @Test
    public void renamedHomeIsSavedAndShown() {
        Context context = ApplicationProvider.getApplicationContext();
        HomeInfo home = OldAppHome.home(context, "");
        HomeManageMainActivity manage = Robolectric.buildActivity(HomeManageMainActivity.class,
                new Intent(context, HomeManageMainActivity.class)).setup().visible().get();
        // Row 0 of the admin list is expected to be the home just created; the id check below
        // confirms that the renamed entry is this home.
        OldAppHome.tapRow(manage.findViewById(R.id.adminRecyclerView), 0);
        HomeInfoSettingActivity settings = OldAppHome.next(manage, HomeInfoSettingActivity.class);
        // This tap opens the rename dialog, and the next line finds it as the latest dialog.
        settings.findViewById(R.id.rl_home_name).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text)).setText("Lake House");
        OldAppHome.confirmDialog();

        assertEquals("Lake House", Global.soLib.homeHandle.getHomeList().get(0).mName);
        // The id check ties the new name to the same home, so the rename must update this home
        // rather than add another under the new name.
        assertEquals(home.mHomeId, Global.soLib.homeHandle.getHomeList().get(0).mHomeId);
        assertEquals("Lake House", ((TextView) settings.findViewById(R.id.text_home_name)).getText().toString());
    }

    @Test
    public void aMemberWhoExitsTheHomeLeavesIt() {
        Context context = ApplicationProvider.getApplicationContext();
        HomeInfo home = OldAppHome.home(context, "");
        String member = OldAppHome.joinedMember(home);
        OldAppHome.logInAs(member);
        // The home list is fetched after switching accounts and before the screen is built, so the
        // screen starts from the member's own home list.
        Global.soLib.homeHandle.homeGetReq();
        HomeManageMainActivity manage = Robolectric.buildActivity(HomeManageMainActivity.class,
                new Intent(context, HomeManageMainActivity.class)).setup().visible().get();
        // A joined member sees the home in the general list, not in the admin list.
        OldAppHome.tapRow(manage.findViewById(R.id.generalRecyclerView), 0);
        HomeInfoSettingActivity settings = OldAppHome.next(manage, HomeInfoSettingActivity.class);
        settings.findViewById(R.id.btn_del_home).performClick();
        OldAppHome.confirmDialog();

        assertTrue(settings.isFinishing());
        assertTrue(Global.soLib.homeHandle.getHomeList().isEmpty());
        // The admin still finds the home after the member's list became empty, so leaving removed
        // the member and not the home.
        OldAppHome.logInAs(home.mAdmin);
        assertEquals(home.mHomeId, Global.soLib.homeHandle.getHomeList().get(0).mHomeId);
    }

    /** In a home without hosts, Modify on the control center page keeps the page open and the home without a control center. */
    @Test
    public void modifyWithoutAHostLeavesTheHomeAsItWas() {
        Context context = ApplicationProvider.getApplicationContext();
        OldAppHome.home(context, "");
        HomeManageMainActivity manage = Robolectric.buildActivity(HomeManageMainActivity.class,
                new Intent(context, HomeManageMainActivity.class)).setup().visible().get();
        OldAppHome.tapRow(manage.findViewById(R.id.adminRecyclerView), 0);
        HomeInfoSettingActivity settings = OldAppHome.next(manage, HomeInfoSettingActivity.class);
        settings.findViewById(R.id.rl_control_center).performClick();
        HomeControlSettingActivity control = OldAppHome.next(settings, HomeControlSettingActivity.class);
        control.findViewById(R.id.btn_modify).performClick();
        // Runs the posted main-looper work, so any response to Modify has landed before the
        // asserts.
        ShadowLooper.idleMainLooper();

        // The page staying open shows that Modify was not accepted without a host.
        assertFalse(control.isFinishing());
        assertEquals("", Global.soLib.homeHandle.getHomeList().get(0).mCtrlCenter);
    }
}
