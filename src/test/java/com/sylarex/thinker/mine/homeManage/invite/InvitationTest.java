/*
 * Robolectric tests of the home invitation flow, run against the handles in Global.soLib. The
 * first test registers a fresh guest account, invites it by account from InvitationActivity, then
 * logs in as the guest and finds the home in getInviteHomeList. The second test creates the
 * invitation with homeMemberSetReq, accepts it as the guest through the home management screens,
 * and expects the home in the guest's home list. The third recreates the home management screen
 * while TimingUpdateService runs, then counts homeInviteGetOk broadcasts over six seconds.
 */
package com.sylarex.thinker.mine.homeManage.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.gl.AccountType;
import com.gl.CompanyType;
import com.gl.HomeInfo;
import com.gl.LanguageType;
import com.gl.MemberInfo;
import com.gl.RegisterInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.service.TimingUpdateService;
import com.sylarex.thinker.OldAppHome;
import com.sylarex.thinker.mine.homeManage.HomeManageMainActivity;
import com.sylarex.thinker.mine.homeManage.InvitationListActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A member invited by account from the home's settings finds the home among their invitations. */
@RunWith(RobolectricTestRunner.class)
public class InvitationTest {

    @Test
    public void invitedAccountIsOfferedTheHome() {
        Context context = ApplicationProvider.getApplicationContext();
        // System.nanoTime makes the address different on each run, so every run registers an
        // account that is not already in use.
        String guest = "guest" + System.nanoTime() + "@example.com";
        HomeInfo home = OldAppHome.home(context, "");
        Global.soLib.userHandle.toServerUserRegister(new RegisterInfo(AccountType.EMAIL, guest, "secret1", null, "",
                CompanyType.SYLAREX, LanguageType.ENGLISH));
        // the home's settings screen hands the home on this way before it opens the invitation
        Global.editHome = home;
        // Built only after Global.editHome is set, so the screen finds the home when it is
        // created.
        InvitationActivity invitation = Robolectric.buildActivity(InvitationActivity.class,
                new Intent(context, InvitationActivity.class)).setup().visible().get();
        // The manual entry opens the form where the account is typed.
        invitation.findViewById(R.id.manualLayout).performClick();
        InviteInfoSetActivity info = OldAppHome.next(invitation, InviteInfoSetActivity.class);
        ((EditText) info.findViewById(R.id.accountEdt)).setText(guest);
        // Presses the title's right action to submit, then confirms the dialog that follows; the
        // toast and finish are checked next.
        OldAppHome.pressRight(info, R.id.title);
        OldAppHome.confirmDialog();

        assertEquals(context.getString(R.string.text_invite_successed), ShadowToast.getTextOfLatestToast());
        assertTrue(info.isFinishing());
        // Switches to the guest's session, since the invite list is read for the logged-in
        // account.
        OldAppHome.logInAs(guest);
        assertEquals(home.mHomeId, Global.soLib.homeHandle.getInviteHomeList().get(0).mHomeId);
    }

    @Test
    public void anAcceptedInvitationMakesTheGuestAMemberAndClosesTheList() {
        Context context = ApplicationProvider.getApplicationContext();
        HomeInfo home = OldAppHome.home(context, "");
        String guest = "guest" + System.nanoTime() + "@example.com";
        Global.soLib.userHandle.toServerUserRegister(new RegisterInfo(AccountType.EMAIL, guest, "secret1", null, "",
                CompanyType.SYLAREX, LanguageType.ENGLISH));
        // Creates the invitation through the handle, with action "invite" and the guest as member,
        // instead of going through the screens the first test covers.
        Global.soLib.homeHandle.homeMemberSetReq(home.mHomeId, "invite", new MemberInfo(guest, "Sam", "", false, 0, "", ""));
        OldAppHome.logInAs(guest);
        HomeManageMainActivity manage = Robolectric.buildActivity(HomeManageMainActivity.class,
                new Intent(context, HomeManageMainActivity.class)).setup().visible().get();
        // Row 0 of the management list opens the invitation list.
        OldAppHome.tapRow(manage.findViewById(R.id.generalRecyclerView), 0);
        InvitationListActivity list = OldAppHome.next(manage, InvitationListActivity.class);
        // Asks for invitations while the list is open, so idling the looper delivers the answer to
        // it.
        Global.soLib.homeHandle.homeInviteGetReq();
        ShadowLooper.idleMainLooper();
        // Taps the first invitation, then the first home row of the dialog it shows; the test
        // expects this to accept the invitation and close the list.
        OldAppHome.tapRow(list.findViewById(R.id.host_list), 0);
        OldAppHome.tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.home_list), 0);

        assertTrue(list.isFinishing());
        assertEquals(home.mHomeId, Global.soLib.homeHandle.getHomeList().get(0).mHomeId);
    }

    @Test
    public void theHomeListRecreatedOnAConfigurationChangeStillAsksForInvitationsOnceEverySixSeconds() {
        Context context = ApplicationProvider.getApplicationContext();
        OldAppHome.home(context, "");
        ActivityController<HomeManageMainActivity> manage = Robolectric.buildActivity(HomeManageMainActivity.class,
                new Intent(context, HomeManageMainActivity.class)).setup().visible();
        // Starts the service from the next started-service intent recorded so far, with start id
        // 1.
        ServiceController<TimingUpdateService> timing = Robolectric.buildService(TimingUpdateService.class,
                shadowOf((Application) context).getNextStartedService()).create().startCommand(0, 1);
        manage.recreate();
        // Recreation sends another service intent, delivered here with start id 2, as happens
        // after a configuration change.
        timing.withIntent(shadowOf((Application) context).getNextStartedService()).startCommand(0, 2);
        // Idles before the receiver is registered, so broadcasts from startup are not counted.
        ShadowLooper.idleMainLooper();
        int[] asked = {0};
        // The one-element array lets the anonymous receiver add to a count that the test reads
        // afterward.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                asked[0]++;
            }
        }, new IntentFilter("homeInviteGetOk"));

        // Six seconds of looper time allow one ask at one per six seconds; a timer started once
        // per service start would give 2.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

        assertEquals(1, asked[0]);
    }
}
