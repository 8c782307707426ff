/*
 * Covers the location base in three ways: adding it over Bluetooth with a Wi-Fi handoff, keeping
 * its Auto alarm setting, and asking for Bluetooth to be turned on when it is off. advertisingBase
 * puts the phone on HomeNet and makes a BleDevicePlayer advertise the base. The player's replies
 * come from base, which enrols the base in the home through NewDevices.joinOverBluetooth using the
 * sent ssid and pwd. After each action the tests idle the main looper so posted work runs, then
 * assert on the stored device and on what the player received.
 */
package com.sylarex.smartPartner.activity.device.addGuide.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.test.core.app.ApplicationProvider;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.DiscoverDeviceInfo;
import com.gl.DiscoverType;
import com.gl.NewDevices;
import com.gl.SylarexType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.device.addGuide.AddFromList;
import com.sylarex.smartPartner.activity.device.addGuide.BleDevicePlayer;
import com.sylarex.smartPartner.activity.device.location.LocPartManagerAty;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.thinker.ManagementCentre;
import com.sylarex.thinker.OldAppHome;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A location base found by the scan is given the Wi-Fi, found on it and named: it joins the home; its Auto alarm. */
@RunWith(RobolectricTestRunner.class)
public class LocationBaseAddTest {
    /**
     * The same md5 is reported in the base's info notification and registered by
     * joinOverBluetooth; the add test checks that the stored device carries it.
     */
    private static final String MD5 = "92eb5ffee6ae2fec3ad71c777531578f";
    /**
     * Serves as the player's Bluetooth address and, with the colons stripped (D02EAB000008), as
     * the address given to joinOverBluetooth.
     */
    private static final String ADDRESS = "D0:2E:AB:00:00:08";

    @After
    public void closeScreens() {
        AddFromList.closeAll();
    }

    /** The base: given a Wi-Fi (its ssid and pwd), it joins it and says so. */
    private static String base(String message) {
        // A message that is not JSON, or that lacks ssid or pwd, throws JSONException, and the
        // reply is null.
        try {
            JSONObject wifi = new JSONObject(message);
            NewDevices.joinOverBluetooth(DeviceMainType.SYLAREX, SylarexType.LOCATION_HOST, MD5, ADDRESS.replace(":", ""),
                    wifi.getString("ssid"), wifi.getString("pwd"));
            // This ok reply is built only on the success path, after joinOverBluetooth has been
            // called with the sent network.
            return "{\"msgType\":\"wifi\",\"state\":\"ok\"}";
        } catch (JSONException e) {
            return null;
        }
    }

    @Test
    public void theBaseGivenTheWifiJoinsTheHomeUnderItsName() throws JSONException {
        BleDevicePlayer player = advertisingBase();
        MainActivity main = AddFromList.main(false);
        BleConfigAty config = AddFromList.pick(main, "Location base", BleConfigAty.class);
        // Sends the getMD5CallBack info notification. Idling then lets the config screen act on it
        // before the Wi-Fi page, fragment index 1, is read.
        player.notifyPhone("{\"msgType\":\"info\",\"msgDate\":{\"data\":\"getMD5CallBack\",\"md5\":\"" + MD5 + "\"}}");
        ShadowLooper.idleMainLooper();
        // Only the password is typed here, so the HomeNet ssid asserted later must come from the
        // phone's current Wi-Fi set in advertisingBase.
        View wifi = config.fragments.get(1).getView();
        ((EditText) wifi.findViewById(R.id.pwd)).setText("wifi-secret");
        wifi.findViewById(R.id.confirm).performClick();
        // Idles one second of looper time, so delayed steps after confirm run as well as ready
        // ones before the bind screen is looked for.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        LocationHostBindActivity bind = AddFromList.next(config, LocationHostBindActivity.class);
        ((EditText) bind.findViewById(R.id.nameEdt)).setText("Hall base");
        bind.findViewById(R.id.okBtn).performClick();
        ShadowLooper.idleMainLooper();

        // received holds what the phone wrote to the player; the first write must be the Wi-Fi
        // JSON carrying the ssid.
        assertEquals("HomeNet", new JSONObject(player.received.get(0)).getString("ssid"));
        DeviceInfo base = AddFromList.device("Hall base");
        assertEquals(MD5, base.mMd5);
        // mSubType is mapped back to a SylarexType to check that the device was stored as a
        // location host, not only under the right md5.
        assertEquals(SylarexType.LOCATION_HOST, DeviceTypeUtils.getSylarexType(base.mSubType));
        assertTrue(bind.isFinishing());
        assertTrue(AddFromList.onMain(main, "Hall base"));
    }

