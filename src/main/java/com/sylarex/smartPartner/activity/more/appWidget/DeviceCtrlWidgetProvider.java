package com.sylarex.smartPartner.activity.more.appWidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sylarex.smartPartner.activity.more.appWidget.service.DeviceCtrlService;
import com.sylarex.smartPartner.utils.SharePrefUtil;

/** The quick device control widget: each update starts DeviceCtrlService, which draws it. */
public class DeviceCtrlWidgetProvider extends AppWidgetProvider {

    /** The first widget of this kind is placed: the app now restarts its service after a change. */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        SharePrefUtil.putBoolean2(context, "WIDGET_DEVICE_AVIRABLE", true);
    }

    /** The last widget of this kind is removed. */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        SharePrefUtil.putBoolean2(context, "WIDGET_DEVICE_AVIRABLE", false);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Intent intent = new Intent(context, DeviceCtrlService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
