/*
 * Sends a spoken order to MyReceiver as a broadcast and waits for the result broadcast. The
 * CTL_RESULT extra of that broadcast must be 1 for a home whose control center the order names.
 */
package com.sylarex.thinker.mojing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.sylarex.thinker.OldAppHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The voice SDK's spoken order naming a device goes to the cloud's voice control (the stand-in), and its result goes back. */
@RunWith(RobolectricTestRunner.class)
public class VoiceOrderTest {

    /**
     * -2 means no result yet: it is returned both for a missing extra and when no GL_RESULT
     * broadcast exists, so await keeps polling until a real result arrives.
     */
    private static int result(Application app) {
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.sylarex.GL_RESULT".equals(sent.getAction())) {
                return sent.getIntExtra("CTL_RESULT", -2);
            }
        }
        return -2;
    }

    @Test
    public void anOrderNamingTheHostSucceeds() {
        Application app = ApplicationProvider.getApplicationContext();
        OldAppHome.home(app, "ctrl" + System.nanoTime());
        OldAppHome.addControlCenter();
        app.sendBroadcast(new Intent("com.sylarex.ORDER").setClass(app, MyReceiver.class).putExtra("ORDER", "turn on Host"));
        OldAppHome.await(() -> result(app) != -2);

        assertEquals(1, result(app));
    }
}
