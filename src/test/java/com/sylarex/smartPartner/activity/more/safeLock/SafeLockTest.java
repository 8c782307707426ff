/*
 * Robolectric tests of SafeLockActivity in its three uses: setting a PIN, checking it at app
 * start, and changing or closing it from SafeLockSetActivity. setPin replaces Global.soLib, enters
 * the PIN twice on the set screen, and on result code 1001 writes the isOpenSafeLock flag itself,
 * as its caller would. press turns each digit into a click on the matching keypad button through
 * KEYS. passesAtStart judges a PIN by whether a lock screen built without extras finishes.
 */
package com.sylarex.smartPartner.activity.more.safeLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.sylarex.SplashActivity;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.login.LoginActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.handle.SoLibFactory;
import com.sylarex.smartPartner.utils.SharePrefUtil;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A safe-lock PIN set from the "mine" page guards the next start; only the right PIN passes. */
@RunWith(RobolectricTestRunner.class)
public class SafeLockTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Indexed by digit value: index 0 holds keyboard_zero, up to index 9 holding keyboard_nine.
     */
    private static final int[] KEYS = {R.id.keyboard_zero, R.id.keyboard_one, R.id.keyboard_two, R.id.keyboard_three,
            R.id.keyboard_four, R.id.keyboard_five, R.id.keyboard_six, R.id.keyboard_seven, R.id.keyboard_eight,
            R.id.keyboard_nine};

    private static void press(Activity lock, String pin) {
        for (char digit : pin.toCharArray()) {
            // Subtracting '0' turns the character into its index, so '7' gives 7 and
            // keyboard_seven; a non-digit character falls outside 0..9 and throws.
            lock.findViewById(KEYS[digit - '0']).performClick();
        }
    }

    /** Sets the PIN on the screen the "mine" page opens while no lock is set, and stores what it stores then. */
    private Activity setPin(String pin) {
        Global.soLib = SoLibFactory.create(context);
        Global.soLib.userHandle.toServerUserLoginOut();
        // The "key" extra of "isSetLockKey" opens the screen in set mode rather than the check
        // mode used at start.
        Activity set = Robolectric.buildActivity(SafeLockActivity.class,
                new Intent(context, SafeLockActivity.class).putExtra("key", "isSetLockKey")).setup().get();
        press(set, pin);
        // The second entry of the same PIN is the confirmation; only after it does the screen
        // finish with 1001.
        press(set, pin);
        if (shadowOf(set).getResultCode() == 1001) {
            SharePrefUtil.putBoolean2(context, "isOpenSafeLock", true);
        }
        return set;
    }

    /** Whether the safe-lock screen of the start lets the PIN pass (it closes and opens the next screen). */
    private static boolean passesAtStart(String pin) {
        // Built with no intent extras, this is the screen in the mode the start path uses.
        Activity lock = Robolectric.buildActivity(SafeLockActivity.class).setup().get();
        press(lock, pin);
        return lock.isFinishing();
    }

    @Test
    public void theSetPinGuardsTheStart() {
        Activity set = setPin("2580");
        assertTrue(set.isFinishing());
        assertEquals(1001, shadowOf(set).getResultCode());

        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Idling three seconds of clock lets the splash screen's delayed launch happen, so the
        // next started activity can be read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SafeLockActivity.class.getName(), next.getComponent().getClassName());
        Activity lock = Robolectric.buildActivity(SafeLockActivity.class, next).setup().get();
        // A wrong PIN must start nothing, and the right one must go on to LoginActivity.
        press(lock, "2581");
        assertNull(shadowOf(lock).getNextStartedActivity());
        press(lock, "2580");
        assertEquals(LoginActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changingThePinNeedsTheOldOne() {
        setPin("1357");
        Activity settings = Robolectric.buildActivity(SafeLockSetActivity.class).setup().get();
        settings.findViewById(R.id.modify_btn).performClick();
        Activity change = Robolectric.buildActivity(SafeLockActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        // Change mode takes the old PIN first, then the new PIN and its confirmation.
        press(change, "1357");
        press(change, "2468");
        press(change, "2468");
        assertTrue(change.isFinishing());
        // Each call builds a fresh check screen, so the old PIN failing and the new one passing
        // show that the stored PIN was replaced.
        assertFalse(passesAtStart("1357"));
        assertTrue(passesAtStart("2468"));
    }

    @Test
    public void closingTheLockNeedsThePin() {
        setPin("1357");
        Activity settings = Robolectric.buildActivity(SafeLockSetActivity.class).setup().get();
        settings.findViewById(R.id.close_btn).performClick();
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        Activity close = Robolectric.buildActivity(SafeLockActivity.class, request).setup().get();
        press(close, "1357");
        // The close screen's result is delivered to settings by hand; settings must then finish
        // and clear the flag.
        shadowOf(settings).receiveResult(request, shadowOf(close).getResultCode(), null);
        assertTrue(settings.isFinishing());
        // The default of true makes the false result prove that the flag was written as false.
        assertFalse(SharePrefUtil.getBoolean(context, "isOpenSafeLock", true));
    }
}
