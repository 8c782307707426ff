/*
 * Runs the hotel music panel's Bluetooth add flow end to end under the zh-rCN locale, with a
 * BleDevicePlayer advertising as the panel. sendWifi picks the panel from the add list, taps the
 * first device found and submits the Wi-Fi password. The player passes each message it receives to
 * the panel callback, whose reply decides the outcome. In the first test panel() joins the device,
 * so naming it adds it to the home. In the second the callback always returns null, and the
 * loading dialog must close by itself after two minutes of looper time. closeScreens runs after
 * each test to close what AddFromList opened.
 */
package com.sylarex.smartPartner.activity.hotel.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.NewDevices;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.device.addGuide.AddFromList;
import com.sylarex.smartPartner.activity.device.addGuide.BleDevicePlayer;
import com.sylarex.smartPartner.activity.device.addGuide.HostAdvanceSettingActivity;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.thinker.OldAppHome;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A hotel music panel found over Bluetooth is given the Wi-Fi, found on it and named: it joins the home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class HotelMusicPanelAddTest {
    /**
     * Also used, with its colons removed, as the identifier that panel() joins the device under.
     */
    private static final String ADDRESS = "E0:11:22:33:44:55";

    @After
    public void closeScreens() {
        AddFromList.closeAll();
    }

    /** The panel: given a Wi-Fi ("wifi" with its ssid and psk), it joins it and says so. */
    private static String panel(String message) {
        // The message's msgDate field is itself a JSON string, so it is parsed a second time. A
        // malformed message returns null, the same reply the second test's panel always gives.
        try {
            JSONObject wifi = new JSONObject(new JSONObject(message).getString("msgDate"));
            NewDevices.joinOverBluetooth(DeviceMainType.GUOGEE, null, "7b52009b64fd0a2a49e6d8a939753077",
                    ADDRESS.replace(":", ""), wifi.getString("ssid"), wifi.getString("psk"));
            return "{\"msgType\":\"wifi\",\"state\":\"ok\"}";
        } catch (JSONException e) {
            return null;
        }
    }

    @Test
    public void thePanelGivenTheWifiJoinsTheHome() {
        BleDevicePlayer.phoneReady();
        AddFromList.phoneOnWifi("HomeNet", "HomeNet");
        BleDevicePlayer player = new BleDevicePlayer(ADDRESS, "jzs-4455", false, HotelMusicPanelAddTest::panel);
        // The phone must be ready and on Wi-Fi before the panel advertises and before the main
        // screen is built. The advertising data is passed as raw bytes.
        player.advertise(new byte[]{2, 1, 6});
        MainActivity main = AddFromList.main(false);
        HotelMusicPanelWifiInfoSetActivity wifi = sendWifi(main);
        // Once the panel reports it joined, the flow moves to the name screen. The name typed
        // there is the one looked up afterwards.
        HostAdvanceSettingActivity name = AddFromList.next(wifi, HostAdvanceSettingActivity.class);
        ((EditText) name.findViewById(R.id.nameEdt)).setText("Lobby music");
        name.findViewById(R.id.okBtn).performClick();
        ShadowLooper.idleMainLooper();

        // Looks the new device up by the name it was given, then checks its main type and that the
        // main screen lists it.
        DeviceInfo panel = AddFromList.device("Lobby music");
        assertEquals(DeviceMainType.GUOGEE, panel.mMainType);
        assertTrue(AddFromList.onMain(main, "Lobby music"));
    }

    /** A panel that never says it joined the Wi-Fi: after the two minutes' wait the screen is free again. */
    @Test
    public void aPanelThatNeverAnswersFreesTheScreenAfterTheWait() {
        BleDevicePlayer.phoneReady();
        AddFromList.phoneOnWifi("HomeNet", "HomeNet");
        BleDevicePlayer player = new BleDevicePlayer(ADDRESS, "jzs-4455", false, message -> null);
        player.advertise(new byte[]{2, 1, 6});
        MainActivity main = AddFromList.main(false);
        HotelMusicPanelWifiInfoSetActivity wifi = sendWifi(main);
        // Right after sending, the loading dialog is up, waiting for a reply from the panel that
        // never comes.
        assertTrue(LoadingDialogUtils.isShowing());

        // Advancing the main looper by two minutes runs the wait's timeout without waiting in real
        // time.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertFalse(LoadingDialogUtils.isShowing());
    }

    /** Picks the panel from the add list, taps the one found and sends it the home's Wi-Fi. */
    private static HotelMusicPanelWifiInfoSetActivity sendWifi(MainActivity main) {
        AddHotelMusicPanelActivity search = AddFromList.pick(main, "Hotel music panel", AddHotelMusicPanelActivity.class);
        OldAppHome.tapRow(search.findViewById(R.id.musicPanelRecyclerView), 0);
        // Three seconds of looper time after the confirm tap let the send and its immediate
        // follow-up run; each caller checks the result.
        HotelMusicPanelWifiInfoSetActivity wifi = AddFromList.next(search, HotelMusicPanelWifiInfoSetActivity.class);
        ((EditText) wifi.findViewById(R.id.pwd)).setText("wifi-secret");
        wifi.findViewById(R.id.confirm).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return wifi;
    }
}
