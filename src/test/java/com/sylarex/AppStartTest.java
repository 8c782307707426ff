/*
 * Tests what the splash screen opens. Each test starts from a fresh SoLib with the user logged
 * out, launches the splash as the launcher would, runs its delay and reads the class of the next
 * started activity. When logged out, the splash must open LoginActivity and store the server's TCP
 * port in preferences. After a register and log-in it must open MainActivity, which then sets the
 * cloud IR base URL.
 */
package com.sylarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.gl.AccountType;
import com.gl.CompanyType;
import com.gl.LanguageType;
import com.gl.LoginDeviceInfo;
import com.gl.LoginInfo;
import com.gl.RegisterInfo;
import com.gl.VendorWebServer;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.login.LoginActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.handle.SoLibFactory;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.thinker.OldAppHome;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The start: the splash screen opens the log-in screen, or the main screen once an account is logged in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Launches the splash screen as the launcher does and returns the screen it opens after its delay. */
    private String screenAfterSplash() {
        // setup() takes the splash through create, start and resume, so it schedules its next
        // screen just as it would at launch.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The splash's delay must end within these three seconds, or getNextStartedActivity
        // returns null and the next line throws.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    /** Nobody is logged in at first: the SDK stand-in keeps its accounts for the whole test run. */
    @Before
    public void logOut() {
        // A new SoLib is made for each test, and the logout that follows keeps an earlier test's
        // account from carrying over.
        Global.soLib = SoLibFactory.create(ApplicationProvider.getApplicationContext());
        Global.soLib.userHandle.toServerUserLoginOut();
    }

    /** The splash also asks the vendor's router (the stand-in server) for the cloud server's address and keeps it. */
    @Test
    public void withNobodyLoggedInTheSplashOpensLogIn() {
        Context context = ApplicationProvider.getApplicationContext();
        // Zeroing the stored port first means a non-zero value later can only come from this
        // splash run.
        SharePrefUtil.putInt2(context, "ServerPortTCP", 0);
        assertEquals(LoginActivity.class.getName(), screenAfterSplash());
        // The port may be saved after the splash has moved on, so it is polled for instead of read
        // once.
        OldAppHome.await(() -> SharePrefUtil.getInt(context, "ServerPortTCP", 0) != 0);
        // The saved port must equal the TCP port the SDK reports for its server.
        assertEquals(Global.soLib.userHandle.getServerInfo().mTCPPort, SharePrefUtil.getInt(context, "ServerPortTCP", 0));
        // The push SDK started with the app finds its asms module: no toast asks for it.
        assertFalse(ShadowToast.showedToast("SDK 初始化失败，请检查是否集成umeng-asms-1.2.X.aar库。"));
    }

    @Test
    public void withAnAccountLoggedInTheSplashOpensTheMainScreen() {
        // Registering and then logging in with the same email and password leaves an account
        // logged in before the splash starts.
        Global.soLib.userHandle.toServerUserRegister(new RegisterInfo(AccountType.EMAIL, "start@example.com",
                "secret1", null, "", CompanyType.SYLAREX, LanguageType.ENGLISH));
        Global.soLib.userHandle.toServerUserLogin(new LoginInfo("account", "start@example.com", "secret1", "", "",
                CompanyType.SYLAREX, "", false, "1", ""), new LoginDeviceInfo(1, "test", "test", ""));
        // Runs log-in work posted to the main thread, so the splash sees the account as logged in.
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), screenAfterSplash());
        // The main screen reads the app settings, which point the cloud IR library at the server.
        Global.CLOUD_IR_2019_BASE_URL = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        // The URL was cleared just above, so this wait passes only once the main screen sets it
        // again.
        OldAppHome.await(() -> Global.CLOUD_IR_2019_BASE_URL != null);
        // The expected value is the vendor web server's address with "/cloudir/" appended.
        assertEquals(VendorWebServer.get().address() + "/cloudir/", Global.CLOUD_IR_2019_BASE_URL);
    }
}
