/*
 * Shows which devices and scenes of the current home are pinned to the home-screen widget, and
 * lets the user edit each set in a child screen. On create it stores the home id in preferences
 * under WIDGET_EDIT_HOME_ID, then starts a device task and a scene task behind one loading dialog
 * that closes once both callbacks have fired. Each result is kept as raw JSON and used to prune
 * the saved per-home lists down to entries still present in the cloud. When a child screen returns
 * RESULT_OK, the cached JSON is replayed to re-filter the newly saved list without another network
 * load.
 */
package com.sylarex.smartPartner.activity.more.appWidget.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.more.appWidget.task.DevicesLoadTask;
import com.sylarex.smartPartner.activity.more.appWidget.task.SceneDataTask;
import com.sylarex.smartPartner.activity.more.appWidget.bean.CloundSceneInfo;
import com.sylarex.smartPartner.activity.more.appWidget.bean.GetDeviceResult;
import com.sylarex.smartPartner.activity.more.appWidget.bean.GetSceneResult;
import com.sylarex.smartPartner.activity.more.appWidget.bean.WidgetDevInfo;
import com.sylarex.smartPartner.activity.more.appWidget.service.DeviceCtrlService;
import com.sylarex.smartPartner.activity.more.appWidget.utils.WidgetUtil;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class WidgetManageActivity extends BaseActivity {

    private RecyclerView devRecyclerView;
    private RecyclerView sceneRecyclerView;
    private LinearLayout homeSelectLayout;
    private LinearLayout addQuickCtrlLayout;
    private LinearLayout addSceneLayout;
    /**
     * Both adapters hold references to devList and sceneList, which is why those lists are final
     * and only cleared and refilled in place; assigning a new list would leave the grids showing
     * the old contents.
     */
    private CommonAdapter<WidgetDevInfo> devAdapter;
    private CommonAdapter<CloundSceneInfo> sceneAdapter;
    private View devEmptyView;
    private View sceneEmptyView;
    /**
     * Set from the global home in loadHomeData and appended to the WIDGET_DEV_LIST and
     * WIDGET_SCENE_LIST preference keys, so each home keeps its own saved selection.
     */
    private String homeId = "";
    private final List<WidgetDevInfo> devList = new ArrayList<>();
    private final List<CloundSceneInfo> sceneList = new ArrayList<>();
    /**
     * Last raw task responses, including an empty string or "Fail"; onActivityResult replays them
     * so a returning child screen can be re-filtered without reloading.
     */
    private String devResultJson = "";
    private String sceneResultJson = "";
    /**
     * Set by each task callback; the dialog is dismissed only by whichever callback finds both
     * true, so it stays up until the slower of the two loads reports.
     */
    private boolean devLoaded = false;
    private boolean sceneLoaded = false;





    @Override
    public void initView() {
        TextView homeName = findViewById(R.id.home_name);
        homeName.setText(Global.homeInfo.mName);
        homeSelectLayout = findViewById(R.id.home_select);
        addQuickCtrlLayout = findViewById(R.id.add_quick_ctrl);
        addSceneLayout = findViewById(R.id.add_scene);
        devEmptyView = findViewById(R.id.dev_temp_view);
        sceneEmptyView = findViewById(R.id.scene_temp_view);

        homeSelectLayout.setOnClickListener(this);
        addQuickCtrlLayout.setOnClickListener(this);
        addSceneLayout.setOnClickListener(this);

        devRecyclerView = findViewById(R.id.quick_ctrl_gridview);
        sceneRecyclerView = findViewById(R.id.scene_gridview);

        initAdapters();
    }

    //初始化适配器
    private void initAdapters() {

        // Device cells reuse a shared item layout but hide the state icon and use a translucent
        // icon background, laid out four per row.
        devAdapter = new CommonAdapter<WidgetDevInfo>(context, R.layout.item_widget_manage_view, devList) {
            @Override
            public void convert(ViewHolder holder, WidgetDevInfo widgetDevInfo, int position) {
                holder.setImageResource(R.id.icon, WidgetUtil.getDeviceIcon(widgetDevInfo.devInfo));
                holder.setBackgroundRes(R.id.icon, R.drawable.translucent);
                holder.getView(R.id.state_icon).setVisibility(View.GONE);
                holder.setText(R.id.name, widgetDevInfo.devInfo.name);
            }
        };
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        devRecyclerView.setLayoutManager(gridLayoutManager);
        devRecyclerView.setAdapter(devAdapter);

        sceneAdapter = new CommonAdapter<CloundSceneInfo>(context, R.layout.item_widget_scene_view, sceneList) {
            @Override
            public void convert(ViewHolder holder, CloundSceneInfo cloundSceneInfo, int position) {
                holder.setImageResource(R.id.icon, WidgetUtil.getSceneIcon(cloundSceneInfo, true));
                holder.setText(R.id.name, cloundSceneInfo.name);
            }
        };
        GridLayoutManager sceneLayoutManager = new GridLayoutManager(context, 2);
        sceneRecyclerView.setLayoutManager(sceneLayoutManager);
        sceneRecyclerView.setAdapter(sceneAdapter);
    }

    /**
     * An empty or "Fail" result leaves the cloud list empty. Then no saved device matches, but the
     * saved list is kept as it is.
     */
    private void handleDevicesResult(String jsonResult) {
        List<WidgetDevInfo> cloudData = new ArrayList<>();
        List<WidgetDevInfo> result = new ArrayList<>();
        devResultJson = jsonResult;
        if (!TextUtils.isEmpty(jsonResult)) {
            if (!TextUtils.equals(jsonResult, "Fail")) {
                Gson gson = new Gson();
                GetDeviceResult deviceResult = gson.fromJson(jsonResult, GetDeviceResult.class);
                if (deviceResult != null) {
                    if (deviceResult.devices != null && !deviceResult.devices.isEmpty()) {
                        List<WidgetDevInfo> widgetDevInfos = WidgetUtil.toWidgetDevInfos(context, deviceResult.devices);
                        cloudData.addAll(widgetDevInfos);
                    }
                }
            }
        }
        // The saved list is stored as JSON under WIDGET_DEV_LIST plus the home id; this method
        // rewrites it below with the filtered result.
        String wdiString = SharePrefUtil.getString(context, "WIDGET_DEV_LIST" + homeId, "");
        if (!TextUtils.isEmpty(wdiString)) {
            Gson gson = new Gson();
            List<WidgetDevInfo> spDevs = gson.fromJson(wdiString, new TypeToken<List<WidgetDevInfo>>() {
            }.getType());
            // keep only saved devices that still exist in the cloud list
            for (WidgetDevInfo wdi : spDevs) {
                // The outer loop walks the saved list, so saved order is kept. Example: saved [A,
                // B] with cloud [B, C] yields [B].
                for (WidgetDevInfo widgetDevInfo : cloudData) {
                    if (wdi.devInfo.device_id == widgetDevInfo.devInfo.device_id) {
                        result.add(wdi);
                        break;
                    }
                }
            }
        }

        // Writing the result back makes the pruning permanent, so in the example A is removed from
        // preferences; an emptied result is erased only when the response was real JSON.
        if (result.size() == 0) {
            if (!TextUtils.isEmpty(jsonResult) && !TextUtils.equals(jsonResult, "Fail")) {
                SharePrefUtil.putString2(context, "WIDGET_DEV_LIST" + homeId, "");
            }
        } else {
            Gson gson = new Gson();
            String json = gson.toJson(result);
            SharePrefUtil.putString2(context, "WIDGET_DEV_LIST" + homeId, json);
        }
        // Refill in place so the adapter bound to devList sees the new contents, then toggle the
        // empty placeholder to match.
        devList.clear();
        devList.addAll(result);
        devAdapter.notifyDataSetChanged();

        if (devList.size() > 0) {
            devEmptyView.setVisibility(View.GONE);
        } else {
            devEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as handleDevicesResult for scenes: cloud scenes are taken as-is from macros,
     * matched to saved ones by macro_id, and saved under WIDGET_SCENE_LIST plus the home id.
     */
    private void handleScenesResult(String jsonResult) {
        List<CloundSceneInfo> cloudData = new ArrayList<>();
        List<CloundSceneInfo> result = new ArrayList<>();
        sceneResultJson = jsonResult;
        if (!TextUtils.isEmpty(jsonResult)) {
            if (!TextUtils.equals(jsonResult, "Fail")) {
                Gson gson = new Gson();
                GetSceneResult sceneResult = gson.fromJson(jsonResult, GetSceneResult.class);
                if (sceneResult != null) {
                    if (sceneResult.macros != null && !sceneResult.macros.isEmpty()) {
                        cloudData.addAll(sceneResult.macros);
                    }
                }
            }
        }

        String csilString = SharePrefUtil.getString(context, "WIDGET_SCENE_LIST" + homeId, "");
        if (!TextUtils.isEmpty(csilString)) {
            Gson gson = new Gson();
            List<CloundSceneInfo> spScenes = gson.fromJson(csilString, new TypeToken<List<CloundSceneInfo>>() {
            }.getType());
            // keep only saved scenes that still exist in the cloud list
            for (CloundSceneInfo scene : spScenes) {
                for (CloundSceneInfo sceneInfo : cloudData) {
                    if (scene.macro_id == sceneInfo.macro_id) {
                        result.add(scene);
                        break;
                    }
                }
            }
        }

        if (result.size() == 0) {
            if (!TextUtils.isEmpty(jsonResult) && !TextUtils.equals(jsonResult, "Fail")) {
                SharePrefUtil.putString2(context, "WIDGET_SCENE_LIST" + homeId, "");
            }
        } else {
            Gson gson = new Gson();
            String json = gson.toJson(result);
            SharePrefUtil.putString2(context, "WIDGET_SCENE_LIST" + homeId, json);
        }
        sceneList.clear();
        sceneList.addAll(result);
        sceneAdapter.notifyDataSetChanged();

        if (sceneList.size() > 0) {
            sceneEmptyView.setVisibility(View.GONE);
        } else {
            sceneEmptyView.setVisibility(View.VISIBLE);
        }
    }

    private void loadDevices(String homeId) {
        DevicesLoadTask task = new DevicesLoadTask(context, homeId, new DevicesLoadTask.OnResultListener() {
            @Override
            public void onResult(String result) {
                // A null result skips handling but still marks the load done, so the dialog is not
                // left waiting on this task.
                if (result != null) {
                    handleDevicesResult(result);
                }
                devLoaded = true;
                if (devLoaded && sceneLoaded) {
                    LoadingDialogUtils.dismiss();
                }
                Log.e("WidgetManageActivity", "getDevicesData result = " + result);
            }
        });
        task.execute("");
    }

    private void loadScenes(String homeId) {
        SceneDataTask task = new SceneDataTask(context,
                homeId, new SceneDataTask.OnResultListener() {
            @Override
            public void onResult(String result) {
                Log.e("WidgetManageActivity", "getSceneDate result = " + result);
                // As with devices, null is skipped but still counted as loaded.
                if (result != null) {
                    handleScenesResult(result);
                }
                sceneLoaded = true;
                if (devLoaded && sceneLoaded) {
                    LoadingDialogUtils.dismiss();
                }
            }
        });
        task.execute("");
    }

    private void loadHomeData() {
        // homeId must be set before the tasks start, since their handlers build the preference
        // keys from it. The same id is stored for the set screens; the scene set screen reads
        // WIDGET_EDIT_HOME_ID rather than the global home.
        homeId = Global.homeInfo.mHomeId;
        SharePrefUtil.putString2(context, "WIDGET_EDIT_HOME_ID", homeId);
        loadDevices(Global.homeInfo.mHomeId);
        loadScenes(Global.homeInfo.mHomeId);
        LoadingDialogUtils.show(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1101 comes back from the device set screen. Replaying devResultJson re-reads the saved
        // device list and filters it against the last cloud response; DeviceCtrlService is started
        // only when the WIDGET_DEVICE_AVIRABLE flag is true.
        if (requestCode == 1101 && resultCode == RESULT_OK) {
            handleDevicesResult(devResultJson);
            if (SharePrefUtil.getBoolean(context, "WIDGET_DEVICE_AVIRABLE", false)) {
                context.startService(new Intent(context, DeviceCtrlService.class));
            }
        }

        // WidgetSceneSetActivity returns RESULT_OK only after saving; leaving it by the discard
        // prompt gives the default cancelled result, so nothing is refreshed.
        if (requestCode == 1102 && resultCode == RESULT_OK) {
            handleScenesResult(sceneResultJson);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Request codes 1101 and 1102 here must match the checks in onActivityResult.
        switch (v.getId()) {
            case R.id.add_quick_ctrl:
                startActivityForResult(new Intent(context, WidgetDevSetActivity.class), 1101);
                break;

            case R.id.add_scene:
                startActivityForResult(new Intent(context, WidgetSceneSetActivity.class), 1102);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_main);
        // initView must precede loadHomeData, since the result handlers use the adapters and empty
        // views it creates.
        initView();
        loadHomeData();
    }
}
