/*
 * Shows and edits one scene held in Global.macroFullInfo: its name, auto or manual icon, trigger
 * conditions, additional conditions, actions, security mode and push switch. It sends the scene to
 * the home through Global.soLib.macroHandle. onCreate registers for the macro broadcasts and binds
 * views through initView. loadSceneState then either requests the stored scene's details (edit
 * mode) or shows the scene already in Global. Taps open editor activities with request code 10,
 * and onActivityResult rebuilds the lists from Global.macroFullInfo on RESULT_OK. Detail, save,
 * delete and test requests post timeoutTask and show a loading dialog; onMyReceive cancels both
 * when a registered broadcast arrives and then acts on its action string.
 */
package com.sylarex.thinker.scene;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import com.sylarex.smartPartner.activity.more.appWidget.service.SceneCtrlService;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.smartPartner.been.ConditionDevInfo;
import com.sylarex.smartPartner.been.DevDrawableAndStateInfo;
import com.sylarex.smartPartner.been.MarcoActionInfo;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.AddDevUtils;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.SceneUtils;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.dialog.SecurityModeSwitcDialog;
import com.sylarex.thinker.scene.action.ActionSetInfoActivity;
import com.sylarex.thinker.scene.condition.AdditionalConditionTypeChooseActivity;
import com.sylarex.thinker.scene.condition.ConditionSetInfoActivity;
import com.sylarex.thinker.scene.condition.LocationConSetActivity;
import com.sylarex.thinker.scene.condition.SecurityModeConSetActivity;
import com.sylarex.thinker.scene.condition.TriggerTypeChooseActivity;
import com.sylarex.thinker.scene.condition.ValidTimeActivity;
import com.sylarex.thinker.scene.condition.ValidTimePriodActivity;
import com.sylarex.thinker.utils.NewSceneUtil;
import com.gl.ActionFullType;
import com.gl.ColorTempRangeInfo;
import com.gl.ConditionInfo;
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SylarexType;
import com.gl.SecurityModeType;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses context, handler, registerReceiver and the onMyReceive callback from BaseActivity. The
 * activity itself is the click listener for the name card, the security card, the notify switch
 * and the test and delete buttons.
 */
public class SceneInfoDetailActivity extends BaseActivity {
    private CommonToolbar toolbar;
    private CardView sceneNameCard;
    private ImageView sceneTypeImage;
    private TextView sceneNameText;
    private RecyclerView triggerList;
    private RecyclerView additionalConditionList;
    private RecyclerView actionList;
    private CardView securityModeCard;
    private ImageView securityModeImage;
    private TextView securityModeText;
    private Switch notifySwitch;
    private CardView testButton;
    private CardView deleteButton;

    private CommonAdapter<ConditionInfo> triggerAdapter;
    private HeaderAndFooterWrapper triggerWrapper;
    /**
     * Holds the valid triggers shown in the first list. The adapter was built over this exact list
     * object, so refreshViews clears and refills it rather than replacing it.
     */
    private final List<ConditionInfo> triggerConditions = new ArrayList<>();
    private CommonAdapter<ConditionInfo> additionalConditionAdapter;
    private HeaderAndFooterWrapper additionalConditionWrapper;
    private final List<ConditionInfo> additionalConditions = new ArrayList<>();
    private CommonAdapter<MarcoActionInfo> actionAdapter;
    private HeaderAndFooterWrapper actionWrapper;
    private final List<MarcoActionInfo> actions = new ArrayList<>();

    /**
     * Indexed by the position chosen in the security mode dialog. That same position is used as
     * the SecurityModeType ordinal, so the entries must stay in the dialog's order, matching
     * securityModeTexts entry for entry.
     */
    private final int[] securityModeIcons = {R.drawable.icon_at_home_alarm_black,
            R.drawable.icon_go_out_alarm_black, R.drawable.icon_at_night_alarm_black,
            R.drawable.icon_disalarm_black, R.drawable.icon_add_scene};
    private final int[] securityModeTexts = {R.string.text_at_home_alarm, R.string.text_go_out_alarm,
            R.string.text_night_alarm, R.string.text_disarm, R.string.text_no_switch_alarm};

