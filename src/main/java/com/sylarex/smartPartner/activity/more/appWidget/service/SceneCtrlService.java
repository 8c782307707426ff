/*
 * Started service that redraws every scene widget instance and then fetches the chosen home's
 * scenes. onStartCommand creates the shared RemoteViews, draws once with empty data and runs
 * SceneDataTask. The task's callback either shows a toast on failure or redraws with the result,
 * and that result only decides whether the grid reloads. Scene cells come from
 * SceneCtrlWidgetGridService, and taps go to SceneExecuteService.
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
import com.sylarex.smartPartner.activity.more.appWidget.SceneWidgetProvider;
import com.sylarex.smartPartner.activity.more.appWidget.task.SceneDataTask;
import com.sylarex.smartPartner.activity.more.appWidget.service.base.BaseWidgetService;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;

public class SceneCtrlService extends BaseWidgetService {
    /**
     * Replaced on each start command and read by every updateWidgets call, including the one from
     * the task callback.
     */
    private RemoteViews remoteViews;

    private void requestScenes(final Context context, String homeId) {
        SceneDataTask.OnResultListener callback = new SceneDataTask.OnResultListener() {
            @Override
            public void onResult(String scenes) {
                // A null result or "Fail" shows a toast and leaves the widgets as they are;
                // anything else, even an empty string, reaches updateWidgets.
                if (scenes == null || TextUtils.equals(scenes, "Fail")) {
                    ToastUtils.show(SceneCtrlService.this, R.string.text_request_fial);
                } else {
                    updateWidgets(context, scenes);
                }
            }
        };
        SceneDataTask task = new SceneDataTask(this, homeId, callback);
        task.execute("");
    }

    /**
     * Unlike DeviceCtrlService, the data is never stored here: it only decides whether the grid is
     * told to reload, and the factory fetches the scenes itself through WidgetUtil.getSceneList.
     */
    private void updateWidgets(Context context, String data) {
        boolean hasLogin = SharePrefUtil.getBoolean(context, "HAS_LOGIN", false);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName provider = new ComponentName(context, SceneWidgetProvider.class);

        int[] widgetIds = appWidgetManager.getAppWidgetIds(provider);
        if (widgetIds == null) return;

        for (int id : widgetIds) {
            // Updating by ComponentName redraws every instance of the provider on each pass.
            ComponentName thisWidget = new ComponentName(context, SceneWidgetProvider.class);

            // 未登录时点击按钮跳转至主页面
            Intent jumpMainIntent = new Intent(context, StartAppService.class);
            // Android O and later need getForegroundService to start a service from the
            // background; older versions use getService.
            PendingIntent jumpMainPending = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                    PendingIntent.getForegroundService(context, 0, jumpMainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) :
                    PendingIntent.getService(context, 0, jumpMainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.none_login_btn, jumpMainPending);

            // 监听刷新按钮
            Intent refreshIntent = new Intent(context, SceneCtrlService.class);
            PendingIntent refreshPendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                    PendingIntent.getForegroundService(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) :
                    PendingIntent.getService(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.refresh, refreshPendingIntent);

            // 设置adapter
            Intent adapter = new Intent(context, SceneCtrlWidgetGridService.class);
            // SceneCtrlWidgetGridService never reads the intent it is bound with, so this id does
            // not change which scenes appear.
            adapter.putExtra("appWidgetId", id);
            remoteViews.setRemoteAdapter(R.id.gridview, adapter);

            remoteViews.setEmptyView(R.id.gridview, R.id.widget_empty_view);

            // 设置item点击的intent
            Intent clickIntent = new Intent(context, SceneExecuteService.class);
            // Unlike the device widget, no widget ids are attached; a tap carries only the fill-in
            // position.
            clickIntent.setAction("com.sylarex.thinker.ACTION_SCENE_ITEM_CLICK");
            // Mutable so that each cell's COLLECTION_VIEW_EXTRA position can be filled in when the
            // cell is tapped.
            PendingIntent clickPendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                    PendingIntent.getForegroundService(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE) :
                    PendingIntent.getService(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            remoteViews.setPendingIntentTemplate(R.id.gridview, clickPendingIntent);

            // 已登录时
            if (hasLogin) {
                remoteViews.setViewVisibility(R.id.none_login_btn, View.GONE);
                remoteViews.setViewVisibility(R.id.data_layout, View.VISIBLE);
                // Empty data, as in the first draw, or "Fail" skips the reload, so the grid keeps
                // its current rows.
                if (!TextUtils.isEmpty(data) && !TextUtils.equals(data, "Fail")) {
                    appWidgetManager.notifyAppWidgetViewDataChanged(widgetIds, R.id.gridview);
                }
            } else {
                // Logged out: the data area is hidden, so the grid stays out of sight whatever
                // data holds.
                remoteViews.setViewVisibility(R.id.none_login_btn, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.data_layout, View.GONE);
            }
            appWidgetManager.updateAppWidget(thisWidget, remoteViews);
        }
    }

    /**
     * Builds remoteViews before the first draw, which needs it, and draws before the request so
     * the buttons work during the fetch. Unlike DeviceCtrlService, super runs last, receives
     * START_STICKY as its flags argument, and its return value is what the system gets.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        remoteViews = new RemoteViews(getPackageName(), R.layout.widget_scene_control);
        String homeId = SharePrefUtil.getString(this, "CHOOSE_HOME_ID", "");
        updateWidgets(this, "");
        requestScenes(this, homeId);
        return super.onStartCommand(intent, START_STICKY, startId);
    }
}
