/*
 * Lets the user choose up to 16 scenes of one home for the scene widget and saves the choice. The
 * home id comes from the WIDGET_EDIT_HOME_ID preference, a scene task loads the cloud scene list,
 * and each scene's auto flag is copied from the locally loaded macros by matching id. Selection is
 * kept in a SparseBooleanArray keyed by macro_id, seeded from the saved WIDGET_SCENE_LIST entry
 * and toggled by taps. Saving writes the chosen scenes back, may start SceneCtrlService and
 * returns RESULT_OK; leaving by back key or the left toolbar button asks for confirmation and
 * returns without saving.
 */
package com.sylarex.smartPartner.activity.more.appWidget.manage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.more.appWidget.task.SceneDataTask;
import com.sylarex.smartPartner.activity.more.appWidget.bean.CloundSceneInfo;
import com.sylarex.smartPartner.activity.more.appWidget.bean.GetSceneResult;
import com.sylarex.smartPartner.activity.more.appWidget.service.SceneCtrlService;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.MacroInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WidgetSceneSetActivity extends BaseActivity {

    private LinearLayout sceneLayout;
    private TextView addedSceneTv;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private CommonToolbar toolbar;

    private CommonAdapter<CloundSceneInfo> sceneAdapter;
    private final List<CloundSceneInfo> sceneList = new ArrayList<>();
    /**
     * Maps macro_id to true for each selected scene; get returns false for absent ids, so
     * unselected scenes need no entry. It can hold saved ids missing from sceneList.
     */
    private final SparseBooleanArray selectedIds = new SparseBooleanArray();
    private String homeId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_scene_set2);
        initView();
        // Read before loadScenes so the task and the preference key use the home the manage screen
        // chose.
        homeId = SharePrefUtil.getString(context, "WIDGET_EDIT_HOME_ID", "");
        loadScenes(homeId);
        LoadingDialogUtils.show(context);
    }

    private void loadScenes(String homeId) {
        SceneDataTask task = new SceneDataTask(context,
                homeId, new SceneDataTask.OnResultListener() {
            @Override
            public void onResult(String result) {
                Log.e("WidgetSceneSetActivity", "getSceneDate result = " + result);
                // Unlike the manage screen, null is passed on; TextUtils.isEmpty treats null as
                // empty, so the screen just shows its empty state.
                handleScenesResult(result);
                LoadingDialogUtils.dismiss();
            }
        });
        task.execute("");
    }

    private void handleScenesResult(String jsonResult) {
        Log.e("WidgetSceneSetActivity", "setScenesData getWidgetSceneData: result = " + jsonResult);
        // The saved selection is read up front but only applied once a usable response arrives.
        String csilString = SharePrefUtil.getString(context, "WIDGET_SCENE_LIST" + homeId, "");
        if (!TextUtils.isEmpty(jsonResult)) {
            if (!TextUtils.equals(jsonResult, "Fail")) {
                // Lists are cleared only for a real response, so an empty or "Fail" result leaves
                // whatever was shown before.
                sceneList.clear();
                selectedIds.clear();
                Gson gson = new Gson();
                GetSceneResult sceneResult = gson.fromJson(jsonResult, GetSceneResult.class);

                if (sceneResult != null) {
                    // A response without a center_id is treated as having no scenes: the list
                    // stays empty and the empty view is shown.
                    if (sceneResult.macros != null && !TextUtils.isEmpty(sceneResult.center_id)) {
                        sceneList.addAll(sceneResult.macros);
                        List<MacroInfo> macroInfos = Global.soLib.homeHandle.macroListLoad(homeId);
                        // auto decides which icon variant convert draws; scenes with no local
                        // macro of the same id keep whatever auto value they already had.
                        for (CloundSceneInfo cloundSceneInfo : sceneList) {
                            for (MacroInfo macroInfo : macroInfos) {
                                if (cloundSceneInfo.macro_id == macroInfo.mMacroId) {
                                    cloundSceneInfo.auto = macroInfo.mAutoOn;
                                    Log.e("WidgetSceneSetActivity", "setScenesData: cloundSceneInfo.auto = " + macroInfo.mAutoOn);
                                    break;
                                }
                            }
                        }
                        // Selection is seeded from the saved list by id, including ids no longer
                        // in sceneList; those still count in the label and toward the limit of 16,
                        // but rightClick drops them because it walks only sceneList.
                        if (!TextUtils.isEmpty(csilString)) {
                            List<CloundSceneInfo> cloundSceneInfos = gson.fromJson(csilString, new TypeToken<List<CloundSceneInfo>>() {}.getType());
                            for (CloundSceneInfo cloundSceneInfo : cloundSceneInfos) {
                                selectedIds.put(cloundSceneInfo.macro_id, true);
                            }
                        }
                    }
                }
            }
        }
        // Locale.ENGLISH keeps the count in ASCII digits whatever the device language.
        addedSceneTv.setText(String.format(Locale.ENGLISH, getResources().getString(R.string.widget_added_scene_tip), selectedIds.size()));
        if (sceneList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            sceneLayout.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            sceneLayout.setVisibility(View.GONE);
        }
        sceneAdapter.notifyDataSetChanged();
    }


    @Override
    public void initView() {
        toolbar = findViewById(R.id.title_bar);
        sceneLayout = findViewById(R.id.sceneLayout);
        addedSceneTv = findViewById(R.id.added_scene_tv);
        emptyView = findViewById(R.id.emptyView);
        recyclerView = findViewById(R.id.recyclerView);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        sceneAdapter = new CommonAdapter<CloundSceneInfo>(context, R.layout.item_home_scene_view, sceneList) {
            @Override
            public void convert(ViewHolder holder, CloundSceneInfo cloundSceneInfo, int position) {
                holder.setText(R.id.sceneName, cloundSceneInfo.name);
                // Selected cells get the theme background and white icons, others the dialog
                // background and normal icons, each with an auto or non-auto variant.
                if (selectedIds.get(cloundSceneInfo.macro_id)) {
                    ((CardView) holder.getView(R.id.itemContainer)).setCardBackgroundColor(mContext.getResources().getColor(R.color
                            .app_theme));
                    holder.setImageResource(R.id.sceneIcon, cloundSceneInfo.auto ? R.drawable.icon_auto_scene_white :
                            R.drawable.icon_non_auto_scene_white);
                } else {
                    ((CardView) holder.getView(R.id.itemContainer)).setCardBackgroundColor(mContext.getResources().getColor
                            (R.color.dialog_bg));
                    holder.setImageResource(R.id.sceneIcon, cloundSceneInfo.auto ? R.drawable.icon_auto_scene :
                            R.drawable.icon_non_auto_scene);
                }
            }
        };
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a selected scene always deselects it; a new one is added only while
                // fewer than 16 are selected. Example: at 16, tapping an unselected scene shows
                // the limit dialog and returns before the redraw.
                if (selectedIds.get(sceneList.get(position).macro_id)) {
                    selectedIds.delete(sceneList.get(position).macro_id);
                } else {
                    if (selectedIds.size() >= 16) {
                        showMaxCountDialog();
                        return;
                    } else {
                        selectedIds.put(sceneList.get(position).macro_id, true);
                    }
                }
                sceneAdapter.notifyDataSetChanged();
            }
        }));
        recyclerView.setAdapter(sceneAdapter);

        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // Chosen scenes are collected in cloud list order and saved as JSON; with none
                // chosen the key is set to an empty string, which the manage screen reads as no
                // saved scenes.
                List<CloundSceneInfo> selectedScenes = new ArrayList<>();
                for (CloundSceneInfo scenes : sceneList) {
                    if (selectedIds.get(scenes.macro_id)) {
                        selectedScenes.add(scenes);
                    }
                }
                if (selectedScenes.size() == 0) {
                    SharePrefUtil.putString2(context, "WIDGET_SCENE_LIST" + homeId, "");
                } else {
                    Gson gson = new Gson();
                    String json = gson.toJson(selectedScenes);
                    SharePrefUtil.putString2(context, "WIDGET_SCENE_LIST" + homeId, json);
                }
                // SceneCtrlService is started only when the WIDGET_SCENE_AVIRABLE preference is
                // true.
                if (SharePrefUtil.getBoolean(context, "WIDGET_SCENE_AVIRABLE", false)) {
                    context.startService(new Intent(context, SceneCtrlService.class));
                }
                // The manage screen requires RESULT_OK before it refreshes scenes for
                // 1102.
                setResult(RESULT_OK);
                finish();
            }
        });

        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                showDiscardDialog();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the same discard prompt as the left toolbar button appears instead
        // of closing directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDiscardDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showDiscardDialog() {
        AlertDialogUtils.showTipMessageDialog(context, getResources().getString(R.string.text_none_save_tip),
                new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        // Confirm finishes without setResult, so the caller gets the default
                        // RESULT_CANCELED and keeps its old scene list.
                        finish();
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

    private void showMaxCountDialog() {
        AlertDialogUtils.showTipMessageDialog(context, getResources().getString(R.string.text_widget_max_scene_count_tip),
                new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        // Confirm only closes the prompt; the selection stays as it was.
                        dialog.dismiss();
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
    }
}
