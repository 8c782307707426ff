/*
 * Runs the sign-up flow that the log-in screen's Register now link starts, on a library built
 * fresh by SoLibFactory. openRegister logs out, opens the log-in screen and captures the
 * for-result request the link starts. The register page is built from that request, so its result
 * can be fed back to the log-in screen that asked for it. signUp walks the three steps in order,
 * account, mailed code and password, each confirmed with its own button and followed by a looper
 * idle.
 */
package com.sylarex.smartPartner.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.gl.CompanyType;
import com.gl.LoginDeviceInfo;
import com.gl.LoginInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.handle.SoLibFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** "Register now" on the log-in screen: account, mailed code, password; the new account fills the form and logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Fills an EditText by id; the id must belong to an EditText or the cast throws.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Kept between openRegister and the test so the register page's result can be delivered to the
     * log-in screen that asked for it.
     */
    private LoginActivity login;
    private ShadowActivity.IntentForResult request;

    /** Opens the register page with "Register now" on the log-in screen, logged out. */
    private ActivityController<RegisterActivity> openRegister() {
        // A fresh library is created and logged out, so each test starts logged out.
        Global.soLib = SoLibFactory.create(context);
        Global.soLib.userHandle.toServerUserLoginOut();
        login = Robolectric.buildActivity(LoginActivity.class, new Intent(context, LoginActivity.class)).setup().get();
        login.findViewById(R.id.register_now).performClick();
        // The request is the intent the link started for a result; the register page is built from
        // it.
        request = shadowOf(login).getNextStartedActivityForResult();
        return Robolectric.buildActivity(RegisterActivity.class, request.intent).setup().visible();
    }

    /** Types the account, the code the server sent for it and a password, each step with its button. */
    private static void signUp(RegisterActivity register, String account) {
        type(register, R.id.user, account);
        register.findViewById(R.id.next).performClick();
        ShadowLooper.idleMainLooper();
        // The code is read from the last GlCloud log line, which must begin with pin code for
        // followed by the account and ends with the code after its last space.
        String code = ShadowLog.getLogsForTag("GlCloud").get(ShadowLog.getLogsForTag("GlCloud").size() - 1).msg;
        assertTrue(code.startsWith("pin code for " + account));
        type(register, R.id.pin_code, code.substring(code.lastIndexOf(' ') + 1));
        register.findViewById(R.id.pin_next).performClick();
        ShadowLooper.idleMainLooper();
        // The same password goes in both fields so that they match.
        type(register, R.id.set_password, "fresh12");
        type(register, R.id.set_password_again, "fresh12");
        register.findViewById(R.id.set_password_done).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aRegisteredAccountComesBackToTheLogInFormAndLogsIn() {
        RegisterActivity register = openRegister().get();
        ShadowLooper.idleMainLooper();

        signUp(register, "new.user@example.com");

        assertEquals(true, register.isFinishing());
        // The register page's result code and intent are delivered to the log-in screen under its
        // original request, which must fill the username field.
        shadowOf(login).receiveResult(request.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertEquals("new.user@example.com", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
        // Logging in with the new account and the password fresh12 shows the account was created
        // with that password.
        Global.soLib.userHandle.toServerUserLogin(new LoginInfo("normal", "new.user@example.com", "fresh12", "", "",
                CompanyType.SYLAREX, "", false, "1", ""), new LoginDeviceInfo(2, "test", "test", ""));
        ShadowLooper.idleMainLooper();
        assertEquals("new.user@example.com", Global.soLib.userHandle.getCurUsername());
    }

    @Test
    public void anAccountTypedAfterTheRegisterPageIsRebuiltIsRegistered() {
        ActivityController<RegisterActivity> controller = openRegister();
        // as Android rebuilds the page after a configuration change, its steps with it
        controller.recreate();
        RegisterActivity register = controller.get();
        ShadowLooper.idleMainLooper();
        // The title text shows the rebuilt page is on the sign-up step before any typing.
        assertEquals(context.getString(R.string.text_sign_up), ((TextView) register.findViewById(R.id.register_title)).getText().toString());

        signUp(register, "rebuilt.user@example.com");

        assertTrue(register.isFinishing());
        // The result intent carries the account under userName.
        assertEquals("rebuilt.user@example.com", shadowOf(register).getResultIntent().getStringExtra("userName"));
    }
}
