/*
 * Adds a Wi-Fi socket to a new home, opens PlugCtrlMainActivity on it and clicks its switch button
 * twice. After each click the looper is idled, and both the socket's stored state from
 * Global.soLib.plugHandle and the state text are checked, so the device layer and the screen must
 * both follow every toggle. The first click is expected to turn the socket on, so the test relies
 * on it starting off.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wifiSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.gl.DeviceMainType;
import com.gl.DiscoverDeviceInfo;
import com.gl.DiscoverType;
import com.gl.SylarexType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A Wi-Fi socket's control screen, opened by tapping the socket: its button switches it on and off. */
@RunWith(RobolectricTestRunner.class)
public class PlugCtrlMainTest {
    private Context context;

    @Before
    public void addTheSocket() {
        context = ApplicationProvider.getApplicationContext();
        OldAppHome.home(context, "");
        Global.soLib.deviceHandle.deviceHomeSetReq(Global.homeInfo.mHomeId, 0, new DiscoverDeviceInfo("plug" + System.nanoTime(),
                "Socket", "", DeviceMainType.SYLAREX, 0, DiscoverType.NO_HOME, "", SylarexType.PLUG, null), "home", false);
        ShadowLooper.idleMainLooper();
        // Global.deviceInfo names the socket before the test builds the activity.
        Global.deviceInfo = Global.soLib.deviceHandle.getDeviceListAll(Global.homeInfo.mHomeId).get(0);
    }

    private boolean socketOn() {
        // The state is read from the device layer on each call, not from the screen.
        return Global.soLib.plugHandle.getPlugState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId).getPlugOneState();
    }

    @Test
    public void buttonSwitchesTheSocketOnAndOff() {
        PlugCtrlMainActivity plug = Robolectric.buildActivity(PlugCtrlMainActivity.class,
                new Intent(context, PlugCtrlMainActivity.class)).setup().visible().get();
        TextView state = plug.findViewById(R.id.text_state);

        plug.findViewById(R.id.btn_plug_switch).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(socketOn());
        assertEquals(context.getString(R.string.text_socket_open), state.getText().toString());

        // A second click on the same button reverses the first, and the text must change to the
        // closed string as well.
        plug.findViewById(R.id.btn_plug_switch).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(socketOn());
        assertEquals(context.getString(R.string.text_socket_close), state.getText().toString());
    }
}
