/*
 * Supplies the cells of the quick-control widget's grid. The host binds to this service and gets a
 * GridRemoteViewsFactory. That factory fills its list from WidgetUtil.getDeviceList when it is
 * created and again whenever DeviceCtrlService calls notifyAppWidgetViewDataChanged. It then
 * builds one cell per entry, each with a click fill-in that carries the cell's position.
 */
package com.sylarex.smartPartner.activity.more.appWidget.service;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.more.appWidget.bean.WidgetDevInfo;
import com.sylarex.smartPartner.activity.more.appWidget.utils.WidgetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备控制出widget的服务
 * 需要在android mainfest文件中进行声明
 *
 */
public class DeviceCtrlWidgetGridService extends RemoteViewsService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new GridRemoteViewsFactory(this, intent);
    }

    /**
     * Only logs and returns START_STICKY without calling super; the grid itself is served through
     * binding, via onGetViewFactory.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("DeviceCtrlWidgetGri", "GridRemoteViewsFactory onStartCommand: ---------------------------> ");
        return START_STICKY;
    }


    /**
     * A non-static inner class, so loadData can pass the outer service as the Context; this
     * factory owns its list and replaces it wholesale on each load.
     */
    private class GridRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
        private final List<WidgetDevInfo> widgetDevices = new ArrayList<>();

        private final Context context;
        private final int appWidgetId;

        public GridRemoteViewsFactory(Context context, Intent intent) {
            Log.e("GridRemoteViewsFactory", "GridRemoteViewsFactory: ");
            this.context = context;
            // Reads the same "appWidgetId" key that DeviceCtrlService puts, defaulting to 0 when
            // it is absent; the id is only logged.
            this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            Log.e("GridRemoteViewsFactory", "GridRemoteViewsFactory mAppWidgetId:" + appWidgetId);
        }

        @Override
        public void onCreate() {
            Log.e("GridRemoteViewsFactory", "onCreate: ");
            loadData();
        }

        /**
         * Clears before adding so a reload replaces the list rather than appending to it; an empty
         * result leaves the grid empty and the empty view shows.
         */
        private void loadData() {
            widgetDevices.clear();
            Log.e("GridRemoteViewsFactory", "initGridViewData: ");
            widgetDevices.addAll(WidgetUtil.getDeviceList(DeviceCtrlWidgetGridService.this));
        }

        @Override
        public void onDataSetChanged() {
            Log.e("GridRemoteViewsFactory", "onDataSetChanged: ");
            loadData();
        }

        @Override
        public void onDestroy() {
            widgetDevices.clear();
        }

        @Override
        public int getCount() {
            Log.e("GridRemoteViewsFactory", "getCount: " + widgetDevices.size());
            return widgetDevices.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            Log.e("GridRemoteViewsFactory", "getViewAt: ");
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.item_widget_dev_grid_view);
            WidgetDevInfo info = widgetDevices.get(position);
            remoteViews.setImageViewResource(R.id.icon, WidgetUtil.getDeviceIcon(info.devInfo));
            remoteViews.setTextViewText(R.id.name, info.devInfo.name);
            remoteViews.setViewVisibility(R.id.state_icon, View.GONE);
            // fault_status_icon is hidden only when getDeviceState returns 1; a result of 0 or 2,
            // for example, shows it.
            remoteViews.setViewVisibility(R.id.fault_status_icon, WidgetUtil.getDeviceState(context, info.devInfo) == 1 ? View.GONE : View.VISIBLE);
            Intent fillIntent = new Intent();
            // Merged into the mutable template set in DeviceCtrlService, so the tap reaches
            // DeviceActionExecuteService with this position.
            fillIntent.putExtra("COLLECTION_VIEW_EXTRA", position);
            remoteViews.setOnClickFillInIntent(R.id.itemLayout, fillIntent);
            return remoteViews;
        }

        @Override
        public RemoteViews getLoadingView() {
            Log.e("GridRemoteViewsFactory", "getLoadingView: ");
            // Returning null lets the host use its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            Log.e("GridRemoteViewsFactory", "getViewTypeCount: ");
            // Every cell uses the same single layout.
            return 1;
        }

        @Override
        public long getItemId(int position) {
            Log.e("GridRemoteViewsFactory", "getItemId: ");
            // The position doubles as the item id, and hasStableIds reports true.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            Log.e("GridRemoteViewsFactory", "hasStableIds: ");
            return true;
        }
    }

}
