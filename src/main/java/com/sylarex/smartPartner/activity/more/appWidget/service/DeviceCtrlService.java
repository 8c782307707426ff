/*
 * Started service that redraws every quick-control widget instance and then reloads its device
 * list. onStartCommand builds a fresh RemoteViews into the shared field, draws once with empty
 * data so the buttons and login state show at once, and then starts DevicesLoadTask for the chosen
 * home. The task's result passes through handleResponse back into updateWidgets, which on a real
 * response hands the data to WidgetUtil and tells each grid to reload, so the factory in
 * DeviceCtrlWidgetGridService rebuilds its cells. Every button and grid cell leads back to a
 * service through a PendingIntent.
 */
package com.sylarex.smartPartner.activity.more.appWidget.service;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.more.appWidget.DeviceCtrlWidgetProvider;
import com.sylarex.smartPartner.activity.more.appWidget.task.DevicesLoadTask;
import com.sylarex.smartPartner.activity.more.appWidget.service.base.BaseWidgetService;
import com.sylarex.smartPartner.activity.more.appWidget.utils.WidgetUtil;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;

public class DeviceCtrlService extends BaseWidgetService {
    /**
     * Built anew on each start command and reused by every updateWidgets call, including the one
     * reached from the task callback; updateWidgets needs onStartCommand to have set it first.
     */
    private RemoteViews remoteViews;

    /**
     * homeId may be an empty string when no home has been chosen, because onStartCommand falls
     * back to "" for it.
     */
    private void requestData(String homeId) {
        DevicesLoadTask task = new DevicesLoadTask(this, homeId, devices -> handleResponse(devices));
        task.execute("");
    }

    /**
     * A null result or the literal "Fail" only shows a toast and leaves the widgets as last drawn;
     * any other string, even an empty one, goes on to updateWidgets.
     */
    private void handleResponse(String response) {
        if (response == null || TextUtils.equals(response, "Fail")) {
            ToastUtils.show(this, R.string.text_request_fial);
        } else {
            updateWidgets(this, response);
        }
    }

