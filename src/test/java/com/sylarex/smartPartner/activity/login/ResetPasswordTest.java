/*
 * Covers forgotten-password recovery. askForCode makes a fresh so-lib and registers the given
 * account with oldpass1. It then goes from log-in through ForgetPawActivity to have a code sent,
 * and builds the code screen from the intent that was started. mailedCode reads that code back
 * from the newest GlCloud log line. One test enters the code, sets a new password and logs in with
 * it. The other enters a code that differs in every character and expects the code error with no
 * next screen.
 */
package com.sylarex.smartPartner.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.gl.AccountType;
import com.gl.CompanyType;
import com.gl.LanguageType;
import com.gl.LoginDeviceInfo;
import com.gl.LoginInfo;
import com.gl.RegisterInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.handle.SoLibFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** "Forgot password" on the log-in screen: account, mailed code, new password. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    /** From the log-in screen to the code screen, with a code mailed to the account; returns that screen. */
    private FindPhonePswVerifyActivity askForCode(String account) {
        // Each call starts from a new so-lib and a logged-out user, so each test registers its own
        // account here.
        Global.soLib = SoLibFactory.create(context);
        Global.soLib.userHandle.toServerUserLoginOut();
        Global.soLib.userHandle.toServerUserRegister(new RegisterInfo(AccountType.EMAIL, account, "oldpass1", null, "",
                CompanyType.SYLAREX, LanguageType.ENGLISH));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(context, LoginActivity.class)).setup().get();
        login.findViewById(R.id.forget_pass).performClick();
        // Each screen is built from the intent its predecessor started, because Robolectric does
        // not launch started activities by itself.
        Activity forget = Robolectric.buildActivity(ForgetPawActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) forget.findViewById(R.id.user)).setText(account);
        forget.findViewById(R.id.next).performClick();
        ShadowLooper.idleMainLooper();
        return Robolectric.buildActivity(FindPhonePswVerifyActivity.class, shadowOf(forget).getNextStartedActivity()).setup().get();
    }

    private static String mailedCode() {
        // Reads only the newest GlCloud line, so it must be called before anything else logs under
        // that tag. For a line ending in "... 483920" it returns "483920".
        String line = ShadowLog.getLogsForTag("GlCloud").get(ShadowLog.getLogsForTag("GlCloud").size() - 1).msg;
        return line.substring(line.lastIndexOf(' ') + 1);
    }

    @Test
    public void theNewPasswordLogsIn() {
        FindPhonePswVerifyActivity verify = askForCode("reset@example.com");
        ((EditText) verify.findViewById(R.id.et_code)).setText(mailedCode());
        // The code from the log is typed before this tap, so the verify screen moves on to the
        // reset screen.
        verify.findViewById(R.id.next).performClick();
        ShadowLooper.idleMainLooper();
        Activity reset = Robolectric.buildActivity(ResetPwdActivity.class, shadowOf(verify).getNextStartedActivity()).setup().get();
        ((EditText) reset.findViewById(R.id.psw)).setText("newpass2");
        ((EditText) reset.findViewById(R.id.psw_again)).setText("newpass2");
        reset.findViewById(R.id.next).performClick();
        ShadowLooper.idleMainLooper();

        // The toast confirms the change; the log-in below proves the new password took effect.
        assertEquals(context.getString(R.string.text_change_psw_success), ShadowToast.getTextOfLatestToast());
        Global.soLib.userHandle.toServerUserLogin(new LoginInfo("normal", "reset@example.com", "newpass2", "", "",
                CompanyType.SYLAREX, "", false, "1", ""), new LoginDeviceInfo(2, "test", "test", ""));
        ShadowLooper.idleMainLooper();
        assertEquals("reset@example.com", Global.soLib.userHandle.getCurUsername());
    }

    @Test
    public void aWrongCodeIsRefused() {
        FindPhonePswVerifyActivity verify = askForCode("reset.wrong@example.com");
        // Builds a code that differs from the mailed one at every position. Each '1' becomes 'x',
        // every other character becomes '1', then each 'x' becomes '2'. For example, 301415
        // becomes 30x4x5, then 11x1x1, then 112121.
        String wrong = mailedCode().replace('1', 'x').replaceAll("[^x]", "1").replace('x', '2');
        ((EditText) verify.findViewById(R.id.et_code)).setText(wrong);
        verify.findViewById(R.id.next).performClick();
        ShadowLooper.idleMainLooper();
        // No next screen is started, and the code error is shown as a toast.
        assertNull(shadowOf(verify).getNextStartedActivity());
        assertEquals(context.getString(R.string.text_code_err), ShadowToast.getTextOfLatestToast());
    }
}
