/*
 * Handles Firebase Cloud Messaging callbacks. A new token is stored in shared preferences and the
 * two notification channels are created. Each incoming message then takes one of two paths. If the
 * message data carries a Base64 payload, it is decoded and passed to ToSeePushManager and no
 * notification is posted. Otherwise, if the message has a notification part, its sound selects a
 * channel and a sound, the data map is turned into an Extra for PushHelper, and a notification is
 * posted whose tap reaches MessageClickReceiver. The soundType field carries the sound choice from
 * onMessageReceived into showNotification, so these two must run in that order.
 */
package com.sylarex.smartPartner.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.sylarex.smart.v2.R;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.ixretro.push.ToSeePushManager;
import com.ixretro.pushlibrary.SharedUtils;

import org.json.JSONObject;

public class FCMMsgService extends FirebaseMessagingService {
    /**
     * Carries the sound choice into showNotification: the notification's sound name, or "default"
     * when it has none; any other value selects Sylarex2 and the packaged sound.
     */
    private String soundType = "default";
    private String messageId = "";

    //是否支持Google服务
    public static boolean isGmsAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // 0 is the success result from Google Play services; com.android.vending must also be
        // installed, enabled and launchable.
        return googleApiAvailability.isGooglePlayServicesAvailable(context) == 0 && isPlayStoreInstalled(context);
    }

    public static boolean isPlayStoreInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // A missing package throws NameNotFoundException, which the catch turns into false.
            ApplicationInfo applicationInfo = pm.getApplicationInfo("com.android.vending", 0);
            if (!applicationInfo.enabled) {
                return false;
            }
            Intent intent = pm.getLaunchIntentForPackage("com.android.vending");
            if (intent != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("PUSH", "onNewToken FCM Token received");
        // Saved under the FCM_TOKEN key that getFcmToken reads; both channels are then created on
        // every new token.
        saveFcmToken(getApplicationContext(), token);
        createChannel();
    }

    /**
     * 获取FCM Token
     */
    public static String getFcmToken(Context context) {
        return SharedUtils.getString(context, "FCM_TOKEN");
    }

    /**
     * 保存FCM Token
     */
    public static void saveFcmToken(Context context, String FCM_TOKEN) {
        SharedUtils.setString(context, "FCM_TOKEN", FCM_TOKEN);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        try {
            // A missing or empty payload, or any failure while decoding or parsing it, falls
            // through to the notification path below.
            String payload = (String) message.getData().get("payload");
            if (!TextUtils.isEmpty(payload)) {
                byte[] decode = Base64.decode(payload.getBytes(), Base64.DEFAULT);
                String jsonStr = new String(decode);
                // Backslashes are stripped before parsing, so decoded text {\"id\":\"7\"} becomes
                // {"id":"7"}.
                jsonStr = jsonStr.replace("\\", "");

                JSONObject jsonObject = new JSONObject(jsonStr);
                // Both id and mode are required; a missing key throws here, after which the
                // notification path is tried instead.
                messageId = jsonObject.getString("id");
                int type = jsonObject.getInt("mode");
                ToSeePushManager.handlePushMessage(getApplicationContext(), type, messageId);
                // A handled payload never produces a notification from this service, even when the
                // message also has a notification part.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (message.getNotification() != null) {
            String sound = message.getNotification().getSound();
            if (!TextUtils.isEmpty(sound)) {
                soundType = sound;
            } else {
                soundType = "default";
            }
            showNotification(message);
        }
    }

    private void showNotification(RemoteMessage message) {
        RemoteMessage.Notification notification = message.getNotification();
        if (notification == null) {
            return;
        }
        // An explicit channel id wins; otherwise, on Android O and later, a non-default sound
        // picks Sylarex2, so sound "alarm" with no channel id gives Sylarex2 while an empty sound
        // stays on Sylarex1.
        String channelID = "Sylarex1";
        if (notification.getChannelId() != null) {
            channelID = notification.getChannelId();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!soundType.equals("default")) {
                channelID = "Sylarex2";
            }
        }

        Uri soundUri;
        // Any non-default sound name maps to the same packaged sound resource; the name itself is
        // not otherwise used.
        if (soundType.equals("default")) {
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        } else {
            soundUri = Uri.parse("android.resource://" + getPackageName() + "/2131755016");
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelID);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setContentTitle(notification.getTitle());
        builder.setContentText(notification.getBody());
        builder.setAutoCancel(true);
        builder.setSound(soundUri);

        //拓展数据解析,这里拓展数据设置为Data 通知不携带Extra

        Gson gson = new Gson();
        // The same JSON form of the data map is parsed here and passed to the click receiver, so
        // both paths start from identical input.
        String data = PushHelper.extraJson(message.getData());
        // Gson maps the JSON onto Extra, including eventInfo when that value was itself JSON.
        PushMessageBody.Extra businessData = gson.fromJson(String.valueOf(data), PushMessageBody.Extra.class);
        // With RunningReceive only a logout event acts here; door events are handled later, when
        // the notification is tapped.
        PushHelper.handleNotifyExtra(this, businessData, PushHelper.HandleType.RunningReceive);

        Intent clickIntent = new Intent(this, MessageClickReceiver.class);
        clickIntent.putExtra("CLICK_NOTIFY_EXTRA_DATA", String.valueOf(data));
        // The request code hashes the tag as text, a null tag becoming "null", so pushes with
        // equal tags share one PendingIntent whose extra FLAG_UPDATE_CURRENT replaces with the
        // latest data.
        builder.setContentIntent(PendingIntent.getBroadcast(this, String.valueOf(notification.getTag()).hashCode(), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creates the chosen channel to match soundType; a channel that already exists with that
        // id keeps its original importance and sound.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            NotificationChannel notificationChannel;
            if (soundType.equals("default")) {
                notificationChannel = new NotificationChannel(channelID, getString(R.string.text_push_normal), NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes);
            } else {
                notificationChannel = new NotificationChannel(channelID, getString(R.string.text_push_warning), NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setSound(Uri.parse("android.resource://" + getPackageName() + "/2131755016"), audioAttributes);
            }
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The tag plus the fixed id 0 identify the notification, so a newer push with the same tag
        // replaces the one already shown.
        notificationManager.notify(notification.getTag(), 0, builder.build());
    }

    /**
     * 用户前台时点击通知
     */
    public static class MessageClickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the JSON attached in showNotification; when it is present, door events are
            // handled at once through RunningClick.
            String extraData = intent.getStringExtra("CLICK_NOTIFY_EXTRA_DATA");
            if (extraData != null) {
                Gson gson = new Gson();
                PushMessageBody.Extra businessData =
                        gson.fromJson(extraData, PushMessageBody.Extra.class);
                PushHelper.handleNotifyExtra(context, businessData, PushHelper.HandleType.RunningClick);
            }
        }
    }

    private void createChannel() {
        // Pre-creates Sylarex1 and Sylarex2 with the same names, importance and sounds that
        // showNotification uses for them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel1 = new NotificationChannel(
                    "Sylarex1",
                    getString(R.string.text_push_normal),
                    NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel1.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes);
            notificationManager.createNotificationChannel(notificationChannel1);

            NotificationChannel notificationChannel2 = new NotificationChannel("Sylarex2", getString(R.string.text_push_warning), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel2.setSound(Uri.parse("android.resource://" + getPackageName() + "/2131755016"), audioAttributes);
            notificationManager.createNotificationChannel(notificationChannel2);
        }
    }
}
