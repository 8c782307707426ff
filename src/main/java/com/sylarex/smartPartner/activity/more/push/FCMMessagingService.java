/*
 * Turns Firebase Cloud Messaging traffic into local notifications or device events. Notification
 * messages are shown with sendNotification. Their sound name is first stored in the soundType
 * field, which then picks both the channel and the sound, so soundType must be set before each
 * call. Data messages carry a Base64 "payload" holding JSON with "id" and "mode", which are handed
 * to ToSeePushManager. A new token is saved under "FCM_TOKEN", and the two notification channels
 * are then created.
 */
package com.sylarex.smartPartner.activity.more.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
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
import com.sylarex.smartPartner.activity.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixretro.push.ToSeePushManager;
import com.ixretro.pushlibrary.SharedUtils;

import org.json.JSONObject;

public class FCMMessagingService extends FirebaseMessagingService {

    private static final String TAG = "push";
    /**
     * Holds the "id" from the last data payload that parsed.
     */
    private String mDid = "";
    /**
     * Exactly "default" selects channel Sylarex1 and the system notification sound. Any other
     * value selects Sylarex2 and the raw warning sound.
     */
    private String soundType = "default";

    /**
     * Channel sound and importance are fixed once a channel exists. Sylarex1 uses the default
     * sound, and Sylarex2 uses high importance with the warning sound.
     */
    private void createChannel() {
        // Notification channels exist only from API 26. Below that, the sound set on the builder
        // applies instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //定义通知声音效果
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            //创建一个NotificationChannel对象，参数(ID，NAME，重要性)
            NotificationChannel channel = new NotificationChannel("Sylarex1",
                    getString(R.string.text_push_normal),
                    NotificationManager.IMPORTANCE_DEFAULT);
            //给通知渠道设置声音
            channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), attributes);
            mNotificationManager.createNotificationChannel(channel);
            NotificationChannel channel2 = new NotificationChannel("Sylarex2",
                    getString(R.string.text_push_warning),
                    NotificationManager.IMPORTANCE_HIGH);
            // Points at the bundled raw warning sound by its resource id within this package.
            Uri sound =Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.warning);
            channel2.setSound(sound, attributes);
            mNotificationManager.createNotificationChannel(channel2);
        }
    }

    // 发送通知
    private void sendNotification(String mBody, String tag) {

        Log.e(TAG, " mBody:" + mBody + " tag:" + tag);

        Intent intent = new Intent(this, MainActivity.class);

        // A PendingIntent specifies the action to take if the notification is selected.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_CLEAR_TOP brings an existing MainActivity to the front. FLAG_ONE_SHOT lets the
        // intent fire once, and FLAG_IMMUTABLE is required for PendingIntents from API 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        String channel = "Sylarex1";
        // The channel ID only matters from API 26, and older versions ignore it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(!soundType.equals("default")){
                channel = "Sylarex2";
            }
        }
        Uri uri;
        // This sound is used before API 26. From API 26 the channel's sound is played instead.
        if(soundType.equals("default")){
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }else{
            uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.warning);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channel)
                            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                            .setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(getString(com.sylarex.smart.v2.R.string.app_name))
                            .setContentText(mBody)
                            .setAutoCancel(true)
                            .setSound(uri)
                            .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            // Builds the same channel that createChannel makes under this ID. Notifications
            // therefore have a channel even when onNewToken has not run in this install.
            NotificationChannel mChannel = null;
            if(soundType.equals("default")){
                mChannel = new NotificationChannel(channel, getString(R.string.text_push_normal), NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),attributes);
            }else{
                mChannel = new NotificationChannel(channel, getString(R.string.text_push_warning), NotificationManager.IMPORTANCE_HIGH);
                Uri sound =Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.warning);
                mChannel.setSound(sound,attributes);
            }
            notificationManager.createNotificationChannel(mChannel);

        }

        // A notification is identified by its tag and the fixed id 0. A new message with the same
        // tag, or with no tag, replaces the earlier one rather than stacking.
        notificationManager.notify(tag, 0, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // A notification message is shown directly. A message without one is treated as a data
        // message.
        if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            String tag = notification.getTag();
            String sound_name = notification.getSound();
            String body = notification.getBody();
            // A missing or empty sound name falls back to "default". Any other name, whatever it
            // says, selects the warning channel and sound.
            if(!TextUtils.isEmpty(sound_name)){
                soundType = sound_name;
            }else{
                soundType = "default";
            }
            sendNotification(body, tag);
        } else {
            try {
                String payload = (String) remoteMessage.getData().get("payload");
                if (!TextUtils.isEmpty(payload)) {
                    // After decoding, the bytes are turned into a string and every backslash is
                    // removed so the text parses as JSON. A missing "id" or "mode" throws, and
                    // nothing is dispatched.
                    byte[] data = Base64.decode(payload.getBytes(), Base64.DEFAULT);
                    String text = new String(data);
                    text = text.replace("\\", "");
                    JSONObject obj = new JSONObject(text);
                    mDid = obj.getString("id");
                    int mode = obj.getInt("mode");
                    // The application context is passed so the handler does not hold onto this
                    // service.
                    ToSeePushManager.handlePushMessage(this.getApplicationContext(), mode, mDid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("DEBUG", "拿到 FCM Token");
        // The token is stored before the channels are created. createChannel is only called from
        // here, so the channels only appear once a token has been issued.
        SharedUtils.setString(this.getApplicationContext(), "FCM_TOKEN", token);
        createChannel();
    }
}
