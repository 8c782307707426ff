/*
 * Opens camera devices through ThirdDeviceHome and checks the connection text on
 * CameraDetailActivity together with the toasts shown. Each test calls openMain, so the home holds
 * just the camera named Hall. The two tests differ only in subtype (0 or 1) and uid prefix, each
 * uid made new by a nanoTime suffix.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.camera;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gl.DeviceMainType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.ThirdDeviceHome;
import com.sylarex.thinker.OldAppHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** A camera's details from Device manage, and the live view from its tile. */
@RunWith(RobolectricTestRunner.class)
public class CameraDetailTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Idles the looper first so the state label reflects connection work posted since the screen
     * opened.
     */
    private static String status(CameraDetailActivity details) {
        ShadowLooper.idleMainLooper();
        return ((TextView) details.findViewById(R.id.text_curtain_state)).getText().toString();
    }

    @Test
    public void aTutkCameraDetailConnectsToTheHomesCamera() {
        MainActivity main = ThirdDeviceHome.openMain(DeviceMainType.CAMERA, 0, "TUTK" + System.nanoTime());
        CameraDetailActivity details = ThirdDeviceHome.openDetail(main, CameraDetailActivity.class);

        assertEquals(context.getString(R.string.connstus_connecting), status(details));
    }

    @Test
    public void anEzvizCameraDetailAndLiveViewAskForTheEzvizAccount() {
        MainActivity main = ThirdDeviceHome.openMain(DeviceMainType.CAMERA, 1, "EZ" + System.nanoTime());
        ShadowSettings.setCanDrawOverlays(true);
        RecyclerView tiles = main.findViewById(R.id.commonDeviceView);
        OldAppHome.tapRow(tiles, tiles.getChildAdapterPosition(ThirdDeviceHome.hallRow(tiles, R.id.nameTv)));
        // After the dialog raised by the tile tap is confirmed, the latest toast asks for the
        // account login.
        OldAppHome.confirmDialog();
        assertEquals(context.getString(R.string.text_yinshi_check_login), ShadowToast.getTextOfLatestToast());

        CameraDetailActivity details = ThirdDeviceHome.openDetail(main, CameraDetailActivity.class);
        assertEquals(context.getString(R.string.connstus_disconnect), status(details));
        // Opening the detail leaves both the disconnected label and a request-failed toast, which
        // replaces the earlier login toast as the latest.
        assertEquals(context.getString(R.string.text_request_fial), ShadowToast.getTextOfLatestToast());
    }
}
