/*
 * Builds one notification per push. It makes sure the channel exists on Android 8 and later,
 * attaches the app's launch intent when there is one, and posts under an id taken from the device
 * id, so a later push from the same bell replaces the earlier notification.
 */
package com.ixretro.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Shows a door bell push (its event mode and device id) as a notification that opens the app.
 */
public class ToSeePushManager {
    private static final String CHANNEL_ID = "toco_push";

    public static void handlePushMessage(Context context, int mode, String did) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists changes nothing, so this can run on every
            // push.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Door bell",
                    NotificationManager.IMPORTANCE_HIGH));
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("Door bell")
                .setContentText(did + " (" + mode + ")")
                .setAutoCancel(true);
        if (launch != null) {
            // Android 12 and later require a mutability flag on pending intents;
            // FLAG_UPDATE_CURRENT refreshes an existing one for request code 0.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // A null device id posts under id 0, so all such pushes share one notification.
        manager.notify(did == null ? 0 : did.hashCode(), builder.build());
    }
}