    /**
     * Posted with a delay whenever a request is sent and removed in onMyReceive. It is created in
     * loadSceneState, which must run before any click can post it.
     */
    private TimeoutRunnable timeoutTask;
    /**
     * True when the caller passed "isEdit", meaning an existing scene is loaded from the home and
     * saved with UPDATE instead of INSERT.
     */
    private boolean isEditMode = false;
    /**
     * Set by every local edit and by a RESULT_OK from an editor, and cleared when details arrive.
     * When it is true, the back arrow asks before discarding.
     */
    private boolean hasChanges = false;
    /**
     * Gates the save button and every view click. In edit mode it stays false until macroDetailOk
     * arrives, so nothing can be changed or saved before the scene is loaded.
     */
    private boolean editable = false;
    /**
     * Lets onMyReceive tell a test's macroSetOk (show a toast, stay) from a save or delete's
     * macroSetOk (close the page).
     */
    private boolean testSent = false;
    /**
     * Remembers which action row started a colour temperature request, because the editor for it
     * is opened only later, from onMyReceive.
     */
    private int pendingActionPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_detial_layout);
        // These five actions are the only broadcasts onMyReceive reacts to; any other action falls
        // through to the empty default.
        IntentFilter filter = new IntentFilter();
        filter.addAction("macroDetailOk");
        filter.addAction("macroSetOk");
        filter.addAction("macroSetFail");
        filter.addAction("macroSetFull");
        filter.addAction("fromDeviceColorTemActOk");
        registerReceiver(filter);
        // Read before initView and loadSceneState, since loadSceneState branches on it.
        isEditMode = getIntent().getBooleanExtra("isEdit", false);
        // initView must run first because loadSceneState sets visibility and listeners on the
        // buttons it binds.
        initView();
        loadSceneState();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Every registered broadcast is treated as the answer to the pending request, so the
        // timeout and loading dialog are dropped before the action is examined.
        handler.removeCallbacks(timeoutTask);
        LoadingDialogUtils.dismiss();
        switch (intent.getAction()) {
            case "fromDeviceColorTemActOk": {
                // Reply to the dimming panel request from editAction. It now opens the action
                // editor for the row stored in pendingActionPos, just as editAction does for other
                // devices.
                Intent todetailIntent = new Intent(context, ActionSetInfoActivity.class);
                todetailIntent.putExtra("isEdit", true);
                todetailIntent.putExtra("editPos", pendingActionPos);
                startActivityForResult(todetailIntent, 10);
                break;
            }
            case "macroSetFull":
                ToastUtils.show(context, R.string.text_scene_full);
                break;
            case "macroDetailOk":
                // Scene details have arrived: editing is unlocked, and the freshly loaded scene
                // counts as unchanged until the user edits it.
                if (!editable) {
                    editable = true;
                }
                hasChanges = false;
                refreshViews();
                break;
            case "macroSetOk":
                // A test reply leaves the page open. For a save or delete reply the flag is false
                // and the page closes.
                if (testSent) {
                    testSent = false;
                    ToastUtils.show(context, R.string.text_operate_success);
                } else {
                    // When the shared preference flag is set, SceneCtrlService is started after a
                    // successful save or delete and before the page closes.
                    if (SharePrefUtil.getBoolean(context, "WIDGET_SCENE_AVIRABLE", false)) {
                        context.startService(new Intent(context, SceneCtrlService.class));
                    }
                    finish();
                }
                break;
            case "macroSetFail":
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            default:
                break;
        }
    }

    /**
     * Chooses between loading a stored scene and showing a new one, and shows the delete button or
     * the test button to match.
     */
    private void loadSceneState() {
        timeoutTask = new TimeoutRunnable(context);
        if (isEditMode) {
            // The detail request uses the id of the scene in Global.macroInfo. The page stays
            // locked (editable false) and the loading dialog stays up until macroDetailOk or the 3
            // second timeout.
            if (Global.macroInfo != null) {
                editable = false;
                timeoutTask = new TimeoutRunnable(context);
                Global.soLib.macroHandle.macroDetailReq(Global.homeInfo.mHomeId, Global.macroInfo.mMacroId);
                handler.postDelayed(timeoutTask, 3000L);
                LoadingDialogUtils.show(context);
            }
            // The delete listener is attached only in edit mode, because a new scene has nothing
            // stored to delete.
            deleteButton.setOnClickListener(this);
            deleteButton.setVisibility(View.VISIBLE);
            testButton.setVisibility(View.GONE);
        } else {
            // A new scene is already in Global.macroFullInfo, so it is editable at once. It also
            // starts as changed, so leaving asks for confirmation.
            editable = true;
            hasChanges = true;
            sceneTypeImage.setImageResource(Global.macroFullInfo.mAutoOn ? R.drawable.icon_auto_scene : R.drawable.icon_non_auto_scene);
            notifySwitch.setChecked(Global.macroFullInfo.mPushOn);
            refreshViews();
            deleteButton.setVisibility(View.GONE);
            testButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the new name into both the header text and Global.macroFullInfo, which is what the
     * save request sends.
     */
    private void updateSceneName(String mName) {
        sceneNameText.setText(mName);
        Global.macroFullInfo.mName = mName;
        hasChanges = true;
    }

    /**
     * Builds the three lists the same way: a CommonAdapter wrapped in a HeaderAndFooterWrapper
     * with one title header and one "add" footer. Each list's click listener maps wrapper
     * positions back to list indices.
     */
    private void setupRecyclerViews() {

        // The true passed to getConditionDescription marks these as trigger rows; the
        // additional-condition adapter passes false.
        triggerAdapter = new CommonAdapter<ConditionInfo>(context, R.layout.item_condition_layout, triggerConditions) {
            @Override
            public void convert(ViewHolder holder, ConditionInfo conInfo, int position) {
                holder.setImageDrawable(R.id.conditionImgv, NewSceneUtil.getConditionIcon(context, conInfo));
                ((ImageView) holder.getView(R.id.conditionImgv)).setColorFilter(context.getResources().getColor(R.color.app_theme));
                holder.setText(R.id.conditionNameTv, NewSceneUtil.getConditionName(context, conInfo));
                holder.setText(R.id.conditionDesTv, NewSceneUtil.getConditionDescription(context, conInfo, true));
            }
        };
        // The wrapper adds one header and one footer, so it is the wrapper, not the inner adapter,
        // that refreshViews notifies.
        triggerWrapper = new HeaderAndFooterWrapper(triggerAdapter);
        triggerList.setLayoutManager(new LinearLayoutManager(context));
        View headView = LayoutInflater.from(context).inflate(R.layout.header_scene_title, triggerList, false);
        TextView title = headView.findViewById(R.id.titleTv);
        title.setText(R.string.text_happens);
        triggerWrapper.addHeaderView(headView);
        View footView = LayoutInflater.from(context).inflate(R.layout.footer_scene_add_more_view, triggerList, false);
        TextView footText = footView.findViewById(R.id.footetTv);
        footText.setText(R.string.text_add_trigger);
        triggerWrapper.addFootView(footView);
        triggerList.setAdapter(triggerWrapper);
        triggerList.setNestedScrollingEnabled(false);
        triggerList.setHasFixedSize(true);
        triggerList.setFocusable(false);
        triggerList.addOnItemTouchListener(new RecyclerItemClickListener(context, triggerList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                // Position 0 is the header and the footer sits after the last item. With 3
                // triggers, 0 is the header, 1 to 3 map to indices 0 to 2, and 4 (greater than 3)
                // opens the trigger type chooser.
                if (position > triggerConditions.size()) {
                    Intent intent = new Intent(context, TriggerTypeChooseActivity.class);
                    intent.putExtra("isFromSceneDetailPage", true);
                    startActivityForResult(intent, 10);
                } else if (position != 0) {
                    // The tapped condition is stored in Global.editConInfo before editCondition
                    // opens an editor that is given only its index.
                    ConditionInfo conditionInfo = (Global.editConInfo = triggerConditions.get(position - 1));
                    editCondition(conditionInfo, true, position - 1);
                }
            }
        }));

        // Same row layout as the triggers, with the description built in its non-trigger form.
        additionalConditionAdapter = new CommonAdapter<ConditionInfo>(context, R.layout.item_condition_layout, additionalConditions) {
            @Override
            public void convert(ViewHolder holder, ConditionInfo conInfo, int position) {
                holder.setImageDrawable(R.id.conditionImgv, NewSceneUtil.getConditionIcon(context, conInfo));
                ((ImageView) holder.getView(R.id.conditionImgv)).setColorFilter(context.getResources().getColor(R.color.app_theme));
                holder.setText(R.id.conditionNameTv, NewSceneUtil.getConditionName(context, conInfo));
                holder.setText(R.id.conditionDesTv, NewSceneUtil.getConditionDescription(context, conInfo, false));
            }
        };
        additionalConditionWrapper = new HeaderAndFooterWrapper(additionalConditionAdapter);
        additionalConditionList.setLayoutManager(new LinearLayoutManager(context));
        View headView2 = LayoutInflater.from(context).inflate(R.layout.header_scene_title, additionalConditionList, false);
        TextView title2 = headView2.findViewById(R.id.titleTv);
        title2.setText(R.string.text_satisfied);
        additionalConditionWrapper.addHeaderView(headView2);
        View footView2 = LayoutInflater.from(context).inflate(R.layout.footer_scene_add_more_view, additionalConditionList, false);
        TextView footText2 = footView2.findViewById(R.id.footetTv);
        footText2.setText(R.string.text_add_condition);
        additionalConditionWrapper.addFootView(footView2);
        additionalConditionList.setAdapter(additionalConditionWrapper);
        additionalConditionList.setNestedScrollingEnabled(false);
        additionalConditionList.setHasFixedSize(true);
        additionalConditionList.setFocusable(false);
        additionalConditionList.addOnItemTouchListener(new RecyclerItemClickListener(context, additionalConditionList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                // Same mapping as the trigger list: the position past the last item is the footer
                // and opens the additional condition type chooser.
                if (position > additionalConditions.size()) {
                    Intent intent = new Intent(context, AdditionalConditionTypeChooseActivity.class);
                    intent.putExtra("isFromSceneDetailPage", true);
                    startActivityForResult(intent, 10);
                } else if (position != 0) {
                    ConditionInfo conditionInfo = (Global.editConInfo = additionalConditions.get(position - 1));
                    editCondition(conditionInfo, false, position - 1);
                }
            }
        }));

        // Each action row shows the device icon, room, name, delay text and action text. The icon
        // is tinted grey when NewDeviceUtils reports the device offline, otherwise in the theme
        // colour.
        actionAdapter = new CommonAdapter<MarcoActionInfo>(context, R.layout.item_action_layout, actions) {
            @Override
            public void convert(ViewHolder holder, MarcoActionInfo actionInfo, int position) {
                DevDrawableAndStateInfo info = NewDeviceUtils.getDevDrawableAndState(context, actionInfo.deviceInfo);
                holder.setImageResource(R.id.actionImgv, info.getDevIcon());
                if (info.getState() == DevDrawableAndStateInfo.State.OFFLINE) {
                    ((ImageView) holder.getView(R.id.actionImgv)).setColorFilter(Color.GRAY);
                } else {
                    ((ImageView) holder.getView(R.id.actionImgv)).setColorFilter(context.getResources().getColor(R.color.app_theme));
                }
                holder.setText(R.id.roomNameTv, AddDevUtils.getRoomName(context, actionInfo.deviceInfo));
                holder.setText(R.id.devNameTv, actionInfo.deviceInfo.mName);
                holder.setText(R.id.actionDurationTv, SceneUtils.getDelayText(actionInfo, SceneInfoDetailActivity.this.context));
                TextView actionTv = (TextView) holder.getView(R.id.actionTv);
                actionTv.setText(SceneUtils.getActionText(context, actionInfo));
            }
        };
        actionWrapper = new HeaderAndFooterWrapper(actionAdapter);
        actionList.setLayoutManager(new LinearLayoutManager(context));
        actionList.setNestedScrollingEnabled(false);
        actionList.setHasFixedSize(true);
        actionList.setFocusable(false);
        View headView3 = LayoutInflater.from(context).inflate(R.layout.header_scene_title, actionList, false);
        TextView title3 = headView3.findViewById(R.id.titleTv);
        title3.setText(R.string.text_going_to_excute);
        actionWrapper.addHeaderView(headView3);
        View footView3 = LayoutInflater.from(context).inflate(R.layout.footer_scene_add_more_view, actionList, false);
        TextView footText3 = footView3.findViewById(R.id.footetTv);
        footText3.setText(R.string.text_add_exec_action);
        actionWrapper.addFootView(footView3);
        actionList.setAdapter(actionWrapper);
        actionList.addOnItemTouchListener(new RecyclerItemClickListener(context, actionList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                // The footer opens the device chooser with "isInsertAction", to add a new action
                // rather than edit one.
                if (position > actions.size()) {
                    Intent intent = new Intent(context, ActionDeviceChooseActivity.class);
                    intent.putExtra("isInsertAction", true);
                    startActivityForResult(intent, 10);
                } else if (position != 0) {
                    // Converts the wrapper position to the action index by skipping the header.
                    // For example, position 2 edits actions.get(1).
                    int pos = position - 1;
                    DeviceInfo devInfo = actions.get(pos).deviceInfo;
                    editAction(devInfo, pos);
                }
            }
        }));
    }


    /**
     * Pre-fills the dialog with the name currently shown and hands the typed text to
     * updateSceneName.
     */
    private void showNameDialog() {
        AlertDialogUtils.showTextInputDialog(context, R.string.text_please_input_name, sceneNameText.getText().toString(), 32, s -> updateSceneName(s));
    }

    /**
     * Opens the dialog with the scene's current mode preselected. The picked position then drives
     * the stored mode and both display arrays.
     */
    private void showSecurityModeDialog() {
        SecurityModeType mSecurityType = Global.macroFullInfo.mSecurityType;
        SecurityModeSwitcDialog.createDialog(context, mSecurityType, new SecurityModeSwitcDialog.ItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // Relies on the dialog's item order matching the SecurityModeType ordinals; a
                // position outside the values or the arrays would throw.
                Global.macroFullInfo.mSecurityType = SecurityModeType.values()[position];
                securityModeText.setText(securityModeTexts[position]);
                securityModeImage.setImageResource(securityModeIcons[position]);
                hasChanges = true;
            }
        });
    }

    /**
     * Stores the device in Global.addActionDev, then opens the action editor for row pos, either
     * at once or after a round trip for a dimming panel.
     */
    private void editAction(DeviceInfo addActionDev, int pos) {
        Global.addActionDev = addActionDev;
        // mSubType is read as an ordinal of SylarexType. For a dimming panel, the panel's colour
        // temperature data is requested first, and the action editor is opened later from
        // onMyReceive.
        if (addActionDev.mMainType == DeviceMainType.SYLAREX && SylarexType.values()[addActionDev.mSubType] == SylarexType.DIMMING_PANEL) {
            // No timeout is posted for this request. The editor opens only if
            // fromDeviceColorTemActOk arrives.
            pendingActionPos = pos;
            Global.soLib.deviceHandle.toDeviceColorTemAct(Global.homeInfo.mHomeId, addActionDev.mDeviceId, ActionFullType.GET, new ColorTempRangeInfo(0, 6000, 3000));
        } else {
            // For every other device, the action editor opens directly with the row index and edit
            // flag.
            Intent intent = new Intent(context, ActionSetInfoActivity.class);
            intent.putExtra("isEdit", true);
            intent.putExtra("editPos", pos);
            startActivityForResult(intent, 10);
        }
    }

    /**
     * Picks the editor activity from the condition type. Every editor gets the same edit flag,
     * trigger flag, index and source flag, and each replies with request code 10.
     */
    private void editCondition(ConditionInfo conInfo, boolean isTrigger, int position) {
        Intent intent = new Intent();
        // Timer, valid-time, location and security-mode conditions each have their own editor.
        // Every other type is handled as a device condition.
        switch (conInfo.mType) {
            case TIMER:
                intent.setClass(context, ValidTimeActivity.class);
                break;
            case VALID_TIME:
                intent.setClass(context, ValidTimePriodActivity.class);
                break;
            case LOCATION:
                intent.setClass(context, LocationConSetActivity.class);
                break;
            case SECURITY_MODE:
                intent.setClass(context, SecurityModeConSetActivity.class);
                break;
            default:
                //任何智能设备的情况
                ConditionDevInfo conDev = NewSceneUtil.getConditionDevInfo(context, conInfo, true, true);
                intent.setClass(context, ConditionSetInfoActivity.class);
                intent.putExtra("conDev", conDev);
                break;
        }
        // These extras are common to every branch above, including the device branch that also
        // carries "conDev".
        intent.putExtra("isEdit", true);
        intent.putExtra("trigger", isTrigger);
        intent.putExtra("editPos", position);
        intent.putExtra("isFromSceneDetailPage", true);
        startActivityForResult(intent, 10);
    }

    /**
     * Rebuilds the three lists and the header, switch and security views from
     * Global.macroFullInfo. It is called after details load, for a new scene, and after each
     * successful editor result.
     */
    private void refreshViews() {
        triggerConditions.clear();
        additionalConditions.clear();
        actions.clear();
        if (Global.macroFullInfo != null) {
            sceneTypeImage.setImageResource(Global.macroFullInfo.mAutoOn ? R.drawable.icon_auto_scene : R.drawable.icon_non_auto_scene);
            notifySwitch.setChecked(Global.macroFullInfo.mPushOn);
            sceneNameText.setText(Global.macroFullInfo.mName);
            // Only conditions and actions that pass the GatherUtil filters are listed, so the
            // positions in these lists are positions in the filtered data.
            triggerConditions.addAll(GatherUtil.filterValidConditions(Global.macroFullInfo.mTriggers));
            additionalConditions.addAll(GatherUtil.filterValidConditions(Global.macroFullInfo.mAdditions));
            actions.addAll(GatherUtil.buildMarcoActionInfos(Global.macroFullInfo.mActions));
        }
        triggerWrapper.notifyDataSetChanged();
        // The trigger list is visible only for an auto scene (mAutoOn true).
        if (!Global.macroFullInfo.mAutoOn) {
            triggerList.setVisibility(View.GONE);
        } else {
            triggerList.setVisibility(View.VISIBLE);
        }
        additionalConditionWrapper.notifyDataSetChanged();
        // Additional conditions are shown only when at least one valid trigger exists. With zero
        // triggers the whole list, including its add footer, is hidden.
        if (triggerConditions.size() == 0) {
            additionalConditionList.setVisibility(View.GONE);
        } else {
            additionalConditionList.setVisibility(View.VISIBLE);
        }
        actionWrapper.notifyDataSetChanged();
        // Sets the security icon and text from the stored mode. Modes without a case here leave
        // the previous icon and text unchanged.
        switch (Global.macroFullInfo.mSecurityType) {
            case HOME:
                securityModeImage.setImageResource(R.drawable.icon_at_home_alarm_black);
                securityModeText.setText(R.string.text_at_home_alarm);
                break;
            case LEAVE:
                securityModeImage.setImageResource(R.drawable.icon_go_out_alarm_black);
                securityModeText.setText(R.string.text_go_out_alarm);
                break;
            case NIGHT:
                securityModeImage.setImageResource(R.drawable.icon_at_night_alarm_black);
                securityModeText.setText(R.string.text_night_alarm);
                break;
            case DISARM:
                securityModeImage.setImageResource(R.drawable.icon_disalarm_black);
                securityModeText.setText(R.string.text_disarm);
                break;
            // NONE shows the add icon with a prompt to set a mode.
            case NONE:
                securityModeImage.setImageResource(R.drawable.icon_add_scene);
                securityModeText.setText(R.string.text_set_scene_security_mode);
                break;
        }
    }

    /**
     * Code 10 is the request code used for every editor and chooser started here. Any OK result
     * marks the scene changed and redraws it from Global.macroFullInfo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                hasChanges = true;
                refreshViews();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds the views, attaches click handling, builds the lists and sets the toolbar actions. The
     * left action leaves the page and the right action saves.
     */
    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        sceneNameCard = findViewById(R.id.sceneNameView);
        sceneTypeImage = findViewById(R.id.sceneTypeImgv);
        sceneNameText = findViewById(R.id.sceneNameTv);
        triggerList = findViewById(R.id.triggerListView);
        additionalConditionList = findViewById(R.id.additionalConditionListView);
        actionList = findViewById(R.id.actionListView);
        securityModeCard = findViewById(R.id.securittModeView);
        securityModeImage = findViewById(R.id.securittModeImgv);
        securityModeText = findViewById(R.id.securittModeTv);
        notifySwitch = findViewById(R.id.notifySwitch);
        testButton = findViewById(R.id.testBtn);
        deleteButton = findViewById(R.id.delBtn);
        // The delete button's listener is set later in loadSceneState, and only in edit mode.
        sceneNameCard.setOnClickListener(this);
        securityModeCard.setOnClickListener(this);
        notifySwitch.setOnClickListener(this);
        testButton.setOnClickListener(this);
        setupRecyclerViews();

        // Leaves at once when nothing changed; otherwise the confirm button of a tip dialog closes
        // the page and cancel keeps it open.
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                if (hasChanges) {
                    AlertDialogUtils.showTipResDialog(context, R.string.text_cancel_edit_scene,
                            new OnDialogBtnClickListenerImp() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    super.onClick(dialog, which);
                                    finish();
                                }
                            }, null,
                            true, R.string.text_confirm, R.string.text_cancel);
                } else {
                    finish();
                }
            }
        });
        // Saves the scene only after three checks pass, then waits for macroSetOk, macroSetFail or
        // macroSetFull through onMyReceive.
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // Ignored until the scene is editable, which in edit mode means until its details
                // have loaded.
                if (!editable) {
                    return;
                }
                // The home must have a control center set. An empty or null mCtrlCenter stops the
                // save with a toast.
                if (TextUtils.isEmpty(Global.homeInfo.mCtrlCenter)) {
                    ToastUtils.show(context, R.string.text_need_control_center);
                    return;
                }
                // When Global.controlCenter is known and its state reports OFFLINE, the save is
                // refused. When it is null, this check is skipped.
                if (Global.controlCenter != null && Global.soLib.stateHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, Global.controlCenter.mDeviceId).mState == DevConnectState.OFFLINE) {
                    ToastUtils.show(context, R.string.text_control_center_offline);
                    return;
                }
                // Triggers, additions and actions are filtered to the valid ones before the request,
                // matching what the lists show.
                Global.macroFullInfo.mTriggers = GatherUtil.filterValidConditions(Global.macroFullInfo.mTriggers);
                Global.macroFullInfo.mAdditions = GatherUtil.filterValidConditions(Global.macroFullInfo.mAdditions);
                Global.macroFullInfo.mActions = GatherUtil.filterValidActions(Global.macroFullInfo.mActions);

                // Logs the filtered actions as JSON just before they are sent.
                Log.e("ActionSetInfoActivity", "initDimmerPanelView: Global.macroFullInfo.mActions = " + new Gson().toJson(Global.macroFullInfo.mActions));

                // The same request carries UPDATE for an existing scene and INSERT for a new one,
                // with the filtered Global.macroFullInfo as the payload.
                Global.soLib.macroHandle.macroSetReq(Global.homeInfo.mHomeId, isEditMode ? ActionFullType.UPDATE : ActionFullType.INSERT, Global.macroFullInfo);
                // Save waits 5 seconds before timing out; detail, delete and test wait 3.
                handler.postDelayed(timeoutTask, 5000L);
                LoadingDialogUtils.show(context);
            }
        });

    }

    /**
     * Handles clicks from the name card, the security card, the notify switch and the test and
     * delete buttons. All of them are ignored while the scene is not editable.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The base handler runs first, then nothing else happens until editable is true.
        if (!editable) {
            return;
        }
        switch (view.getId()) {
            case R.id.sceneNameView:
                showNameDialog();
                break;
            case R.id.securittModeView:
                showSecurityModeDialog();
                break;

            case R.id.delBtn:
                // Deletion needs a confirm tap. A successful reply arrives as macroSetOk, and
                // because testSent is false the page then closes.
                AlertDialogUtils.showTipResDialog(context, R.string.delete_confirm, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        // Here the timeout and loading dialog are started before the request is
                        // sent.
                        handler.postDelayed(timeoutTask, 3000L);
                        LoadingDialogUtils.show(context);
                        Global.soLib.macroHandle.macroSetReq(Global.homeInfo.mHomeId, ActionFullType.DELETE, Global.macroFullInfo);
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
                break;

            case R.id.notifySwitch:
                // The push flag is copied to both the scene summary and the full scene, each only
                // when it is present.
                if (Global.macroInfo != null) {
                    Global.macroInfo.mPushOn = notifySwitch.isChecked();
                }
                if (Global.macroFullInfo != null) {
                    Global.macroFullInfo.mPushOn = notifySwitch.isChecked();
                }
                hasChanges = true;
                break;
            case R.id.testBtn:
                // Sends the scene as it now stands with TEST. testSent makes the matching
                // macroSetOk show a success toast instead of closing the page.
                handler.postDelayed(timeoutTask, 3000L);
                LoadingDialogUtils.show(context);
                Global.soLib.macroHandle.macroSetReq(Global.homeInfo.mHomeId, ActionFullType.TEST, Global.macroFullInfo);
                // Set after the request call, and cleared only by macroSetOk. A failure or timeout
                // leaves it set.
                testSent = true;
                break;
        }
    }
}