    /** Management centre > Location manage: the base's Auto alarm switched on is still on when the screen opens again. */
    @Test
    public void theAutoAlarmSwitchedOnStaysOn() {
        // System.nanoTime gives the home a different name on every run.
        OldAppHome.home(ApplicationProvider.getApplicationContext(), "host" + System.nanoTime());
        OldAppHome.addControlCenter();
        // Puts a LOCATION_HOST device straight into the home without the Bluetooth flow, so only
        // the management screen's switch is exercised.
        Global.soLib.deviceHandle.deviceHomeSetReq(Global.homeInfo.mHomeId, 0, new DiscoverDeviceInfo("base" + System.nanoTime(),
                "Base", "", DeviceMainType.SYLAREX, SylarexType.LOCATION_HOST.ordinal(), DiscoverType.NO_HOME, "",
                SylarexType.LOCATION_HOST, null), "home", false);
        ShadowLooper.idleMainLooper();
        LocPartManagerAty parts = ManagementCentre.open(R.string.text_location_manage, LocPartManagerAty.class);
        parts.findViewById(R.id.locate_check_box).performClick();
        ShadowLooper.idleMainLooper();
        // Finishing and reopening the screen means the check below sees the state as a new screen
        // loads it, not the first screen's own switch.
        parts.finish();

        parts = ManagementCentre.open(R.string.text_location_manage, LocPartManagerAty.class);
        assertTrue(((Switch) parts.findViewById(R.id.locate_check_box)).isChecked());
    }

    /** Bluetooth is off; the user turns it on when asked: the scan finds the base and its Wi-Fi page opens. */
    @Test
    public void withBluetoothTurnedOnWhenAskedTheScanFindsTheBase() {
        BleDevicePlayer player = advertisingBase();
        BluetoothAdapter adapter = ((BluetoothManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // With the adapter off, picking the base makes the config screen start the enable request
        // for a result.
        shadowOf(adapter).setEnabled(false);
        MainActivity main = AddFromList.main(false);
        BleConfigAty config = AddFromList.pick(main, "Location base", BleConfigAty.class);
        Intent enable = shadowOf(config).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());

        // The adapter is turned on before RESULT_OK is delivered, which matches the user accepting
        // the request.
        shadowOf(adapter).setEnabled(true);
        shadowOf(config).receiveResult(enable, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        // Page index 1 is the Wi-Fi page, the same fragment the add test fills in.
        assertEquals(1, config.viewPager.getCurrentItem());
    }

    /** The phone is on the home's Wi-Fi, and a base in setup mode advertises itself nearby. */
    private static BleDevicePlayer advertisingBase() {
        BleDevicePlayer.phoneReady();
        AddFromList.phoneOnWifi("HomeNet", "HomeNet");
        // base is passed as the player's reply function, so messages the player gets are answered
        // by base.
        BleDevicePlayer player = new BleDevicePlayer(ADDRESS, "base", false, LocationBaseAddTest::base);
        // The record is 62 bytes long. Its first 8 bytes are a flags structure (length 2, type 1,
        // value 6) followed by a manufacturer structure (type 0xFF) of length 4, which is the type
        // byte plus 9D 14 08. The rest of the record stays zero.
        byte[] advertisement = new byte[62];
        System.arraycopy(new byte[]{2, 1, 6, 4, (byte) 0xFF, (byte) 0x9D, 0x14, 0x08}, 0, advertisement, 0, 8);
        player.advertise(advertisement);
        return player;
    }
}
