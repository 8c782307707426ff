/*
 * Checks that raising the temperature offset on HumitureCalibrationAty reaches the sensor's stored
 * offset. The test builds a home with a control centre, scans in a temperature-humidity sensor and
 * puts it in Global.deviceInfo. It then starts the activity with extras and presses the
 * calibration button with real touch events around two clicks on the add button. Finally it reads
 * the offset back through thinkerHandle.
 */
package com.sylarex.smartPartner.activity.device.slave;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SlaveType;
import com.gl.TempHumInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A paired sensor's temperature calibration, opened from its page: the offset raised there is set on the sensor. */
@RunWith(RobolectricTestRunner.class)
public class HumitureCalibrationTest {

    /**
     * Sends a down and an up event 50 ms apart at (1,1) in the button's own coordinates, then
     * idles the looper; unlike performClick this goes through the view's touch handling.
     */
    private static void press(View button) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void raisedTemperatureOffsetIsSetOnTheSensor() {
        Context context = ApplicationProvider.getApplicationContext();
        String homeId = OldAppHome.home(context, "host" + System.nanoTime()).mHomeId;
        OldAppHome.addControlCenter();
        int hostId = Global.soLib.deviceHandle.getHostList(homeId).get(0).mDeviceId;
        Global.soLib.thinkerHandle.thinkerScanReq(homeId, hostId, 0, "", SlaveType.THI_SENSOR.ordinal(), "Climate");
        ShadowLooper.idleMainLooper();
        for (DeviceInfo device : Global.soLib.deviceHandle.getDeviceListAll(homeId)) {
            if (device.mMainType == DeviceMainType.SLAVE) {
                Global.deviceInfo = device;
            }
        }
        // With humiture false, the assertions expect the temperature offset to change while the
        // humidity offset stays 0.
        Intent intent = new Intent(context, HumitureCalibrationAty.class)
                .putExtra("slaveType", true).putExtra("slave", "slave").putExtra("humiture", false);
        HumitureCalibrationAty calibration = Robolectric.buildActivity(HumitureCalibrationAty.class, intent)
                .setup().visible().get();
        ShadowLooper.idleMainLooper();

        // The first press comes before the add clicks and the second after them; starting from 0,
        // two add clicks give the offset of 2 asserted below.
        press(calibration.findViewById(R.id.cbtn));
        calibration.findViewById(R.id.add).performClick();
        calibration.findViewById(R.id.add).performClick();
        press(calibration.findViewById(R.id.cbtn));

        TempHumInfo offset = Global.soLib.thinkerHandle.getTempHumOffset(homeId, Global.deviceInfo.mDeviceId);
        assertEquals(2, offset.mTempOffset);
        assertEquals(0, offset.mHumOffset);
    }
}
