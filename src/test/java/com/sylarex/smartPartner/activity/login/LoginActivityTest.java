/*
 * Exercises the log-in screen opened with the fromStart extra, against a fresh so-lib made by
 * SoLibFactory. Before each test the user is logged out, an e-mail account with password secret1
 * is registered, and the shadow connectivity manager reports an active network with internet.
 * logIn() builds the screen, fills both fields and taps log in. The tests then read the next
 * started activity, the latest dialog's message, the loading dialog, shared preferences and the
 * GlCloud log tag to see what happened. The no-network test swaps in an empty capability set
 * before the screen is built.
 */
package com.sylarex.smartPartner.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.gl.AccountType;
import com.gl.CompanyType;
import com.gl.LanguageType;
import com.gl.RegisterInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.handle.SoLibFactory;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.thinker.OldAppHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The log-in screen as the start opens it: the right password opens the main screen, a wrong one says so. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void accountAndNetwork() {
        // Each test gets a new so-lib and starts logged out, so no session carries over into the
        // checks below.
        Global.soLib = SoLibFactory.create(context);
        Global.soLib.userHandle.toServerUserLoginOut();
        Global.soLib.userHandle.toServerUserRegister(new RegisterInfo(AccountType.EMAIL, "login@example.com",
                "secret1", null, "", CompanyType.SYLAREX, LanguageType.ENGLISH));
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // The active network is given NET_CAPABILITY_INTERNET. The no-network test removes it by
        // setting an empty capability set on the same network.
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        // Drains work that the registration and the network change posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    /** Types the account and password as a user would and presses "log in". */
    private LoginActivity logIn(String password) {
        // The screen is set up but not made visible; clicks still run their listeners.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(context, LoginActivity.class).putExtra("fromStart", true)).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("login@example.com");
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Drains the log-in answer, so the next activity or the error dialog exists before the
        // caller checks.
        ShadowLooper.idleMainLooper();
        return login;
    }

    @Test
    public void theLabelsSayWhatTheyDoAndNoPictureCodeIsAskedAtTheStart() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(context, LoginActivity.class).putExtra("fromStart", true)).setup().visible().get();
        assertEquals(context.getString(R.string.text_remember_password),
                ((TextView) login.findViewById(R.id.checkBox_remember_pass)).getText().toString());
        assertEquals("Forgot password?", ((TextView) login.findViewById(R.id.forget_pass)).getText().toString());
        assertEquals(context.getString(R.string.text_sign_up), ((TextView) login.findViewById(R.id.register_now)).getText().toString());
        // isShown depends on the visible() call above, because it is false for views that are not
        // in a shown window.
        assertFalse(login.findViewById(R.id.iv_imgcode).isShown());
        assertFalse(login.findViewById(R.id.et_img_code).isShown());
    }

    @Test
    public void theRightPasswordOpensTheMainScreen() {
        LoginActivity login = logIn("secret1");
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The so-lib records who is logged in, which confirms the request succeeded and not only
        // that the screen navigated.
        assertEquals("login@example.com", Global.soLib.userHandle.getCurUsername());
    }

    /** Without a network, "log in" sends nothing and leaves the form free to try again. */
    @Test
    public void withoutANetworkTheFormStaysFree() {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // An empty capability set has no internet capability, so the same active network now
        // counts as offline.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        LoginActivity login = logIn("secret1");
        assertNull(shadowOf(login).getNextStartedActivity());
        // The loading dialog is not left showing, so the user can tap again.
        assertFalse(LoadingDialogUtils.isShowing());
    }

    @Test
    public void aWrongPasswordShowsTheLoginError() {
        LoginActivity login = logIn("wrong12");
        assertNull(shadowOf(login).getNextStartedActivity());
        // The error text is read from the platform message view of the latest dialog.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(context.getString(R.string.text_user_login_err), message.getText().toString());
    }

    /**
     * Three wrong passwords in a row: the cloud asks for the picture code, whose picture (img.php)
     * loads; a wrong code is refused, the code the picture shows and the right password log in.
     */
    @Test
    public void threeWrongPasswordsAskForThePictureCode() {
        // Uses an account of its own, so the three failed tries below are the only ones this test
        // makes against it.
        Global.soLib.userHandle.toServerUserRegister(new RegisterInfo(AccountType.EMAIL, "picture@example.com",
                "secret1", null, "", CompanyType.SYLAREX, LanguageType.ENGLISH));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(context, LoginActivity.class).putExtra("fromStart", true)).setup().visible().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("picture@example.com");
        // Three failed tries in a row make the cloud require a picture code.
        for (String password : new String[]{"wrong12", "wrong34", "wrong56"}) {
            ((EditText) login.findViewById(R.id.et_password)).setText(password);
            login.findViewById(R.id.btn_login).performClick();
            ShadowLooper.idleMainLooper();
        }
        ImageView picture = login.findViewById(R.id.iv_imgcode);
        // The picture loads asynchronously, so await polls until the ImageView has a drawable.
        OldAppHome.await(() -> picture.getDrawable() != null);
        assertTrue(picture.isShown());

        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        ((EditText) login.findViewById(R.id.et_img_code)).setText("abcd");
        // The code "abcd" is taken to be wrong. It must be refused with the code error, not the
        // password error, even though the password is now right.
        login.findViewById(R.id.btn_login).performClick();
        ShadowLooper.idleMainLooper();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(context.getString(R.string.text_code_err), message.getText().toString());
        // Each picture code is logged under GlCloud as "picture code for <account>: <code>". The
        // last such line for this account is the current code, and the text after its last space
        // is the code itself.
        String code = ShadowLog.getLogsForTag("GlCloud").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("picture code for picture@example.com: ")).reduce((a, b) -> b).get();
        ((EditText) login.findViewById(R.id.et_img_code)).setText(code.substring(code.lastIndexOf(' ') + 1));
        // With the right password and the shown code, the main screen must open.
        login.findViewById(R.id.btn_login).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Five quick taps on the icon offer the hotel system and look up its server (the stand-in router), which is kept. */
    @Test
    public void fiveTapsOnTheIconLookUpTheHotelServer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(context, LoginActivity.class).putExtra("fromStart", true)).setup().get();
        // Zeroing the stored port first lets the wait below tell when the lookup has saved a port.
        SharePrefUtil.putInt2(context, "HotelServerPortTCP", 0);
        // Five taps in a row on the app icon trigger the hotel-system offer and the server lookup.
        for (int i = 0; i < 5; i++) {
            login.findViewById(R.id.appIcon).performClick();
        }
        OldAppHome.await(() -> SharePrefUtil.getInt(context, "HotelServerPortTCP", 0) != 0);

        // The saved TCP port must equal the one reported by the user handle's server info.
        assertEquals(Global.soLib.userHandle.getServerInfo().mTCPPort, SharePrefUtil.getInt(context, "HotelServerPortTCP", 0));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The latest dialog must be the hotel-system tip shown after the taps.
        assertEquals(context.getString(R.string.text_enter_hotel_system_tip), message.getText().toString());
    }
}
