/*
 * Adds a Bluetooth mesh gateway. The scan finds the player named glbt0-1234 and a dialog is
 * confirmed. The config screen then sends the typed ssid and key, and after the reply the same
 * screen takes the name. gateway answers each act with state ok; for link it also returns the md5
 * and home false. The test checks the first message sent, the stored device's md5 and type, that
 * the screen finishes, and that the name appears on the main screen.
 */
package com.sylarex.smartPartner.activity.device.addGuide.mesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.gl.DeviceInfo;
import com.gl.SylarexType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.device.addGuide.AddFromList;
import com.sylarex.smartPartner.activity.device.addGuide.BleDevicePlayer;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.thinker.OldAppHome;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A Bluetooth mesh gateway found by the scan is given the home Wi-Fi and a name: it joins the home. */
@RunWith(RobolectricTestRunner.class)
public class BleMeshAddTest {
    @After
    public void closeScreens() {
        AddFromList.closeAll();
    }

    /**
     * Returned in the link reply; the stored hub must carry this md5.
     */
    private static final String MD5 = "9f86d081884c7d659a2feaa0c55ad015";

    /** The gateway: it joins the Wi-Fi it is sent ("link") and takes the home it is given ("setHome"). */
    private static String gateway(String message) {
        try {
            JSONObject request = new JSONObject(message);
            // Echoes the request's act so each reply names its request; a message without act
            // throws and the reply is null.
            JSONObject answer = new JSONObject().put("act", request.getString("act")).put("state", "ok");
            // Only link gets md5 and home false added; setHome and any other act get just act and
            // state.
            return "link".equals(request.getString("act")) ? answer.put("md5", MD5).put("home", false).toString()
                    : answer.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Test
    public void theGatewayFoundJoinsTheHomeUnderItsName() throws JSONException {
        BleDevicePlayer.phoneReady();
        BleDevicePlayer player = new BleDevicePlayer("C4:7F:51:00:12:34", "glbt0-1234", true, BleMeshAddTest::gateway);
        // Unlike the location players, this one advertises only the flags structure (length 2,
        // type 1, value 6) and no maker data.
        player.advertise(new byte[]{2, 1, 6});
        MainActivity main = AddFromList.main(false);
        BleMeshDeviceScanActivity scan = AddFromList.pick(main, "Thinker BLE", BleMeshDeviceScanActivity.class);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        BleMeshDeviceConfigActivity config = AddFromList.next(scan, BleMeshDeviceConfigActivity.class);
        ((EditText) config.findViewById(R.id.current_net)).setText("HomeNet");
        ((EditText) config.findViewById(R.id.pwd)).setText("wifi-secret");
        config.findViewById(R.id.confirm).performClick();
        // One second of looper time lets the link reply be handled before the name field on the
        // same screen is filled.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) config.findViewById(R.id.nameEdt)).setText("Mesh hub");
        config.findViewById(R.id.okBtn).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The first write is the link request, and its ssid and key must be the typed values.
        JSONObject link = new JSONObject(player.received.get(0));
        assertEquals("HomeNet", link.getString("ssid"));
        assertEquals("wifi-secret", link.getString("key"));
        DeviceInfo hub = AddFromList.device("Mesh hub");
        assertEquals(MD5, hub.mMd5);
        assertEquals(SylarexType.THINKER_BLE, DeviceTypeUtils.getSylarexType(hub.mSubType));
        assertTrue(config.isFinishing());
        assertTrue(AddFromList.onMain(main, "Mesh hub"));
    }
}
