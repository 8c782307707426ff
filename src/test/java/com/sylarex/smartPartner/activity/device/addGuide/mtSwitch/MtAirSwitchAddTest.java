/*
 * Adds an MT air switch three ways: by typed serial, by cable, and over the switch's own Wi-Fi.
 * Each path ends in the shared bind helper. configPage grants location permissions, puts the phone
 * on a Wi-Fi network, opens the main screen, adds the rooms Hall and Bedroom and picks the air
 * switch entry. bind names the switch Heater, picks Bedroom, then checks the home, the quick list
 * and the main screen. The class runs in the zh-rCN locale.
 */
package com.sylarex.smartPartner.activity.device.addGuide.mtSwitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.test.core.app.ApplicationProvider;

import com.gl.ActionFullType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.HomeQuickInfo;
import com.gl.RoomInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.device.addGuide.AddFromList;
import com.sylarex.smartPartner.activity.device.thirdDevice.mt.ui.MtAirSwitchConfigActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.mt.ui.MtAirSwitchManualConfig;
import com.sylarex.smartPartner.activity.device.thirdDevice.mt.ui.wired.MtWiredConfigActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.mt.ui.wireless.MtAirSwitchDiscoverActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.mt.ui.wireless.MtWirelessConfigReadyActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.mt.ui.wireless.MtWirelessConnectDeviceWifiActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.mt.ui.wireless.MtWirelessSetWifiActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * An MT air switch added by its serial number, by cable and wirelessly, ends in the home and on the main screen
 * (the add list offers it in Chinese).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MtAirSwitchAddTest {
    @After
    public void closeScreens() {
        AddFromList.closeAll();
    }

    /**
     * Set by configPage and read by bind for its main-screen check, so configPage must run first
     * in every test.
     */
    private MainActivity main;

    /**
     * With the phone on the given Wi-Fi, the main screen of a home with the rooms Hall and Bedroom; the add
     * list's air switch page.
     */
    private MtAirSwitchConfigActivity configPage(String wifi) {
        Context context = ApplicationProvider.getApplicationContext();
        // Location permissions are granted before any screen opens.
        Shadows.shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // The first argument varies per test; the wireless test starts on MTS_0123456789, while
        // HomeNet is always the second argument.
        AddFromList.phoneOnWifi(wifi, "HomeNet");
        main = AddFromList.main(false);
        // Two rooms are added so that bind's pick of Bedroom is a real choice and not the only
        // room.
        Global.soLib.roomHandle.roomSet(Global.homeInfo.mHomeId, ActionFullType.INSERT, new RoomInfo(0, "Hall", 0, "", 1));
        Global.soLib.roomHandle.roomSet(Global.homeInfo.mHomeId, ActionFullType.INSERT, new RoomInfo(0, "Bedroom", 0, "", 2));
        return AddFromList.pick(main, "Air switch", MtAirSwitchConfigActivity.class);
    }

    /** Names the switch, picks the Bedroom and binds; returns the switch in the home. */
    private DeviceInfo bind(android.app.Activity from) {
        MtAirSwitchBindActivity bind = AddFromList.next(from, MtAirSwitchBindActivity.class);
        ((EditText) bind.findViewById(R.id.nameEdt)).setText("Heater");
        bind.findViewById(R.id.setRoomLayout).performClick();
        ShadowLooper.idleMainLooper();
        // The room picker opens as a dialog, so its list is found through the latest dialog.
        RecyclerView rooms = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        AddFromList.tapText(rooms, "Bedroom");
        assertEquals("Bedroom", ((TextView) bind.findViewById(R.id.roomTv)).getText().toString());
        bind.findViewById(R.id.okBtn).performClick();
        // Four seconds of looper time let delayed work after OK finish before the screen and the
        // home are checked.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        assertTrue(bind.isFinishing());
        DeviceInfo heater = AddFromList.device("Heater");
        assertEquals(DeviceMainType.MT, heater.mMainType);
        // For this MT device the stored camera uid must equal its md5.
        assertEquals(heater.mMd5, heater.mCamUID);
        assertEquals("Bedroom", Global.soLib.roomHandle.getRoomList(Global.homeInfo.mHomeId).stream()
                .filter(room -> room.mRoomId == heater.mRoomId).findFirst().get().mName);
        // quick becomes true if any entry in the home's quick list has this device id, and stays
        // false if none does.
        boolean quick = false;
        for (HomeQuickInfo info : Global.soLib.homeHandle.getHomeQuickDeviceList(Global.homeInfo.mHomeId)) {
            quick |= info.mDeviceId == heater.mDeviceId;
        }
        assertTrue(quick);
        // Exactly one device must be in the whole home, so a second copy created while binding
        // would fail here.
        assertEquals(1, Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId).size());
        assertTrue(AddFromList.onMain(main, "Heater"));
        return heater;
    }

    @Test
    public void bySerialNumber() {
        MtAirSwitchConfigActivity config = configPage("HomeNet");
        config.findViewById(R.id.codeBtn).performClick();
        MtAirSwitchManualConfig manual = AddFromList.next(config, MtAirSwitchManualConfig.class);
        ((EditText) manual.findViewById(R.id.macEdt)).setText("a1b2c3d4e5f6");
        manual.findViewById(R.id.addBtn).performClick();
        ShadowLooper.idleMainLooper();

        // The serial is typed in lower case, and the stored md5 must be its upper-case form,
        // A1B2C3D4E5F6.
        assertEquals("A1B2C3D4E5F6", bind(manual).mMd5);
    }

    @Test
    public void byCable() {
        MtAirSwitchConfigActivity config = configPage("HomeNet");
        config.findViewById(R.id.wiredBtn).performClick();
        // Nothing is entered on the wired screen before the bind screen is looked for.
        bind(AddFromList.next(config, MtWiredConfigActivity.class));
    }

    @Test
    public void wirelesslyOnTheNetworkPicked() {
        MtAirSwitchConfigActivity config = configPage("MTS_0123456789");
        config.findViewById(R.id.wirelessBtn).performClick();
        MtWirelessConfigReadyActivity ready = AddFromList.next(config, MtWirelessConfigReadyActivity.class);
        ready.findViewById(R.id.okBtn).performClick();
        MtWirelessConnectDeviceWifiActivity connect = AddFromList.next(ready, MtWirelessConnectDeviceWifiActivity.class);
        // The connect screen moves on to the set Wi-Fi screen with no action taken here.
        MtWirelessSetWifiActivity setWifi = AddFromList.next(connect, MtWirelessSetWifiActivity.class);
        ((EditText) setWifi.findViewById(R.id.passwordEdit)).setText("wifi-secret");
        setWifi.findViewById(R.id.okBtn).performClick();
        ShadowLooper.idleMainLooper();
        MtAirSwitchDiscoverActivity discover = AddFromList.next(setWifi, MtAirSwitchDiscoverActivity.class);
        // Three seconds of looper time let the discover screen find the switch and open the bind
        // screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        bind(discover);
    }
}
