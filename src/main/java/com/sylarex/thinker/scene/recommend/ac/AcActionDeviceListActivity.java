/*
 * Lists the home's air-conditioner devices and lets the user give each one an action, then writes
 * those actions into the shared scene draft. Devices come from the home's full device list. Only
 * AC database devices on the control center, or on a linked center, are kept. Tapping a device
 * with no action records it in Global.addActionDev and opens AcCtrlActionSetActivity. Its result
 * becomes an ActionInfo in actionList. Tapping a device that already has an action removes that
 * action. Saving appends actionList to Global.macroFullInfo.mActions, opens
 * SceneInfoDetailActivity and returns RESULT_OK, so the calling pages close too.
 */
package com.sylarex.thinker.scene.recommend.ac;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.been.MarcoActionInfo;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.AddDevUtils;
import com.sylarex.smartPartner.utils.SceneUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.scene.SceneInfoDetailActivity;
import com.gl.ActionInfo;
import com.gl.CenterLinkInfo;
import com.gl.DatabaseType;
import com.gl.DeviceInfo;
import com.gl.MacroActionType;

import java.util.ArrayList;
import java.util.List;

public class AcActionDeviceListActivity extends BaseActivity {

    private final List<DeviceInfo> deviceList = new ArrayList<>();
    /**
     * Pending actions, kept here until save. A device only gets a new action when it has none, so
     * in practice each device has at most one.
     */
    private final ArrayList<ActionInfo> actionList = new ArrayList<>();
    private CommonToolbar toolbar;
    private RecyclerView recyclerView;
    private CommonAdapter<DeviceInfo> adapter;

    /**
     * Matches an action to a device by both md5 and sub id. Returns the first match, or null when
     * the device has no pending action.
     */
    private ActionInfo findActionByDevice(DeviceInfo device) {
        ActionInfo result = null;
        for (ActionInfo action : actionList) {
            if (action.mMd5.equals(device.mMd5) && action.mSubId == device.mSubId) {
                result = action;
                break;
            }
        }
        return result;
    }

    /**
     * Clears the list first, so calling this again does not duplicate rows.
     */
    private void loadDevices() {
        deviceList.clear();
        List<DeviceInfo> deviceInfos = Global.soLib.deviceHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        for (DeviceInfo info : deviceInfos) {
            switch (info.mMainType) {
                case DATABASE:
                    // mSubType is read as a DatabaseType ordinal.
                    switch (DatabaseType.values()[info.mSubType]) {
                        case AC:
                            // Devices on the current control center are always kept. Devices
                            // elsewhere are kept only if their md5 matches a linked center.
                            if (info.mMd5.equals(Global.controlCenter.mMd5)) {
                                deviceList.add(info);
                            } else {
                                for (CenterLinkInfo linkInfo : Global.linkInfos) {
                                    if (info.mMd5.equals(linkInfo.mMd5)) {
                                        deviceList.add(info);
                                        // Stops after the first matching link, so a device is
                                        // added at most once.
                                        break;
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        // adapter must already exist, which is why onCreate calls initView before this method.
        adapter.notifyDataSetChanged();
    }

    private void saveActions() {
        // With nothing selected, a tip dialog is shown and the draft is left untouched.
        if (actionList.size() == 0) {
            AlertDialogUtils.showTipResDialog(context, R.string.text_please_choose_an_ac_to_control_tip,
                    new OnDialogBtnClickListenerImp(), null, false, R.string.text_confirm, R.string.text_cancel);
            return;
        }
        // Appends rather than replaces, so actions already in the draft are kept.
        Global.macroFullInfo.mActions.addAll(actionList);
        startActivity(new Intent(context, SceneInfoDetailActivity.class));
        // RESULT_OK tells AcAditionTypeChooseActivity, and through it ACTemTriggerSetActivity, to
        // finish.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(com.sylarex.smart.v2.R.id.title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommonAdapter<DeviceInfo>(context, R.layout.item_ac_action_layout, deviceList) {
            @Override
            public void convert(ViewHolder holder, DeviceInfo deviceInfo, int position) {
                holder.setText(R.id.devNameTv, AddDevUtils.getDeviceNameWithRoom(context, deviceInfo));
                ActionInfo action = findActionByDevice(mDatas.get(position));
                holder.setImageResource(R.id.actionImgv, R.drawable.dev_db_ac_online);
                ImageView actionImgv = (ImageView) holder.getView(R.id.actionImgv);
                // A device with no action shows a theme-tinted icon on the plain card with the
                // "not control" text. A device with an action shows a white icon on a
                // theme-colored card with the action's description.
                if (action == null) {
                    actionImgv.setColorFilter(context.getResources().getColor(R.color.app_theme));
                    CardView sceneNameView = (CardView) holder.getView(R.id.sceneNameView);
                    sceneNameView.setCardBackgroundColor(mContext.getResources().getColor(R.color.dialog_bg));
                    holder.setText(R.id.actionTv, R.string.text_not_control);
                } else {
                    actionImgv.setColorFilter(Color.WHITE);
                    CardView sceneNameView = (CardView) holder.getView(R.id.sceneNameView);
                    sceneNameView.setCardBackgroundColor(mContext.getResources().getColor(R.color.app_theme));
                    // SceneUtils.getActionText gets the action paired with its device.
                    MarcoActionInfo actionInfo = new MarcoActionInfo();
                    actionInfo.actionInfo = action;
                    actionInfo.deviceInfo = deviceInfo;
                    holder.setText(R.id.actionTv, SceneUtils.getActionText(context, actionInfo).toString());
                }
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context,
                recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                // Works as a toggle: no action opens the action editor, and an existing action is
                // removed.
                ActionInfo action = findActionByDevice(deviceList.get(position));
                if (action == null) {
                    // The result handler reads the device from here, so this must be set before
                    // the editor starts.
                    Global.addActionDev = deviceList.get(position);
                    startActivityForResult(new Intent(context, AcCtrlActionSetActivity.class), 10);
                } else {
                    actionList.remove(action);
                    adapter.notifyDataSetChanged();
                }
            }
        }));
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                saveActions();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == RESULT_OK) {
            // Builds the action from the editor's "value" and "irData" extras, for the device
            // saved in Global.addActionDev.
            String value = data.getStringExtra("value");
            String irData = data.getStringExtra("irData");
            ActionInfo action = new ActionInfo(Global.addActionDev.mMd5, Global.addActionDev.mSubId,
                    value, 0, MacroActionType.DEVICE, "00", "", "", irData, new ArrayList<>(), 0);
            actionList.add(action);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ac_action_dev_list_layout);
        initView();
        // Runs after initView, because it refreshes the adapter that initView creates.
        loadDevices();
    }
}
