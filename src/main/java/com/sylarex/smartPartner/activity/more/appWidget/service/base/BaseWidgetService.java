/*
 * Parent class for the widget services. On Android O and later it enters the foreground both in
 * onCreate and in every onStartCommand: it shows a notification on a channel of importance NONE
 * and then leaves the foreground at once. Binding is not supported, because onBind returns null.
 */
package com.sylarex.smartPartner.activity.more.appWidget.service.base;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.sylarex.smart.v2.R;

@SuppressLint("Registered")
public class BaseWidgetService extends Service {

    private void showForegroundNotification() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder builder;
            Notification notification;
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Importance NONE keeps the channel's notification out of sight for the brief moment
            // it exists.
            NotificationChannel mChannel = new NotificationChannel("GlWidget", getString(R.string.text_app_widget), NotificationManager.IMPORTANCE_NONE);
            if (manager != null) {
                manager.createNotificationChannel(mChannel);
            }
            builder = new Notification.Builder(this, "GlWidget");
            notification = builder.setContentTitle(getString(com.sylarex.smart.v2.R.string.app_name))
                    .setContentText(getString(R.string.text_app_widget_niti_content))
                    .setSmallIcon(R.drawable.notification_icon)
                    .setAutoCancel(true).build();
            // Calling startForeground lets services started through startForegroundService meet
            // that call's requirement. stopForeground(true) then removes the notification, so the
            // service keeps running without showing it.
            startForeground(1800, notification);
            stopForeground(true);
        }
    }


    @Override
    public void onCreate() {
        // Runs before the parent's onCreate, so the foreground call happens as early as possible
        // in the service's life.
        showForegroundNotification();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showForegroundNotification();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
