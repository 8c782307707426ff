package com.sylarex.smartPartner.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.gl.HomeInfo;
import com.gl.SecurityModeType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.more.appWidget.LauncherWidgets;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The security-mode widget on the launcher: its Away button arms the current home for going out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherWidgets.class)
public class SecurityWidgetTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void theAwayButtonArmsTheHome() {
        HomeInfo home = OldAppHome.home(context, "ctrl" + System.nanoTime());
        OldAppHome.addControlCenter();
        Robolectric.buildActivity(MainActivity.class).setup().get();
        LauncherWidgets launcher = (LauncherWidgets) shadowOf(AppWidgetManager.getInstance(context));
        launcher.createWidget(MyAppWidgetProvider.class, R.layout.widget_security_mode);
        View widget = launcher.host(new ComponentName(context, MyAppWidgetProvider.class));
        widget.findViewById(R.id.rl_leave_home).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(SecurityModeType.LEAVE, Global.soLib.securityHandle.getSecurityMode(home.mHomeId));
        // addressed to the provider (Android 8 hands no implicit broadcast to it), immutable (Android 12)
        List<Intent> sent = shadowOf((Application) context).getBroadcastIntents();
        Intent tap = sent.get(sent.size() - 1);
        assertEquals(MyAppWidgetProvider.class.getName(), tap.getComponent().getClassName());
        PendingIntent button = PendingIntent.getBroadcast(context, 0, tap, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        assertTrue(button != null && shadowOf(button).isImmutable());
        // and asks the cloud API (the vendor server stand-in) for the mode, which it answers from the home
        OldAppHome.await(() -> cloudAnswer().contains("\"mode\":\"LEAVE\""));
        assertTrue(cloudAnswer(), cloudAnswer().contains("\"mode\":\"LEAVE\""));
    }

    /** The widget's last answer from the cloud ("" before any). */
    private static String cloudAnswer() {
        String answer = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppWidgetProvider")) {
            if (item.msg.startsWith("result = ")) {
                answer = item.msg;
            }
        }
        return answer;
    }
}
