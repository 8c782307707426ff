/*
 * Adds a Wi-Fi socket to a new home, opens EditSmartTimerActivity on it and saves a timer named
 * Morning through the screen's time dialog. find walks the dialog's view tree to get its wheels
 * and buttons, and the test then uses them by kind and order rather than by id. The stored timers
 * are read from Global.soLib.plugHandle to check the name, the time in minutes and the action.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wifiSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.gl.DeviceMainType;
import com.gl.DiscoverDeviceInfo;
import com.gl.DiscoverType;
import com.gl.PlugTimerInfo;
import com.gl.SylarexType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;
import com.wx.wheelview.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A socket's smart timer, added from its timer list: a name, a time and an action, saved to the socket. */
@RunWith(RobolectricTestRunner.class)
public class EditSmartTimerTest {

    /** The views of one kind under a view, in layout order. */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        // A matching view is collected without searching inside it; other groups are searched
        // depth first, so the list follows layout order, and an empty list means no view of that
        // kind.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    @Test
    public void savedTimerIsKeptOnTheSocket() {
        Context context = ApplicationProvider.getApplicationContext();
        OldAppHome.home(context, "");
        // The socket is added through deviceHomeSetReq with the PLUG subtype, and the looper is
        // idled so that it appears in getDeviceListAll.
        Global.soLib.deviceHandle.deviceHomeSetReq(Global.homeInfo.mHomeId, 0, new DiscoverDeviceInfo("plug" + System.nanoTime(),
                "Socket", "", DeviceMainType.SYLAREX, 0, DiscoverType.NO_HOME, "", SylarexType.PLUG, null), "home", false);
        ShadowLooper.idleMainLooper();
        // get(0) takes the first device of the home, here the socket just added.
        Global.deviceInfo = Global.soLib.deviceHandle.getDeviceListAll(Global.homeInfo.mHomeId).get(0);
        EditSmartTimerActivity edit = Robolectric.buildActivity(EditSmartTimerActivity.class,
                new Intent(context, EditSmartTimerActivity.class)).setup().visible().get();

        ((EditText) edit.findViewById(R.id.editTimerName)).setText("Morning");
        edit.findViewById(R.id.action_time_layout).performClick();
        View wheels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The wheels come in layout order: index 0 sets the hour, 1 the minute and 2 the action,
        // matching the saved fields checked below.
        List<WheelView> turned = find(wheels, WheelView.class, new ArrayList<>());
        turned.get(0).setSelection(7);
        turned.get(1).setSelection(30);
        turned.get(2).setSelection(0);
        // The last button in the dialog's tree is taken as its confirm button.
        List<Button> buttons = find(wheels, Button.class, new ArrayList<>());
        buttons.get(buttons.size() - 1).performClick();
        edit.findViewById(R.id.save_btn).performClick();
        ShadowLooper.idleMainLooper();

        List<PlugTimerInfo> timers = Global.soLib.plugHandle.getPlugTimers(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        assertEquals(1, timers.size());
        assertEquals("Morning", timers.get(0).mTimerName);
        // Hour 7 and minute 30 give 7 × 60 + 30 = 450 minutes.
        assertEquals(7 * 60 + 30, timers.get(0).mTimerTime);
        // Action wheel index 0 is expected to switch the socket's outlet on.
        assertTrue(timers.get(0).mTimerState.mPlugOneState);
        assertTrue(edit.isFinishing());
    }
}
