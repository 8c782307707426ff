/*
 * Supplies the scene widget's grid cells. Each factory loads the scene list for the home id stored
 * under CHOOSE_HOME_ID when it is created and again on every data-change notice from
 * SceneCtrlService. It builds one icon-and-name cell per scene, each with a click fill-in that
 * carries its position.
 */
package com.sylarex.smartPartner.activity.more.appWidget.service;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.more.appWidget.bean.CloundSceneInfo;
import com.sylarex.smartPartner.activity.more.appWidget.utils.WidgetUtil;
import com.sylarex.smartPartner.utils.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景控制widget的服务
 * 需要在android mainfest文件中进行声明
 *
 */
public class SceneCtrlWidgetGridService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The binding intent is not passed on, so every widget instance shows the same scenes.
        return new SceneGridRemoteViewsFactory(this);
    }

    /**
     * Static, so it holds only the Context it is given; the home id is read again on each load, so
     * a change of home shows up at the next reload.
     */
    private static class SceneGridRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
        private final List<CloundSceneInfo> sceneInfos = new ArrayList<>();
        private final Context context;

        SceneGridRemoteViewsFactory(Context context) {
            this.context = context;
        }

        @Override
        public void onCreate() {
            loadData();
        }

        private void loadData() {
            // Cleared first so a reload replaces the list; an empty result shows the widget's
            // empty view.
            sceneInfos.clear();
            String homeId = SharePrefUtil.getString(context, "CHOOSE_HOME_ID", "");
            sceneInfos.addAll(WidgetUtil.getSceneList(context, homeId));
        }

        @Override
        public void onDataSetChanged() {
            loadData();
        }

        @Override
        public void onDestroy() {
            sceneInfos.clear();
        }

        @Override
        public int getCount() {
            return sceneInfos.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // 创建一个remoteview并设置
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.item_widget_scene_grid_view);

            CloundSceneInfo info = sceneInfos.get(position);
            remoteViews.setImageViewResource(R.id.icon, WidgetUtil.getSceneIcon(info, false));
            remoteViews.setTextViewText(R.id.name, info.name);

            Intent fillIntent = new Intent();
            // Merged into SceneCtrlService's mutable template, which sends this position to
            // SceneExecuteService.
            fillIntent.putExtra("COLLECTION_VIEW_EXTRA", position);
            remoteViews.setOnClickFillInIntent(R.id.itemLayout, fillIntent);
            return remoteViews;
        }

        @Override
        public RemoteViews getLoadingView() {
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

}
