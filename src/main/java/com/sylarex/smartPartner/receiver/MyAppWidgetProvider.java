/*
 * Home-screen widget that lets the user switch the home's security mode with four buttons. Each
 * button is bound to a broadcast aimed back at this class. onReceive maps the tapped action to a
 * mode index and sends it through Global.soLib for the home id stored under CHOOSE_HOME_ID. After
 * an update or a mode change, the current mode is queried over HTTP on a worker thread and
 * SecurityService is started. onEnabled and onDisabled keep a preference flag matching whether any
 * widget instance exists.
 */
package com.sylarex.smartPartner.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.more.appWidget.params.SecurityParams;
import com.sylarex.smartPartner.activity.more.appWidget.service.SecurityService;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.handle.SoLibFactory;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.network.OkHttpUtil;
import com.gl.SecurityModeType;
import com.google.gson.Gson;

import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

public class MyAppWidgetProvider extends AppWidgetProvider {

    /**
     * All four PendingIntents use request code 0 but stay distinct, because the system also
     * compares intent actions. FLAG_UPDATE_CURRENT refreshes an existing one, and an explicit
     * mutability flag such as FLAG_IMMUTABLE is required on Android 12 and later.
     */
    private void setWidgetClickIntents(Context context, RemoteViews remoteViews) {
        Intent leaveHomeIntent = new Intent(context, MyAppWidgetProvider.class).setAction("com.sylarex.thinker.ACTION_LEAVE_HOME");
        PendingIntent leavePendingIntent = PendingIntent.getBroadcast(context, 0, leaveHomeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent atHomeIntent = new Intent(context, MyAppWidgetProvider.class).setAction("com.sylarex.thinker.ACTION_AT_HOME");
        PendingIntent homePendingIntent = PendingIntent.getBroadcast(context, 0, atHomeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent atNightIntent = new Intent(context, MyAppWidgetProvider.class).setAction("com.sylarex.thinker.ACTION_AT_NIGHT");
        PendingIntent nightPendingIntent = PendingIntent.getBroadcast(context, 0, atNightIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent disArmIntent = new Intent(context, MyAppWidgetProvider.class).setAction("com.sylarex.thinker.ACTION_DISARM");
        PendingIntent disArmPendingIntent = PendingIntent.getBroadcast(context, 0, disArmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.rl_leave_home, leavePendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.rl_at_home, homePendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.rl_at_night, nightPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.rl_disalarm, disArmPendingIntent);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Runs when the last widget instance is removed, so the flag is false while none remain;
        // onEnabled sets it true again when the first one is placed.
        SharePrefUtil.putBoolean2(context, "WIDGET_SCURITY_AVIRABLE", false);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        SharePrefUtil.putBoolean2(context, "WIDGET_SCURITY_AVIRABLE", true);
    }

    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // A new RemoteViews has no click bindings, so they are attached before pushing it, or the
        // buttons would stop responding after an update.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.widget_security_mode);
        setWidgetClickIntents(context,remoteViews);

        sendSecurityModeRequest(context);
        //桌面小部件更新操作
        appWidgetManager.updateAppWidget(new ComponentName(context, MyAppWidgetProvider.class), remoteViews);
        startSecurityService(context);
    }

    /** SecurityService draws the widget with the home's current mode. */
    private void startSecurityService(Context context) {
        Intent intent = new Intent(context, SecurityService.class);
        // From Android 8.0 a plain service can't be started from the background, so
        // startForegroundService is used, and the platform then expects startForeground to be
        // called soon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class turns the standard widget broadcasts into onUpdate, onEnabled and the
        // like. The switch only handles the four button actions; any other action matches no case
        // and does nothing.
        super.onReceive(context, intent);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.widget_security_mode);
        setWidgetClickIntents(context,remoteViews);
        switch (Objects.requireNonNull(intent.getAction())){
            case "com.sylarex.thinker.ACTION_AT_HOME":
                // The index is an ordinal into SecurityModeType, so these numbers must follow the
                // enum order: ACTION_AT_NIGHT passes 2 and selects SecurityModeType.values()[2].
                setSecurityMode(context,0);
                break;
            case "com.sylarex.thinker.ACTION_LEAVE_HOME":
                setSecurityMode(context,1);
                break;
            case "com.sylarex.thinker.ACTION_AT_NIGHT":
                setSecurityMode(context,2);
                break;
            case "com.sylarex.thinker.ACTION_DISARM":
                setSecurityMode(context,3);
                break;

        }
    }

    /**
     * Global.soLib is created on demand because a broadcast can arrive before anything else has
     * set it. Nothing is sent unless a user is logged in and a home id is stored.
     */
    private void setSecurityMode(Context context, int mode) {
        //Set the security mode through the interface
        if (Global.soLib == null) {
            Global.soLib = SoLibFactory.create(context);
        }
        if (Global.soLib.loginHandle.hasLogin()) {
            String homeId = SharePrefUtil.getString(context,"CHOOSE_HOME_ID","");
            if(!TextUtils.isEmpty(homeId)){
                Global.soLib.securityHandle.securityModeSetReq(homeId, SecurityModeType.values()[mode]);
                sendSecurityModeRequest(context);
                startSecurityService(context);
            }
        }
    }

    /**
     * Network calls can't run on the main thread, so each call starts a new thread. It posts a
     * getSecurityModeRequest for the stored home id, blocks on execute and logs the body. Any
     * failure, including a null body, is caught and printed, and an empty home id is sent
     * unchanged.
     */
    private void sendSecurityModeRequest(final Context context) {
        //通过接口获取安防模式
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient okHttpClient = OkHttpUtil.getClient();
                    SecurityParams securityParams = new SecurityParams();
                    securityParams.method = "getSecurityModeRequest";
                    securityParams.seq = "152846452938145930";
                    securityParams.home_id = SharePrefUtil.getString(context,"CHOOSE_HOME_ID","");
                    ResponseBody responseBody = okHttpClient.newCall(OkHttpUtil.buildRequest(new Gson().toJson(securityParams))).execute().body();
                    Log.e("AppWidgetProvider","result = "+Objects.requireNonNull(responseBody).string());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
