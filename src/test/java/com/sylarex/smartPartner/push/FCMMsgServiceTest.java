package com.sylarex.smartPartner.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A Firebase push that reaches the running app: its notification is shown. */
@RunWith(RobolectricTestRunner.class)
public class FCMMsgServiceTest {

    @Test
    public void aPushWhoseDataHoldsSpacesShowsItsNotification() {
        Bundle push = new Bundle();
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "Alarm");
        push.putString("gcm.n.body", "Smoke in the kitchen");
        push.putString("event", "alarm");
        push.putString("name", "Kitchen smoke sensor");
        Robolectric.buildService(FCMMsgService.class).create().get().onMessageReceived(new RemoteMessage(push));

        Context context = ApplicationProvider.getApplicationContext();
        List<Notification> shown = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Smoke in the kitchen", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
