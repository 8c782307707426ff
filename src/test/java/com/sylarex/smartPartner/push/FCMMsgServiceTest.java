package com.sylarex.smartPartner.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.gl.DeviceMainType;
import com.gl.DiscoverDeviceInfo;
import com.gl.DiscoverType;
import com.gl.SylarexType;
import com.google.firebase.messaging.RemoteMessage;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.device.wifiLock.WifiLockMainActivity;
import com.sylarex.smartPartner.activity.login.LoginActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

/** A Firebase door bell push that reaches the running app: its notification is shown and its click opens the lock;
 * a second lock's push with the same tag replaces it, and a push with another tag keeps its own click.
 * An Umeng push reaches the running app through the application's message handler. */
@RunWith(RobolectricTestRunner.class)
public class FCMMsgServiceTest {

    @Test
    public void aDoorBellPushIsShownAndItsClickOpensTheLockItNames() throws PendingIntent.CanceledException {
        Context context = ApplicationProvider.getApplicationContext();
        OldAppHome.home(context, "");
        addLock("ab12cd");
        addLock("ef34");
        FCMMsgService service = Robolectric.buildService(FCMMsgService.class).create().get();
        service.onMessageReceived(doorBellPush("ab12cd", "t1"));

        ShadowNotificationManager notifications = shadowOf(context.getSystemService(NotificationManager.class));
        List<Notification> shown = notifications.getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Someone is at the door", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        shown.get(0).contentIntent.send();
        ShadowLooper.idleMainLooper();
        // the main screen, started after the click, opens the lock (location was granted on an earlier start)
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OldAppHome.next(main, WifiLockMainActivity.class);
        assertEquals("ab12cd", Global.deviceInfo.mMd5);

        // a second lock's push with the same tag replaces the first notification, and its click opens that lock
        service.onMessageReceived(doorBellPush("ef34", "t1"));
        assertEquals(1, notifications.getAllNotifications().size());
        assertClickOpens("ef34", notifications.getNotification("t1", 0), main);

        // a push with another tag shows beside it, and the earlier click still opens its own lock
        service.onMessageReceived(doorBellPush("ab12cd", "t2"));
        assertEquals(2, notifications.getAllNotifications().size());
        assertClickOpens("ef34", notifications.getNotification("t1", 0), main);
    }

    @Test
    public void anUmengLogoutPushWhoseExtrasHoldASentenceOpensLogIn() throws JSONException {
        Context context = ApplicationProvider.getApplicationContext();
        OldAppHome.home(context, "");
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JSONObject push = new JSONObject().put("msg_id", "m1").put("display_type", "notification")
                .put("body", new JSONObject().put("title", "Signed out").put("text", "Your account was signed in elsewhere"))
                .put("extra", new JSONObject().put("event", "logout").put("reason", "signed in on another phone, at 10:02"));
        PushAgent.getInstance(context).getMessageHandler().handleMessage(context, new UMessage(push));
        ShadowLooper.idleMainLooper();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the notification while the main screen runs, and checks that the lock page it opens is the given lock's. */
    private static void assertClickOpens(String md5, Notification shown, MainActivity main) throws PendingIntent.CanceledException {
        shown.contentIntent.send();
        ShadowLooper.idleMainLooper();
        OldAppHome.next(main, WifiLockMainActivity.class);
        assertEquals(md5, Global.deviceInfo.mMd5);
    }

    private static void addLock(String md5) {
        Global.soLib.deviceHandle.deviceHomeSetReq(Global.homeInfo.mHomeId, 0, new DiscoverDeviceInfo(md5,
                "Front door", "", DeviceMainType.SYLAREX, 0, DiscoverType.NO_HOME, "", SylarexType.WIFI_LOCK, null), "home", false);
        ShadowLooper.idleMainLooper();
    }

    private static RemoteMessage doorBellPush(String deviceId, String tag) {
        Bundle push = new Bundle();
        push.putString("gcm.n.tag", tag);
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "Front door");
        push.putString("gcm.n.body", "Someone is at the door");
        push.putString("event", "doorbell");
        push.putString("summary", "Front door, rung at 10:02");
        push.putString("eventInfo", "{\"type\":1,\"name\":\"Front door\",\"deviceId\":\"" + deviceId + "\",\"status\":0}");
        return new RemoteMessage(push);
    }
}