    /**
     * Rebinds the click targets and the grid adapter, sets visibility on the shared remoteViews
     * and pushes it out. The data argument only decides whether device data is saved and the grid
     * reloaded. For example, the "" from onStartCommand, or "Fail", just sets the login-dependent
     * visibility, while a real response is saved and also triggers a reload.
     */
    private void updateWidgets(Context context, String data) {
        // Read on every call, so a login or logout shows up at the next refresh.
        boolean hasLogin = SharePrefUtil.getBoolean(context, "HAS_LOGIN", false);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName provider = new ComponentName(context, DeviceCtrlWidgetProvider.class);
        int[] widgetIds = appWidgetManager.getAppWidgetIds(provider);
        if(widgetIds == null) return;

        for (int appWidgetId : widgetIds) {
            // updateAppWidget with a ComponentName applies the views to every instance of the
            // provider, so each pass of the loop redraws all of them.
            ComponentName thisWidget = new ComponentName(context, DeviceCtrlWidgetProvider.class);

            // 未登录时点击按钮跳转至主页面
            Intent jumpMainIntent = new Intent(context, StartAppService.class);
            // From Android O on, a service started from the background must be started as a
            // foreground service, so getForegroundService is used there and getService on older
            // versions. FLAG_IMMUTABLE fits because nothing is filled in at click time.
            PendingIntent jumpMainPending = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                    PendingIntent.getForegroundService(context, 0, jumpMainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) :
                    PendingIntent.getService(context, 0, jumpMainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.none_login_btn, jumpMainPending);

            // 监听刷新按钮
            Intent refreshIntent = new Intent(context, DeviceCtrlService.class);
            // Restarts this same service, which runs onStartCommand again and repeats the whole
            // draw-and-load cycle.
            PendingIntent refreshPendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                    PendingIntent.getForegroundService(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) :
                    PendingIntent.getService(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.refresh, refreshPendingIntent);

            // 监听switch1按钮
            Intent switch1Intent = new Intent(context, DeviceActionExecuteService.class);
            // The switch buttons differ only by action string, which keeps their PendingIntents
            // apart: under request code 0 and FLAG_UPDATE_CURRENT, intents that differ only in
            // extras would resolve to one shared PendingIntent.
            switch1Intent.setAction("com.sylarex.thinker.ACTION_SWITCH_1");
            switch1Intent.putExtra("position", 0);
            PendingIntent switch1Pending = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                    PendingIntent.getForegroundService(context, 0, switch1Intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) :
                    PendingIntent.getService(context, 0, switch1Intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.switch1, switch1Pending);

            // 监听switch2按钮
            Intent switch2Intent = new Intent(context, DeviceActionExecuteService.class);
            switch2Intent.setAction("com.sylarex.thinker.ACTION_SWITCH_2");
            switch2Intent.putExtra("position", 0);
            PendingIntent switch2Pending = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                    PendingIntent.getForegroundService(context, 0, switch2Intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) :
                    PendingIntent.getService(context, 0, switch2Intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.switch2, switch2Pending);

            // 监听switch3按钮
            Intent switch3Intent = new Intent(context, DeviceActionExecuteService.class);
            switch3Intent.setAction("com.sylarex.thinker.ACTION_SWITCH_3");
            switch3Intent.putExtra("position", 0);
            PendingIntent switch3Pending = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                    PendingIntent.getForegroundService(context, 0, switch3Intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) :
                    PendingIntent.getService(context, 0, switch3Intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.switch3, switch3Pending);

            // 监听switch4按钮
            Intent switch4Intent = new Intent(context, DeviceActionExecuteService.class);
            switch4Intent.setAction("com.sylarex.thinker.ACTION_SWITCH_4");
            switch4Intent.putExtra("position", 0);
            PendingIntent switch4Pending = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                    PendingIntent.getForegroundService(context, 0, switch4Intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) :
                    PendingIntent.getService(context, 0, switch4Intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.switch4, switch4Pending);

            // 监听关闭按钮
            Intent closeIntent = new Intent(context, DeviceActionExecuteService.class);
            closeIntent.setAction("com.sylarex.thinker.ACTION_CLOSE_NOTIFICATION");
            PendingIntent closePending = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                    PendingIntent.getForegroundService(context, 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) :
                    PendingIntent.getService(context, 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.close, closePending);

            // 设置适配器
            Intent adapter = new Intent(context, DeviceCtrlWidgetGridService.class);
            // The key "appWidgetId" matches AppWidgetManager.EXTRA_APPWIDGET_ID, which the grid
            // factory reads.
            adapter.putExtra("appWidgetId", appWidgetId);
            remoteViews.setRemoteAdapter(R.id.gridview, adapter);

            // widget_empty_view shows in place of the grid whenever the factory reports zero
            // items.
            remoteViews.setEmptyView(R.id.gridview, R.id.widget_empty_view);

            // 设置item点击的intent
            Intent clickIntent = new Intent(context, DeviceActionExecuteService.class);
            clickIntent.setAction("com.sylarex.thinker.ACTION_ITEM_CLICK");
            // Carries all widget ids, not only the current one, to the click handler.
            clickIntent.putExtra("appWidgetIds", widgetIds);
            // FLAG_MUTABLE is required because each cell's fill-in intent, with its
            // COLLECTION_VIEW_EXTRA position, is merged into this template when the cell is
            // tapped; an immutable template would lose those extras.
            PendingIntent clickPendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                    PendingIntent.getForegroundService(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE) :
                    PendingIntent.getService(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            remoteViews.setPendingIntentTemplate(R.id.gridview, clickPendingIntent);

            // 已登录时设置远程数据源
            if (hasLogin) {
                // Logged in: hide the login prompt and show the data area, whatever data holds.
                remoteViews.setViewVisibility(R.id.none_login_btn, View.GONE);
                remoteViews.setViewVisibility(R.id.data_layout, View.VISIBLE);
                // Empty or "Fail" data skips saving and reloading, so the grid keeps its previous
                // rows; the first draw from onStartCommand passes "" and takes this path.
                if (!TextUtils.isEmpty(data) && !TextUtils.equals(data, "Fail")) {
                    // Stored before the notify below, because the grid factory's reload takes its
                    // list from WidgetUtil.getDeviceList rather than from this string.
                    WidgetUtil.saveDeviceData(context, data);
                    // Notifies every id in widgetIds, so each grid's factory runs
                    // onDataSetChanged.
                    appWidgetManager.notifyAppWidgetViewDataChanged(widgetIds, R.id.gridview);
                    remoteViews.setViewVisibility(R.id.data_layout, View.VISIBLE);
                    // fb1 is hidden here and in the logged-out branch; nothing in this class makes
                    // it visible.
                    remoteViews.setViewVisibility(R.id.fb1, View.GONE);
                }
            } else {
                remoteViews.setViewVisibility(R.id.none_login_btn, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.data_layout, View.GONE);
                remoteViews.setViewVisibility(R.id.fb1, View.GONE);
            }
            appWidgetManager.updateAppWidget(thisWidget, remoteViews);
        }
    }

    /**
     * Calls super first, and the order after that matters. remoteViews must exist before the
     * immediate draw, and that draw comes before the load so the widgets respond at once even if
     * the request is slow or fails. START_STICKY asks the system to recreate the service after it
     * is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        remoteViews = new RemoteViews(getPackageName(), R.layout.widget_quick_control);
        String homeId = SharePrefUtil.getString(this, "CHOOSE_HOME_ID", "");
        updateWidgets(this, "");
        requestData(homeId);
        return START_STICKY;
    }
}
