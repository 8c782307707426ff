/*
 * Sets up the state the old screens expect, with a fresh SoLibFactory library in Global.soLib, a
 * newly registered and logged-in account, and a home placed in Global.homeInfo. It also offers the
 * user-level steps tests share: pressing a toolbar button, tapping a list row, confirming a
 * dialog, moving to the next started screen and waiting for answers from background threads. logIn
 * or home must run before the others, because they all use Global.soLib and most of them
 * Global.homeInfo, and nearly every step idles the main looper so queued callbacks have run before
 * the caller looks.
 */
package com.sylarex.thinker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gl.AccountType;
import com.gl.ActionFullType;
import com.gl.CompanyType;
import com.gl.DeviceMainType;
import com.gl.DiscoverDeviceInfo;
import com.gl.DiscoverType;
import com.gl.HomeInfo;
import com.gl.LanguageType;
import com.gl.LoginDeviceInfo;
import com.gl.LoginInfo;
import com.gl.MemberInfo;
import com.gl.RegisterInfo;
import com.gl.SylarexType;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.handle.SoLibFactory;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.view.CommonToolbar;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A new account logged in on the old screens, with one home picked the way the main screen picks it. */
public final class OldAppHome {
    private OldAppHome() {
    }

    /** Registers and logs in a new account and returns its name. */
    public static String logIn(Context context) {
        // A new library instance per login keeps state from an earlier test out of this one.
        Global.soLib = SoLibFactory.create(context);
        // The nanoTime suffix keeps account names unique across calls.
        String account = "old" + System.nanoTime() + "@example.com";
        Global.soLib.userHandle.toServerUserRegister(new RegisterInfo(AccountType.EMAIL, account, "secret1", null, "",
                CompanyType.SYLAREX, LanguageType.ENGLISH));
        Global.soLib.userHandle.toServerUserLogin(new LoginInfo("account", account, "secret1", "", "",
                CompanyType.SYLAREX, "", false, "1", ""), new LoginDeviceInfo(1, "test", "test", ""));
        // The login's callbacks are posted to the main thread, so they only take effect once it
        // idles.
        ShadowLooper.idleMainLooper();
        return account;
    }

    /** Logs in with a home of the given control center (md5, "" for none), made current as MainActivity does. */
    public static HomeInfo home(Context context, String ctrlCenter) {
        String account = logIn(context);
        // An empty home id is sent with the insert, and the real id is read back from the list
        // fetched next.
        Global.soLib.homeHandle.homeSetReq(ActionFullType.INSERT, new HomeInfo("", "Home", 1, account, ctrlCenter));
        Global.soLib.homeHandle.homeGetReq();
        ShadowLooper.idleMainLooper();
        // The first listed home is taken, which is this one only because the account was just
        // created.
        Global.homeInfo = Global.homeInfoList.get(0);
        return Global.homeInfo;
    }

    /** Logs the given account in again (every account here has the same password). */
    public static void logInAs(String account) {
        Global.soLib.userHandle.toServerUserLogin(new LoginInfo("account", account, "secret1", "", "",
                CompanyType.SYLAREX, "", false, "1", ""), new LoginDeviceInfo(1, "test", "test", ""));
        ShadowLooper.idleMainLooper();
    }

    /** A new account, noted "Sam", invited to the home and joined; the home's admin is logged in again. */
    public static String joinedMember(HomeInfo home) {
        String member = "member" + System.nanoTime() + "@example.com";
        Global.soLib.userHandle.toServerUserRegister(new RegisterInfo(AccountType.EMAIL, member, "secret1", null, "",
                CompanyType.SYLAREX, LanguageType.ENGLISH));
        // The steps run in a fixed order: the admin invites, the member logs in and accepts, then
        // the admin logs in again so later calls act as the admin.
        Global.soLib.homeHandle.homeMemberSetReq(home.mHomeId, "invite", new MemberInfo(member, "Sam", "", false, 0, "", ""));
        logInAs(member);
        Global.soLib.homeHandle.homeInviteSetReq("accept", home.mHomeId);
        logInAs(home.mAdmin);
        return member;
    }

    /** Adds the home's control center host (a THINKER_PRO) and lets the app find it. */
    public static void addControlCenter() {
        // The host is added under the md5 the home was created with, so home() must have been
        // given a non-empty control center.
        Global.soLib.deviceHandle.deviceHomeSetReq(Global.homeInfo.mHomeId, 0, new DiscoverDeviceInfo(Global.homeInfo.mCtrlCenter,
                "Host", "", DeviceMainType.SYLAREX, 0, DiscoverType.NO_HOME, "", SylarexType.THINKER_PRO, null), "home", false);
        ShadowLooper.idleMainLooper();
        // Refreshes the app's device type table, so the new host is recognised as a control
        // center.
        DeviceTypeUtils.refreshDeviceTypes();
    }

    /** Presses the toolbar's right-hand button (its text or icon, whichever shows). */
    public static void pressRight(Activity activity, int toolbarId) {
        // Index 2 of the toolbar is the right-hand group, and inside it index 1 is the text and
        // index 2 the icon.
        ViewGroup right = (ViewGroup) ((CommonToolbar) activity.findViewById(toolbarId)).getChildAt(2);
        View text = right.getChildAt(1);
        (text.getVisibility() == View.VISIBLE ? text : right.getChildAt(2)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the screen the given one started last, with the intent it was started with. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // taken only once.
        Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        // The new screen is built from the intent it was actually started with, so its extras
        // match what the app passed.
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Taps the row at the given adapter position of a list on screen, as a finger would. */
    public static void tapRow(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The touch lands at the row's centre, in the list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 50 ms apart count as a tap rather than a long press
        // or a scroll.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Presses the positive button of the dialog on screen. */
    public static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lets the main thread run until the stand-in servers' answers have arrived and done() holds (10 s at most). */
    public static void await(java.util.function.BooleanSupplier done) {
        // Up to 100 rounds of 100 ms each: sleeping lets background threads post their results,
        // and idling runs them; when time runs out it returns without failing, and the caller's
        // assertion reports the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
        // The final idle runs anything posted after the last check, even when done() held from the
        // start.
        ShadowLooper.idleMainLooper();
    }
}
