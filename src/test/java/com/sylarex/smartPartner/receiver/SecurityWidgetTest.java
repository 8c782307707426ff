/*
 * Drives the launcher security-mode widget end to end, using the LauncherWidgets shadow in place
 * of the AppWidgetManager. Each test logs into a home with a control center host, starts the main
 * screen, places the widget and clicks its views. It then checks the mode the home holds, the
 * broadcast and PendingIntent that back the buttons, the answer logged under "AppWidgetProvider"
 * and the icons that SecurityService draws. Clicks go through the widget's PendingIntents, so the
 * main looper must be idled after each one before results are read.
 */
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
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.gl.HomeInfo;
import com.gl.SecurityModeType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.more.appWidget.LauncherWidgets;
import com.sylarex.smartPartner.activity.more.appWidget.service.SecurityService;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.thinker.OldAppHome;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The security-mode widget on the launcher: its buttons set the current home's mode, which it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherWidgets.class)
public class SecurityWidgetTest {
    /**
     * The application context that Robolectric sets up, shared by the widget, the login and the
     * broadcast checks.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void theAwayButtonArmsTheHome() {
        // The nanoTime suffix gives each run a control center md5 of its own.
        HomeInfo home = OldAppHome.home(context, "ctrl" + System.nanoTime());
        OldAppHome.addControlCenter();
        Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cast works only because @Config installs LauncherWidgets as the AppWidgetManager
        // shadow.
        LauncherWidgets launcher = (LauncherWidgets) shadowOf(AppWidgetManager.getInstance(context));
        launcher.createWidget(MyAppWidgetProvider.class, R.layout.widget_security_mode);
        // Inflates the widget's remote views as a launcher would, so findViewById and clicks work
        // on them.
        View widget = launcher.host(new ComponentName(context, MyAppWidgetProvider.class));
        widget.findViewById(R.id.rl_leave_home).performClick();
        ShadowLooper.idleMainLooper();

        // Reads the mode back from the security handle, which is where the tap had to store it.
        assertEquals(SecurityModeType.LEAVE, Global.soLib.securityHandle.getSecurityMode(home.mHomeId));
        // addressed to the provider (Android 8 hands no implicit broadcast to it), immutable (Android 12)
        List<Intent> sent = shadowOf((Application) context).getBroadcastIntents();
        // The button's broadcast is the last one sent, since the tap is the most recent action.
        Intent tap = sent.get(sent.size() - 1);
        assertEquals(MyAppWidgetProvider.class.getName(), tap.getComponent().getClassName());
        // With FLAG_NO_CREATE getBroadcast returns null unless a matching PendingIntent already
        // exists, so a non-null result shows the widget registered this very intent.
        PendingIntent button = PendingIntent.getBroadcast(context, 0, tap, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        assertTrue(button != null && shadowOf(button).isImmutable());
        // and asks the cloud API (the vendor server stand-in) for the mode, which it answers from the home
        OldAppHome.await(() -> cloudAnswer().contains("\"mode\":\"LEAVE\""));
        // The logged answer is the failure message, which shows what came back if the mode is
        // missing.
        assertTrue(cloudAnswer(), cloudAnswer().contains("\"mode\":\"LEAVE\""));
    }

    /** Each mode tapped on the widget is shown selected on it, drawn by SecurityService from the home's mode. */
    @Test
    public void theIconsFollowTheModeTapped() throws InterruptedException {
        OldAppHome.home(context, "ctrl" + System.nanoTime());
        OldAppHome.addControlCenter();
        // With this flag unset, the check below that expects the disarm icon drawn would not hold,
        // so the test sets it as a logged-in user would have it.
        SharePrefUtil.putBoolean2(context, "HAS_LOGIN", true); // as the log-in screen keeps it
        Robolectric.buildActivity(MainActivity.class).setup().get();
        LauncherWidgets launcher = (LauncherWidgets) shadowOf(AppWidgetManager.getInstance(context));
        launcher.createWidget(MyAppWidgetProvider.class, R.layout.widget_security_mode);
        ComponentName provider = new ComponentName(context, MyAppWidgetProvider.class);
        // Runs the service that draws the widget, and settle lets its work finish before the icons
        // are read.
        LauncherWidgets.run(SecurityService.class);
        LauncherWidgets.settle();
        // A new home starts disarmed, so the disarm icon is drawn selected before any tap.
        assertEquals(R.drawable.alarm_disarm_select, icon(launcher.host(provider), R.id.img_disalarm));

        // Each row holds a button, the icon it affects and the drawable that icon shows when
        // selected, in the order they are tapped.
        int[][] modes = {{R.id.rl_leave_home, R.id.img_go_out, R.drawable.alarm_go_out_select},
                {R.id.rl_at_night, R.id.img_at_night, R.drawable.alarm_at_night_select},
                {R.id.rl_at_home, R.id.img_at_home, R.drawable.alarm_at_home_select},
                {R.id.rl_disalarm, R.id.img_disalarm, R.drawable.alarm_disarm_select}};
        // Each pass taps, lets the broadcast run, redraws through SecurityService and checks only
        // that mode's icon.
        for (int[] mode : modes) {
            launcher.host(provider).findViewById(mode[0]).performClick();
            ShadowLooper.idleMainLooper();
            LauncherWidgets.run(SecurityService.class);
            LauncherWidgets.settle();
            assertEquals(mode[2], icon(launcher.host(provider), mode[1]));
        }
        // The last tap was disarm, so go-out must have gone back to its normal drawable, which
        // shows that a selection does not stick.
        assertEquals(R.drawable.alarm_go_out_normal, icon(launcher.host(provider), R.id.img_go_out));
    }

    /** The drawable an icon of the widget shows. */
    private static int icon(View widget, int id) {
        // Robolectric records which resource a drawable came from, so the icon is compared by
        // resource id rather than by pixels.
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The widget's last answer from the cloud ("" before any). */
    private static String cloudAnswer() {
        String answer = "";
        // The loop keeps the last "result = " line, so a later answer replaces an earlier one.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppWidgetProvider")) {
            if (item.msg.startsWith("result = ")) {
                answer = item.msg;
            }
        }
        return answer;
    }
}
