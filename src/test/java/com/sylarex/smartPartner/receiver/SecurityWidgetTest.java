package com.sylarex.smartPartner.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.gl.SecurityModeType;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.thinker.OldAppHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The security widget's "leave" button arms the home and asks the cloud API (the stand-in) for the mode. */
@RunWith(RobolectricTestRunner.class)
public class SecurityWidgetTest {

    private static String answer() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppWidgetProvider")) {
            if (item.msg.startsWith("result = ")) {
                return item.msg;
            }
        }
        return null;
    }

    @Test
    public void leaveArmsTheHomeAndTheCloudReportsIt() {
        Application app = ApplicationProvider.getApplicationContext();
        OldAppHome.home(app, "");
        SharePrefUtil.putString2(app, "CHOOSE_HOME_ID", Global.homeInfo.mHomeId);
        app.sendBroadcast(new Intent("com.sylarex.thinker.ACTION_LEAVE_HOME").setClass(app, MyAppWidgetProvider.class));
        OldAppHome.await(() -> answer() != null);

        assertEquals(SecurityModeType.LEAVE, Global.soLib.securityHandle.getSecurityMode(Global.homeInfo.mHomeId));
        assertTrue(answer(), answer().contains("\"mode\":\"LEAVE\""));
    }
}
