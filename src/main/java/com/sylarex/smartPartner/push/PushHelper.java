/*
 * Holds the push handling shared by the receive, click and launch paths. extraJson turns a
 * message's data map into one JSON string for PushMessageBody.Extra. handleNotifyExtra acts on the
 * extra's event according to how the push arrived. createNotificationChannels sets up three
 * notification channels. A logout received while the app is running sends a local needLoginAgain
 * broadcast, and door events are stored in the static DoorbellAlarmHolder, either for later on a
 * cold start or handled at once on a click.
 */
package com.sylarex.smartPartner.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.wifiLock.common.DoorbellAlarmHolder;

import java.util.List;
import java.util.Map;

public class PushHelper {
    /**
     * Tells handleNotifyExtra how the push reached it, because each event responds only to certain
     * ways: logout only to RunningReceive, door events only to LaunchApp and RunningClick.
     */
    public enum HandleType {
        RunningReceive,//APP正在运行收到推送
        RunningClick,//APP正在运行用户点击推送
        LaunchApp//冷启动解析推送KEY消息
    }

    /**
     * A push's extra values as one JSON object, for PushMessageBody.Extra: each value as JSON where
     * it is JSON (eventInfo) and as plain text otherwise.
     */
    public static String extraJson(Map<String, String> values) {
        JsonObject json = new JsonObject();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            try {
                // Each value is parsed as JSON first, so eventInfo text such as {"type":1} becomes
                // a nested object that Gson can map onto EventInfo.
                json.add(entry.getKey(), JsonParser.parseString(entry.getValue()));
            } catch (JsonParseException e) {
                // Values the parser rejects are kept as a JSON string, so one unparseable value
                // never fails the whole map.
                json.add(entry.getKey(), new JsonPrimitive(entry.getValue()));
            }
        }
        return json.toString();
    }

    public static void handleNotifyExtra(Context context, PushMessageBody.Extra extra, HandleType handleType) {
        // A null extra or a null event is ignored, and unknown events reach the default branch and
        // do nothing.
        if (extra == null) {
            return;
        }
        Log.e("TAG", "handleNotifyExtraData:extra.event = " + extra.event );
        if (extra.event != null) {
            switch (extra.event) {
                case "logout":
                    //下线了
                    if (handleType == HandleType.RunningReceive) {
                        Intent intent = new Intent("needLoginAgain");
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                    break;
                case "doorbell":
                case "doorAlarm":
                case "hijackAlarm":
                    // Both branches store the extra in the static holder; only a click while
                    // running also calls handleExtra straight away, and a receipt while running
                    // does neither.
                    if (handleType == HandleType.LaunchApp) {//冷启动解析
                        DoorbellAlarmHolder.extra = extra;
                    } else if (handleType == HandleType.RunningClick) {//运行中点击消息
                        DoorbellAlarmHolder.extra = extra;
                        DoorbellAlarmHolder.getInstance().handleExtra();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 创建所有渠道
    public static void createNotificationChannels(Context context) {
        // Create channels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            List<NotificationChannel> notificationChannelList = notificationManager.getNotificationChannels();
            // Flags are set by comparing each existing channel's visible name with these literal
            // ids, not its id, so at most one flag can become true per call.
            boolean chanel1Exists = false;
            boolean chanel2Exists = false;
            boolean chanel3Exists = false;
            // 只看第一个匹配的渠道
            for (NotificationChannel notificationChannel : notificationChannelList) {
                CharSequence channelName = notificationChannel.getName();
                if ("Sylarex1".contentEquals(channelName)) {
                    chanel1Exists = true;
                    break;
                } else if ("Sylarex2".contentEquals(channelName)) {
                    chanel2Exists = true;
                    break;
                }else if ("Sylarex3".contentEquals(channelName)) {
                    chanel3Exists = true;
                    break;
                }
            }

            // Each channel whose flag is false is created; creating one whose id already exists
            // leaves its importance and sound unchanged.
            if (!chanel1Exists) {
                NotificationChannel notificationChannel1 = new NotificationChannel(
                        "Sylarex1",
                        context.getString(R.string.text_push_normal),
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel1);
            }
            // Sylarex2 is the high-importance channel with red light, Do Not Disturb bypass and
            // the same packaged sound that FCMMsgService uses for non-default sounds.
            if (!chanel2Exists) {
                NotificationChannel notificationChannel2 = new NotificationChannel(
                        "Sylarex2",
                        context.getString(R.string.text_push_warning),
                        NotificationManager.IMPORTANCE_HIGH);
                notificationChannel2.enableLights(true);
                notificationChannel2.setLightColor(Color.RED);
                notificationChannel2.setBypassDnd(true);
                AudioAttributes attributes = new AudioAttributes.Builder().build();
                notificationChannel2.setSound(Uri.parse(
                        "android.resource://" + context.getPackageName() + "/2131755016"), attributes);
                notificationManager.createNotificationChannel(notificationChannel2);
            }

            // Sylarex3 has high importance, white light and a different packaged sound resource,
            // and unlike Sylarex2 it does not bypass Do Not Disturb.
            if (!chanel3Exists) {
                NotificationChannel notificationChannel3 = new NotificationChannel(
                        "Sylarex3",
                        context.getString(R.string.wifi_lock_doorbell),
                        NotificationManager.IMPORTANCE_HIGH);
                notificationChannel3.enableLights(true);
                notificationChannel3.setLightColor(Color.WHITE);
                AudioAttributes attributes = new AudioAttributes.Builder().build();
                notificationChannel3.setSound(Uri.parse(
                        "android.resource://" + context.getPackageName() + "/2131755014"), attributes);
                notificationManager.createNotificationChannel(notificationChannel3);
            }
        }
    }
}
