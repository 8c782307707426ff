/*
 * Drives the admin-transfer flow end to end under Robolectric. A home is created with a second
 * member already joined, and the management screen is opened. Its first admin row leads to the
 * home's settings, the authority row leads to the transfer screen, and the transfer is then
 * confirmed. The checks read the admin flag through the shared Global.soLib home handle, first as
 * the current account and then after logging in as the joined member, so the handover is seen from
 * both sides.
 */
package com.sylarex.thinker.mine.homeManage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.gl.HomeInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The admin hands the home over to the member who joined it, from the home's settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeAdminTransferTest {

    @Test
    public void adminRoleGoesToTheChosenMember() {
        Context context = ApplicationProvider.getApplicationContext();
        HomeInfo home = OldAppHome.home(context, "");
        // The joined member's account is kept so the test can log in as it once the transfer is
        // done.
        String guest = OldAppHome.joinedMember(home);

        HomeManageMainActivity manage = Robolectric.buildActivity(HomeManageMainActivity.class,
                new Intent(context, HomeManageMainActivity.class)).setup().visible().get();
        OldAppHome.tapRow(manage.findViewById(R.id.adminRecyclerView), 0);
        HomeInfoSettingActivity settings = OldAppHome.next(manage, HomeInfoSettingActivity.class);
        settings.findViewById(R.id.rl_authority).performClick();
        HomeAdminTransferActivity transfer = OldAppHome.next(settings, HomeAdminTransferActivity.class);
        transfer.findViewById(R.id.btn_transfer).performClick();
        OldAppHome.confirmDialog();

        assertTrue(transfer.isFinishing());
        // The creator is still logged in here, so false means the admin role has left this
        // account.
        assertFalse(Global.soLib.homeHandle.getHomeAdminIsMe(home.mHomeId));
        OldAppHome.logInAs(guest);
        assertTrue(Global.soLib.homeHandle.getHomeAdminIsMe(home.mHomeId));
    }
}
