/*
 * Adds a location tag from the management centre's location screen and gives it to a home member.
 * A base is put into the home and a member joined first. The test then goes through the bottom tab
 * to the management centre and location manage, lets the tag advertise and taps the first row. It
 * feeds the config screen the md5 and firmware notifications, picks the first member and names the
 * part. Finally it checks the home's location part list, the member's accessory and the main
 * screen.
 */
package com.sylarex.smartPartner.activity.device.addGuide.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.DiscoverDeviceInfo;
import com.gl.DiscoverType;
import com.gl.HomeInfo;
import com.gl.MemberInfo;
import com.gl.SylarexType;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.device.addGuide.AddFromList;
import com.sylarex.smartPartner.activity.device.addGuide.BleDevicePlayer;
import com.sylarex.smartPartner.activity.device.location.LocPartManagerAty;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.OldAppHome;
import com.sylarex.thinker.mine.ManageCenterActivity2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A location tag found by the scan is named and given to a member (Sam): it joins the home's location parts. */
@RunWith(RobolectricTestRunner.class)
public class LocationTagAddTest {
    @After
    public void closeScreens() {
        AddFromList.closeAll();
    }

    /**
     * Sent both inside the advertisement and in the md5 notification; the stored part's md5 and
     * the member's accessory must both equal it.
     */
    private static final String MD5 = "0cc175b9c0f1b6a831c399e269772661";

    /** The tag's advertisement: flags, then the maker's data (9d14, kind 9, its md5), padded to 62 bytes. */
    private static byte[] advertisement() {
        // The head is a flags structure followed by a manufacturer structure. Its length byte 20
        // counts the 0xFF type byte, the three bytes 9D 14 09 and the 16 md5 bytes (1 + 3 + 16).
        // Bytes 24 to 61 stay zero.
        byte[] record = new byte[62];
        byte[] head = {2, 1, 6, 20, (byte) 0xFF, (byte) 0x9D, 0x14, 0x09};
        System.arraycopy(head, 0, record, 0, head.length);
        // Each pair of hex characters becomes one byte, so the 32-character MD5 fills 16 bytes
        // from offset 8; for example, a pair ff parses to 255 and the cast makes it -1.
        for (int i = 0; i < 16; i++) {
            record[head.length + i] = (byte) Integer.parseInt(MD5.substring(2 * i, 2 * i + 2), 16);
        }
        return record;
    }

    @Test
    public void aTagFoundIsGivenToAMemberAndJoinsTheHome() {
        BleDevicePlayer.phoneReady();
        // The reply function returns null for every message, so the tag only sends notifications
        // and never answers the phone's writes.
        BleDevicePlayer tag = new BleDevicePlayer("D0:2E:AB:00:56:78", "tag", false, message -> null);
        MainActivity main = AddFromList.main(true);
        HomeInfo home = Global.homeInfo;
        // A LOCATION_HOST base is added directly, so the tag is added to a home that already holds
        // a base.
        Global.soLib.deviceHandle.deviceHomeSetReq(home.mHomeId, 0, new DiscoverDeviceInfo("base" + System.nanoTime(),
                "Base", "", DeviceMainType.SYLAREX, SylarexType.LOCATION_HOST.ordinal(), DiscoverType.NO_HOME, "",
                SylarexType.LOCATION_HOST, null), "home", false);
        // The joined member's account is kept so the test can check later that the tag was given
        // to that member.
        String sam = OldAppHome.joinedMember(home);
        ShadowLooper.idleMainLooper();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(3);
        main.findViewById(R.id.managementCenterLayout).performClick();
        ManageCenterActivity2 centre = AddFromList.next(main, ManageCenterActivity2.class);
        AddFromList.tapText(centre.findViewById(R.id.recyclerView), centre.getString(R.string.text_location_manage));
        LocPartManagerAty parts = AddFromList.next(centre, LocPartManagerAty.class);
        // The tag starts advertising only once the location screen is open, and row 0 is tapped
        // right after.
        tag.advertise(advertisement());
        OldAppHome.tapRow(parts.findViewById(R.id.part_list), 0);
        BleConfigAty config = AddFromList.next(parts, BleConfigAty.class);
        tag.notifyPhone("{\"msgType\":\"info\",\"msgDate\":{\"data\":\"getMD5CallBack\",\"md5\":\"" + MD5 + "\"}}");
        tag.notifyPhone("{\"msgType\":\"info\",\"msgDate\":{\"data\":\"getFirmwareVersionOk\",\"version\":\"1.0\"}}");
        // One second of looper time lets both notifications be handled before the member page,
        // fragment 2, is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View page = config.fragments.get(2).getView();
        RecyclerView members = page.findViewById(R.id.member_list);
        // Laying the list out again within its own bounds makes it bind its rows, so tapRow has a
        // row 0 to hit.
        members.layout(members.getLeft(), members.getTop(), members.getRight(), members.getBottom());
        OldAppHome.tapRow(members, 0);
        ((EditText) page.findViewById(R.id.text_part_name)).setText("Key ring");
        // The save button is in the toolbar's third child; of that child's children 1 and 2,
        // whichever is visible gets clicked.
        ViewGroup right = (ViewGroup) ((CommonToolbar) page.findViewById(R.id.title)).getChildAt(2);
        (right.getChildAt(1).getVisibility() == View.VISIBLE ? right.getChildAt(1) : right.getChildAt(2)).performClick();
        ShadowLooper.idleMainLooper();

        // Reads the home's first location part, where the tag is expected.
        DeviceInfo part = Global.soLib.roomHandle.getLocationPartList(Global.homeInfo.mHomeId).get(0);
        assertEquals("Key ring", part.mName);
        assertEquals(MD5, part.mMd5);
        MemberInfo member = Global.soLib.homeHandle.getHomeMemberList(home.mHomeId).get(0);
        assertEquals(sam, member.mAccount);
        assertEquals(MD5, member.mAccessory);
        assertTrue(config.isFinishing());
        assertTrue(AddFromList.onMain(main, "Key ring"));
    }
}
