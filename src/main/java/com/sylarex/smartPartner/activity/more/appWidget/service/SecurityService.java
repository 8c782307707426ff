/*
 * Keeps the security-mode widget in step with the alarm host. onStartCommand checks the HAS_LOGIN
 * preference. When logged in, it resets retryCount and starts SecurityStatusTask, whose callback
 * only turns the reply into a message for the handler. The handler parses center_id and mode and
 * calls refreshWidget, or on a failed reply starts another fetch while retries remain. When not
 * logged in, refreshWidget runs at once. refreshWidget rebuilds the whole RemoteViews: the login
 * button starts StartAppService, the four mode areas send MyAppWidgetProvider broadcasts, and the
 * visibility of the panels follows the login and bind state.
 */
package com.sylarex.smartPartner.activity.more.appWidget.service;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.receiver.MyAppWidgetProvider;
import com.sylarex.smartPartner.activity.more.appWidget.task.SecurityStatusTask;
import com.sylarex.smartPartner.activity.more.appWidget.service.base.BaseWidgetService;
import com.sylarex.smartPartner.utils.SharePrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityService extends BaseWidgetService {

    /**
     * Extra fetches allowed after failed replies; onStartCommand resets it to 5, so one start
     * makes at most six requests.
     */
    private int retryCount = 5;

    /**
     * Parsing is left to the handler; this callback only sorts replies by what: 0 for a usable
     * reply, -1 for null or the exact text "Fail".
     */
    private void fetchSecurityStatus() {
        final SecurityStatusTask.StatusResultListener callback = new SecurityStatusTask.StatusResultListener() {
            @Override
            public void onResult(String response) {
                if (response != null && !TextUtils.equals(response, "Fail")) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = response;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = -1;
                    msg.obj = response;
                    handler.sendMessage(msg);
                }
            }
        };
        new SecurityStatusTask(this, callback).execute("");
    }

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the service,
     * and messages are handled there.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                try {
                    // Login state is read again here, at the time the reply is handled, rather
                    // than taken from onStartCommand.
                    boolean centerHasLogin = SharePrefUtil.getBoolean(SecurityService.this, "HAS_LOGIN", false);
                    JSONObject jsonObj = new JSONObject(msg.obj.toString());
                    // 读取获取到的报警主机ID
                    boolean isBind = false;
                    // A missing, null or empty center_id leaves isBind false, which later shows
                    // the no-center button instead of the mode panel.
                    if (!jsonObj.isNull("center_id")) {
                        isBind = !TextUtils.isEmpty(jsonObj.getString("center_id"));
                    }
                    String mode = "";
                    // A missing mode stays "", which updateModeIcons treats like disarm.
                    if (!jsonObj.isNull("mode")) {
                        mode = jsonObj.getString("mode");
                    }
                    refreshWidget(mode,centerHasLogin, isBind);
                } catch (JSONException e) {
                    // A reply that is not valid JSON leaves the widget as it was and does not use
                    // a retry.
                    e.printStackTrace();
                }
            }
            // With retryCount 5, five failed replies in a row use every retry; after the sixth
            // failure nothing more is fetched and the widget is not updated.
            if (msg.what == -1) {
                if(retryCount > 0){
                    retryCount--;
                    fetchSecurityStatus();
                }
            }
        }
    };

    private void resetModeIcons(RemoteViews remoteViews) {
        remoteViews.setImageViewResource(R.id.img_go_out, R.drawable.alarm_go_out_normal);
        remoteViews.setImageViewResource(R.id.img_at_home, R.drawable.alarm_at_home_normal);
        remoteViews.setImageViewResource(R.id.img_at_night, R.drawable.alarm_at_night_normal);
        remoteViews.setImageViewResource(R.id.img_disalarm, R.drawable.alarm_disalarm_normal);
    }
    /**
     * Exactly one icon ends up selected. Any mode other than "leave", "home" or "night", including
     * "" and "disarm", selects the disarm icon.
     */
    private void updateModeIcons(RemoteViews remoteViews,String mode) {
        resetModeIcons(remoteViews);
        if(TextUtils.equals(mode,"leave")){
            remoteViews.setImageViewResource(R.id.img_go_out, R.drawable.alarm_go_out_select);
            remoteViews.setImageViewResource(R.id.img_at_home, R.drawable.alarm_at_home_normal);
            remoteViews.setImageViewResource(R.id.img_at_night, R.drawable.alarm_at_night_normal);
            remoteViews.setImageViewResource(R.id.img_disalarm, R.drawable.alarm_disalarm_normal);
        }else if(TextUtils.equals(mode,"home")){
            remoteViews.setImageViewResource(R.id.img_go_out, R.drawable.alarm_go_out_normal);
            remoteViews.setImageViewResource(R.id.img_at_home, R.drawable.alarm_at_home_select);
            remoteViews.setImageViewResource(R.id.img_at_night, R.drawable.alarm_at_night_normal);
            remoteViews.setImageViewResource(R.id.img_disalarm, R.drawable.alarm_disalarm_normal);
        }else if(TextUtils.equals(mode,"night")){
            remoteViews.setImageViewResource(R.id.img_go_out, R.drawable.alarm_go_out_normal);
            remoteViews.setImageViewResource(R.id.img_at_home, R.drawable.alarm_at_home_normal);
            remoteViews.setImageViewResource(R.id.img_at_night, R.drawable.alarm_at_night_select);
            remoteViews.setImageViewResource(R.id.img_disalarm, R.drawable.alarm_disalarm_normal);
        }else{
            remoteViews.setImageViewResource(R.id.img_go_out, R.drawable.alarm_go_out_normal);
            remoteViews.setImageViewResource(R.id.img_at_home, R.drawable.alarm_at_home_normal);
            remoteViews.setImageViewResource(R.id.img_at_night, R.drawable.alarm_at_night_normal);
            remoteViews.setImageViewResource(R.id.img_disalarm, R.drawable.alarm_disarm_select);
        }
    }


    /**
     * Builds a fresh RemoteViews and replaces every MyAppWidgetProvider instance with it, so
     * all click targets and visibilities must be set here on every call.
     */
    private void refreshWidget(String mode,boolean hasLoggedIn, boolean isBind) {
        // Names every widget instance of MyAppWidgetProvider, so the update below applies to all
        // of them.
        ComponentName provider = new ComponentName(this, MyAppWidgetProvider.class);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.widget_security_mode);
        Intent intent = new Intent(this, StartAppService.class);
        PendingIntent pendingIntent;
        // A PendingIntent from getForegroundService expects the service to call startForeground,
        // which the BaseWidgetService parent does in onCreate and onStartCommand.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pendingIntent = PendingIntent.getForegroundService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        remoteViews.setOnClickPendingIntent(R.id.none_login_btn, pendingIntent);

        Intent leaveHomeIntent = new Intent(this, MyAppWidgetProvider.class);
        leaveHomeIntent.setAction("com.sylarex.thinker.ACTION_LEAVE_HOME");
        // All four broadcasts use request code 0 but different actions. Intent matching therefore
        // keeps them as separate PendingIntents, and FLAG_UPDATE_CURRENT does not merge them.
        PendingIntent leaveHomePendingIntent = PendingIntent.getBroadcast(this, 0, leaveHomeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.rl_leave_home, leaveHomePendingIntent);

        Intent atHomeIntent = new Intent(this, MyAppWidgetProvider.class);
        atHomeIntent.setAction("com.sylarex.thinker.ACTION_AT_HOME");
        PendingIntent atHomePendingIntent = PendingIntent.getBroadcast(this, 0, atHomeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.rl_at_home, atHomePendingIntent);

        Intent atNightIntent = new Intent(this, MyAppWidgetProvider.class);
        atNightIntent.setAction("com.sylarex.thinker.ACTION_AT_NIGHT");
        PendingIntent atNightPendingIntent = PendingIntent.getBroadcast(this, 0, atNightIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.rl_at_night, atNightPendingIntent);

        Intent disarmIntent = new Intent(this, MyAppWidgetProvider.class);
        disarmIntent.setAction("com.sylarex.thinker.ACTION_DISARM");
        PendingIntent disarmPendingIntent = PendingIntent.getBroadcast(this, 0, disarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.rl_disalarm, disarmPendingIntent);

        // 总的控制按钮，未登录状态
        if (hasLoggedIn) {
            remoteViews.setViewVisibility(R.id.none_login_btn, View.GONE);
            if (isBind) {
                remoteViews.setViewVisibility(R.id.none_center_btn, View.GONE);
                remoteViews.setViewVisibility(R.id.mode_panel, View.VISIBLE);
                updateModeIcons(remoteViews,mode);
            } else {
                remoteViews.setViewVisibility(R.id.none_center_btn, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.mode_panel, View.GONE);
            }
        } else {
            remoteViews.setViewVisibility(R.id.none_login_btn, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.none_center_btn, View.GONE);
            remoteViews.setViewVisibility(R.id.mode_panel, View.GONE);
        }
        AppWidgetManager.getInstance(this).updateAppWidget(provider, remoteViews);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The parent call shows and then removes the foreground notification before any work
        // starts.
        super.onStartCommand(intent, flags, startId);
        // 判断是否登录，是，刷新小部件！
        if (SharePrefUtil.getBoolean(SecurityService.this, "HAS_LOGIN", false)) {
            retryCount = 5;
            fetchSecurityStatus();
        } else {
            // The mode text is unused on this path, since the mode panel is hidden when
            // hasLoggedIn is false.
            refreshWidget("disarm",false, false);
        }
        return START_STICKY;
    }

}
