/*
 * Lets the user pick which devices of one home, and which of their keys, appear on an app widget,
 * then saves that choice. On create it reads the home id from preferences, loads that home's
 * devices in the background and merges them with the saved selection, so `devs` lists added
 * devices first, with saved keys marked, followed by the rest. Taps on keys in the expandable list
 * toggle selection and keep `addedDevs` in step, while the grid of added devices supports removal
 * and drag reordering. The toolbar's right button stores `addedDevs` as JSON under a key built
 * from the home id and finishes. Back or the left button asks for confirmation and exits without
 * saving.
 */
package com.sylarex.smartPartner.activity.more.appWidget.manage;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.more.appWidget.adapter.AddedDevAdapter;
import com.sylarex.smartPartner.activity.more.appWidget.adapter.DevKeyAdapter;
import com.sylarex.smartPartner.activity.more.appWidget.task.DevicesLoadTask;
import com.sylarex.smartPartner.activity.more.appWidget.bean.GetDeviceResult;
import com.sylarex.smartPartner.activity.more.appWidget.bean.WidgetDevInfo;
import com.sylarex.smartPartner.activity.more.appWidget.bean.WidgetKeyInfo;
import com.sylarex.smartPartner.activity.more.appWidget.utils.WidgetUtil;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.ItemTouchCallBack;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WidgetDevSetActivity extends BaseActivity {

    private static final String TAG = "WidgetDevSetActivity";

    private CommonToolbar toolbar;
    private TextView addedTipText;
    private ExpandableListView expandableListView;

    private RecyclerView addedRecyclerView;
    private AddedDevAdapter addedAdapter;
    private TextView disaddedTipText;
    private DevKeyAdapter devKeyAdapter;
    private ItemTouchCallBack itemTouchCallBack;
    /**
     * Set by the added-device adapter when an item is picked; onMove only reorders while this
     * index is inside addedDevs.
     */
    private int selectedPosition; // 拖动选中的数据
    /**
     * Adapter position of the view holder being dragged over, updated on each move.
     */
    private int targetPosition; // 拖动要到的目标位置
    private View emptyView;
    /**
     * Devices returned by the load task, converted to widget entries; replaced on each load and
     * not bound to any adapter.
     */
    List<WidgetDevInfo> allDevs = new ArrayList<>();
    /**
     * The selection that gets saved and is shown in the grid; the grid adapter holds this same
     * list, so it is only changed in place, never reassigned.
     */
    List<WidgetDevInfo> addedDevs = new ArrayList<>();
    /**
     * Backing list of the expandable key list, also held by its adapter and refilled in place;
     * added devices come first, so its size minus addedDevs' size is the count of devices not
     * added.
     */
    List<WidgetDevInfo> devs = new ArrayList<>();

    /**
     * Home whose widget is being edited; it also suffixes the preference key the selection is
     * saved under.
     */
    private String editHomeId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_dev_set2);
        // Views and adapters must exist before loading, because the load result goes through
        // setDevsData into refreshViews, which uses them.
        initView();
        editHomeId = SharePrefUtil.getString(context, "WIDGET_EDIT_HOME_ID", "");
        // Loading starts before the dialog is shown; the result callback dismisses it.
        loadDevices(editHomeId);
        LoadingDialogUtils.show(context);
    }

    private void loadDevices(String editHomeId) {

        DevicesLoadTask devicesLoadTask = new DevicesLoadTask(context, editHomeId, new DevicesLoadTask.OnResultListener() {
            @Override
            public void onResult(String data) {
                Log.e(TAG, "getDevDate result = " + data);
                setDevsData(data);
                LoadingDialogUtils.dismiss();
            }
        });
        // The argument passed to execute is empty; the home id reaches the task through its
        // constructor.
        devicesLoadTask.execute("");
    }


    /**
     * Counts keys marked selected, e.g. three of five keys selected gives 3; an empty list gives
     * 0.
     */
    private int countSelectedKeys(List<WidgetKeyInfo> list) {
        int selectedCount = 0;
        for (WidgetKeyInfo info : list) {
            if (info.isselected) {
                selectedCount += 1;
            }
        }
        return selectedCount;
    }


    /**
     * Returns the index of the first learned key whose type matches, or -1 if none does.
     */
    private int indexOfKeyType(List<KeyInfo> keyInfoList, KeyType keyType) {
        int ret = -1;
        for (int i = 0; i < keyInfoList.size(); i++) {
            // mKeyId is treated as one-based into KeyType.values(), so an id of 1 maps to
            // values()[0].
            if (KeyType.values()[keyInfoList.get(i).mKeyId - 1] == keyType) {
                ret = i;
                break;
            }
        }
        return ret;
    }


    /**
     * Redraws both lists and the two count labels, and shows the empty placeholder only when
     * nothing is added.
     */
    private void refreshViews() {
        addedAdapter.notifyDataSetChanged();
        devKeyAdapter.notifyDataSetChanged();
        addedTipText.setText(String.format(Locale.ENGLISH, getResources().getString(R.string.widget_added_dev_tip), addedDevs.size()));
        // Example: 10 entries in devs with 3 added gives 7 devices not yet added.
        disaddedTipText.setText(String.format(Locale.ENGLISH, getResources().getString(R.string.widget_disadded_dev_tip), devs.size() - addedDevs.size()));
        if (addedDevs.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Merges freshly loaded devices with the saved selection; if the data is empty, "Fail", or
     * holds no devices, the lists keep their contents and only the views are refreshed.
     */
    private void setDevsData(String data) {
        String widgetJson = SharePrefUtil.getString(context, "WIDGET_DEV_LIST" + editHomeId, "");
        if (!TextUtils.isEmpty(data) && !TextUtils.equals(data, "Fail")) {
            GetDeviceResult baseResult = new Gson().fromJson(data, GetDeviceResult.class);
            Log.e(TAG, "setDevsData: result = " + data + "");
            if (baseResult != null && baseResult.devices != null && !baseResult.devices.isEmpty()) {
                allDevs = WidgetUtil.toWidgetDevInfos(context, baseResult.devices);
                Log.e(TAG, "allDevs.size(): " + allDevs.size() + "");
                addedDevs.clear();
                devs.clear();
                // An empty stored string means nothing was saved, which is also what an emptied
                // selection writes.
                if (!TextUtils.isEmpty(widgetJson)) {
                    List<WidgetDevInfo> widgetDevs = new Gson().fromJson(widgetJson, new TypeToken<List<WidgetDevInfo>>() {
                    }.getType());
                    addedDevs.addAll(widgetDevs);
                }
                // For each saved device, marks every loaded key whose keyType matches any saved
                // key as selected, then puts the loaded entry into devs, keeping the saved order.
                for (WidgetDevInfo bean : addedDevs) {
                    // If a saved device is not among the loaded ones, this empty entry is added in
                    // its place, so devs still has one entry per added device.
                    WidgetDevInfo allBean = new WidgetDevInfo();
                    for (WidgetDevInfo allBean1 : allDevs) {
                        if (allBean1.devInfo.device_id == bean.devInfo.device_id) {
                            for (int m = 0; m < allBean1.keyInfos.size(); m++) {
                                for (int n = 0; n < bean.keyInfos.size(); n++) {
                                    if (allBean1.keyInfos.get(m).keyType == bean.keyInfos.get(n).keyType) {
                                        allBean1.keyInfos.get(m).isselected = true;
                                        break;
                                    }
                                }
                            }
                            allBean = allBean1;
                            break;
                        }
                    }
                    devs.add(allBean);
                }
                // Appends every loaded device not already in the selection, so unselected devices
                // follow the added ones.
                for (WidgetDevInfo bean : allDevs) {
                    boolean isContains = false;
                    for (WidgetDevInfo oldBean : addedDevs) {
                        if (bean.devInfo.device_id == oldBean.devInfo.device_id) {
                            isContains = true;
                            break;
                        }
                    }
                    if (!isContains) {
                        devs.add(bean);
                    }
                }

            }

        }
        Log.e(TAG, "setDevsData:  mAddedDatas.size() = " + addedDevs.size() + " ; mDatas.size() = " + devs.size());
        refreshViews();
    }


    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title_bar);
        addedTipText = (TextView) findViewById(R.id.added_scene_tv);
        disaddedTipText = (TextView) findViewById(R.id.disadded_scene_tv);
        emptyView = (View) findViewById(R.id.dev_temp_view);
        // The grid of added devices, four per row, reorderable by drag.
        addedRecyclerView = (RecyclerView) findViewById(R.id.added_recycletview);
        expandableListView = (ExpandableListView) findViewById(R.id.expendablelistview);
        // Removes the default expand arrow from group rows.
        expandableListView.setGroupIndicator(null);
        addedRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));

        addedAdapter = new AddedDevAdapter(context, addedDevs, new AddedDevAdapter.AddedDevListener() {
            @Override
            public void onItemSelected(int position) {
                selectedPosition = position;
            }

            // Clears every key selection of the removed device in devs before dropping it from
            // addedDevs; the device id is read first because it comes from
            // addedDevs.get(position).
            @Override
            public void onItemRemove(int position) {
                for (int j = 0; j < devs.size(); j++) {
                    // The null check skips placeholder entries that have no device info.
                    if ((devs.get(j).devInfo != null) && devs.get(j).devInfo.device_id == addedDevs.get(position).devInfo.device_id) {
                        for (WidgetKeyInfo keyInfo : devs.get(j).keyInfos) {
                            keyInfo.isselected = false;
                        }
                        break;
                    }
                }
                addedDevs.remove(position);
                refreshViews();
            }
        });
        addedRecyclerView.setAdapter(addedAdapter);
        devKeyAdapter = new DevKeyAdapter(context, devs, expandableListView);
        expandableListView.setAdapter(devKeyAdapter);
        // Handles a tap on one key of a device: deselects it if selected, otherwise tries to
        // select it, keeping addedDevs in step with the flags in devs.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (devs.get(groupPosition).keyInfos.get(childPosition).isselected) {
                    int j = 0;
                    devs.get(groupPosition).keyInfos.get(childPosition).isselected = false;
                    devKeyAdapter.notifyDataSetChanged();
                    // 联动地从已添加按钮中移除按钮ID
                    if (countSelectedKeys(devs.get(groupPosition).keyInfos) == 0) {
                        // 之前已选中的项被移除，则已添加按钮列表中移除该项
                        while (true) {
                            if (j < addedDevs.size()) {
                                if (addedDevs.get(j).devInfo.device_id
                                        == devs.get(groupPosition).devInfo.device_id) {
                                    addedDevs.remove(j);
                                    break;
                                }
                                j++;
                            } else {
                                break;
                            }
                        }
                    } else {
                        // 之前仍有按钮为选中态，更新已选中按钮ID(不包括移除的)
                        for (int i = 0; i < addedDevs.size(); i++) {
                            if (addedDevs.get(i).devInfo.device_id
                                    == devs.get(groupPosition).devInfo.device_id) {
                                List<WidgetKeyInfo> infos_temp = new ArrayList<>();
                                while (true) {
                                    if (j < devs.get(groupPosition).keyInfos.size()) {
                                        if (devs.get(groupPosition).keyInfos.get(j).isselected) {
                                            infos_temp.add(devs.get(groupPosition).keyInfos.get(j));
                                        }
                                        j++;
                                    } else {
                                        break;
                                    }
                                }
                                // The new list holds the same key objects as devs, so later flag
                                // changes in devs show through it.
                                addedDevs.get(i).keyInfos = infos_temp;
                                break;
                            }
                        }
                    }
                    refreshViews();
                } else {
                    // At most four keys per device: with three selected a fourth is allowed, with
                    // four already selected the toast below is shown instead.
                    if (countSelectedKeys(devs.get(groupPosition).keyInfos) < 4) {
                        // For custom devices with a nonzero sub type, the key must be among the
                        // device's learned keys, fetched for this home and device.
                        if (devs.get(groupPosition).devInfo.main_type.equals("custom") && (devs.get(groupPosition).devInfo.sub_type != 0)) {
                            // 判断已学习列表是否包含该按钮信息
                            Global.soLib.thinkerHandle.thinkerKeyGetReq(editHomeId, devs.get(groupPosition).devInfo.device_id);
                            ArrayList<KeyInfo> keyInfos = Global.soLib.thinkerHandle.getKeyList(editHomeId, devs.get(groupPosition).devInfo.device_id);
                            // The widget key's keyType uses the same one-based mapping to KeyType
                            // as mKeyId does.
                            if (indexOfKeyType(keyInfos, KeyType.values()[devs.get(groupPosition).keyInfos.get(childPosition).keyType - 1]) == -1) {
                                AlertDialogUtils.showTipResDialog(context, R.string.text_need_learn_and_master_permission, new OnDialogBtnClickListenerImp(), null, false, R.string.text_confirm, R.string.text_cancel);
                                // The key stays unselected and the tap counts as handled.
                                return true;
                            }
                        }
                        devs.get(groupPosition).keyInfos.get(childPosition).isselected = true;
                        // 联动地添加新的按钮ID
                        boolean isContains = false;
                        int k = 0;
                        while (true) {
                            if (k < addedDevs.size()) {
                                if (addedDevs.get(k).devInfo.device_id
                                        == devs.get(groupPosition).devInfo.device_id) {
                                    isContains = true;
                                    List<WidgetKeyInfo> infos_temp = new ArrayList<>();
                                    int m = 0;
                                    while (true) {
                                        if (m < devs.get(groupPosition).keyInfos.size()) {
                                            if (devs.get(groupPosition).keyInfos.get(m).isselected) {
                                                infos_temp.add(devs.get(groupPosition).keyInfos.get(m));
                                            }
                                            m++;
                                        } else {
                                            break;
                                        }
                                    }
                                    addedDevs.get(k).keyInfos = infos_temp;
                                    break;
                                }
                                k++;
                            } else {
                                break;
                            }
                        }
                        // A device not yet added gets a new entry unless 16 devices are already
                        // added; in that case a dialog is shown and the key is deselected again.
                        if (!isContains) {
                            if (addedDevs.size() >= 16) {
                                AlertDialogUtils.showTipResDialog(context, R.string.text_widget_max_device_count_tip, new OnDialogBtnClickListenerImp(), null, false, R.string.text_confirm, R.string.text_cancel);
                                devs.get(groupPosition).keyInfos.get(childPosition).isselected = false;
                            } else {
                                WidgetDevInfo temp = new WidgetDevInfo();
                                // The new entry shares the device info object with devs rather
                                // than copying it.
                                temp.devInfo = devs.get(groupPosition).devInfo;
                                List<WidgetKeyInfo> infos_temp = new ArrayList<>();
                                int j = 0;
                                while (true) {
                                    if (j < devs.get(groupPosition).keyInfos.size()) {
                                        if (devs.get(groupPosition).keyInfos.get(j).isselected) {
                                            infos_temp.add(devs.get(groupPosition).keyInfos.get(j));
                                        }
                                        j++;
                                    } else {
                                        break;
                                    }
                                }
                                temp.keyInfos = infos_temp;
                                // New devices go to the end of the selection, so they appear last
                                // in the grid.
                                addedDevs.add(temp);
                            }
                        }
                        refreshViews();
                        return true;
                    }
                    // Reached only when the device already has four selected keys.
                    ToastUtils.show(context, R.string.widget_device_count_limit_tip);
                }
                return true;
            }
        });

        // Saves the selection for this home and returns RESULT_OK to the caller.
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                if (addedDevs.size() == 0) {
                    Log.e(TAG, "rightClick: PreferContact.WIDGET_DEV_LIST = " + "");
                    // An empty selection is stored as an empty string, which setDevsData reads as
                    // nothing saved.
                    SharePrefUtil.putString2(context, "WIDGET_DEV_LIST" + editHomeId, "");
                } else {
                    // The saved JSON keeps addedDevs' order, which drag reordering changes.
                    String json = new Gson().toJson(addedDevs);
                    Log.e(TAG, "rightClick: PreferContact.WIDGET_DEV_LIST = " + json);
                    SharePrefUtil.putString2(context, "WIDGET_DEV_LIST" + editHomeId, json);
                }
                setResult(RESULT_OK);
                finish();
            }
        });
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                confirmExit();
            }
        });
        // Drag reordering inside the added-device grid.
        itemTouchCallBack = new ItemTouchCallBack() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
                targetPosition = targetViewHolder.getAdapterPosition();
                // Bounds are checked against addedDevs before moving, so the list and the grid are
                // reordered together.
                if (selectedPosition < addedDevs.size() && targetPosition < addedDevs.size()) {
                    // The list element moves first and the adapter is then told about the same
                    // move, keeping the grid in step with the data that gets saved.
                    GatherUtil.moveListElement(addedDevs, srcViewHolder.getAdapterPosition(), targetPosition);
                    addedAdapter.notifyItemMoved(srcViewHolder.getAdapterPosition(), targetViewHolder.getAdapterPosition());
                }
                // Always reports the move as handled, even when the bounds check skipped it.
                return true;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
            }
        };
        itemTouchCallBack.setDragEnabled(true);
        ItemTouchHelper helper = new ItemTouchHelper(itemTouchCallBack);
        // 绑定RecyclerView
        helper.attachToRecyclerView(addedRecyclerView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same confirmation as the left toolbar button rather than
        // closing at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks before leaving; confirming finishes without writing the selection, and the cancel
     * button has no listener, so the user stays on the screen.
     */
    private void confirmExit() {
        AlertDialogUtils.showTipMessageDialog(context, getResources().getString(R.string.text_none_save_tip), new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                super.onClick(dialog, which);
                finish();
            }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
    }
}
