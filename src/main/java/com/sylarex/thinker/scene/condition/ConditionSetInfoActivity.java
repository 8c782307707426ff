/*
 * Sets up one device condition: it shows the device's icon, name and room and an optional duration
 * row, then saves or deletes the condition in Global.macroFullInfo. onCreate reads the intent
 * extras and picks a ConditionSetter subclass by devInfo.type. initView then has that setter build
 * its own controls through setupView. The toolbar's right button calls saveCondition with the
 * chosen duration, and only a true result closes the page with RESULT_OK. In edit mode the delete
 * button removes the entry at editPos from the trigger or addition list. A RESULT_OK from any page
 * opened with request code 10 is also forwarded up.
 */
package com.sylarex.thinker.scene.condition;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.been.ConditionDevInfo;
import com.sylarex.smartPartner.listener.TimeSelectListener;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.ConditionDevType;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.TimeUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.CustomTimeWheelDialog;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.scene.condition.setter.CardModuleConditionSetter;
import com.sylarex.thinker.scene.condition.setter.ConditionSetter;
import com.sylarex.thinker.scene.condition.setter.ConnectModuleConditionSetter;
import com.sylarex.thinker.scene.condition.setter.DoorLockV2ConditionSetter;
import com.sylarex.thinker.scene.condition.setter.HumanTempConditionSetter;
import com.sylarex.thinker.scene.condition.setter.Rf315ConditionSetter;
import com.sylarex.thinker.scene.condition.setter.RcRemoteConditionSetter;
import com.sylarex.thinker.scene.condition.setter.RelaySwitchConditionSetter;
import com.sylarex.thinker.scene.condition.setter.ScenePanelConditionSetter;
import com.sylarex.thinker.scene.condition.setter.SensorConditionSetter;
import com.sylarex.thinker.scene.condition.setter.SwitchConditionSetter;
import com.sylarex.thinker.scene.condition.setter.SwitchPanelConditionSetter;
import com.sylarex.thinker.scene.condition.setter.ThiSensorConditionSetter;
import com.sylarex.thinker.utils.NewSceneUtil;
import com.gl.RoomInfo;
import com.sylarex.smart.v2.R;

import java.util.List;

public class ConditionSetInfoActivity extends BaseActivity implements CommonToolbar.RightListener, TimeSelectListener {
    private CardView durationView;
    private CardView delButton;
    private TextView durationText;
    private TextView durationNoteText;
    /**
     * Label of the bottom card; it reads as delete in edit mode, when the card is visible.
     */
    private TextView buttonText;
    private ImageView devImage;
    private TextView devName;
    private TextView devRoom;
    private CommonToolbar toolbar;
    /**
     * Parcel from the "conDev" extra; initView may fill in its roomName when it is null.
     */
    private ConditionDevInfo devInfo;
    private boolean isTrigger;
    private boolean isEdit;
    private boolean isFromSceneDetailPage;
    private int editPos;

    /**
     * Duration in minutes, passed to saveCondition: 0 for a new condition, or the stored mDuration
     * when editing.
     */
    public int duration = 0;
    /**
     * Chosen in createConditionSetter; stays null when devInfo is null or its type matches no
     * case.
     */
    public ConditionSetter conditionSetter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_condition_set_layout);
        devInfo = getIntent().getParcelableExtra("conDev");
        isTrigger = getIntent().getBooleanExtra("trigger", true);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        editPos = getIntent().getIntExtra("editPos", 0);
        isFromSceneDetailPage = getIntent().getBooleanExtra("isFromSceneDetailPage", false);

        // Must run before initView, which calls conditionSetter.setupView.
        createConditionSetter(devInfo);

        initView();
    }

    /**
     * Every setter is built with the same context, device, flags, editPos and this activity's
     * handler; only the class differs by device type.
     */
    private void createConditionSetter(ConditionDevInfo devInfo) {
        if (devInfo == null) {
            return;
        }
        switch (devInfo.type) {
            case SWITCH_PANNEL:
                conditionSetter = new SwitchPanelConditionSetter(context, devInfo, isEdit, isTrigger, editPos, isFromSceneDetailPage, handler);
                break;
            case DOOR_LOCK_V2:
                conditionSetter = new DoorLockV2ConditionSetter(context, devInfo, isEdit, isTrigger, editPos, isFromSceneDetailPage, handler);
                break;
            case SCENE_PANNEL:
                conditionSetter = new ScenePanelConditionSetter(context, devInfo, isEdit, isTrigger, editPos, isFromSceneDetailPage, handler);
                break;
            case RF315:
                conditionSetter = new Rf315ConditionSetter(context, devInfo, isEdit, isTrigger, editPos, isFromSceneDetailPage, handler);
                break;
            case SWITCH:
                conditionSetter = new SwitchConditionSetter(context, devInfo, isEdit, isTrigger, editPos, isFromSceneDetailPage, handler);
                break;
            case RC_REMOTE:
                conditionSetter = new RcRemoteConditionSetter(context, devInfo, isEdit, isTrigger, editPos, isFromSceneDetailPage, handler);
                break;
            // These five sensor types share one setter class.
            case IR_SINER:
            case DOOR_SINER:
            case SMOKE_SINER:
            case WATERLEAK_SINER:
            case SHAKE_SENSOR:
                conditionSetter = new SensorConditionSetter(context, devInfo, isEdit, isTrigger, editPos, isFromSceneDetailPage, handler);
                break;
            case THI_SENSOR:
                conditionSetter = new ThiSensorConditionSetter(context, devInfo, isEdit, isTrigger, editPos, isFromSceneDetailPage, handler);
                break;
            case HUMANDTEM:
                conditionSetter = new HumanTempConditionSetter(context, devInfo, isEdit, isTrigger, editPos, isFromSceneDetailPage, handler);
                break;
            case CARD_MODULE:
                conditionSetter = new CardModuleConditionSetter(context, devInfo, isEdit, isTrigger, editPos, isFromSceneDetailPage, handler);
                break;
            case RELAY_SWITCH:
                conditionSetter = new RelaySwitchConditionSetter(context, devInfo, isEdit, isTrigger, editPos, isFromSceneDetailPage, handler);
                break;

            case CONNECT_MODULE:
                conditionSetter = new ConnectModuleConditionSetter(context, devInfo, isEdit, isTrigger, editPos, isFromSceneDetailPage, handler);
            default:
                break;
        }
    }


    /**
     * The wheel starts at the current duration only when editing; for a new condition it keeps the
     * dialog's own starting value.
     */
    private void showDurationDialog() {
        CustomTimeWheelDialog.Builder builder = new CustomTimeWheelDialog.Builder();
        builder.showMinuteDialog(context, this);
        if (isEdit) {
            builder.setMinute(duration);
        }
    }

    @Override
    public void onTimeSelected(String hour, String minute, String second) {
        duration = Integer.valueOf(minute);
        durationText.setText(TimeUtils.getDurationText(context, Integer.valueOf(minute)));
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(com.sylarex.smart.v2.R.id.title);
        devImage = (ImageView) findViewById(R.id.devImgv);
        devName = (TextView) findViewById(R.id.devNameTv);
        devRoom = (TextView) findViewById(R.id.devRoomTv);
        durationView = (CardView) findViewById(R.id.durationView);
        durationText = (TextView) findViewById(R.id.durationTv);
        durationNoteText = (TextView) findViewById(R.id.durationNoteTv);
        delButton = (CardView) findViewById(R.id.delBtn);
        buttonText = (TextView) findViewById(R.id.buttonTv);

        durationView.setOnClickListener(this);
        delButton.setOnClickListener(this);

        // Runs before the visibility and text setup below, using the views the setter needs.
        conditionSetter.setupView();

        // The duration row shows only for triggers from a switch panel, door sensor, IR sensor or
        // switch; it is hidden for other types and for every addition.
        if (isTrigger) {
            if (devInfo.type == ConditionDevType.SWITCH_PANNEL || devInfo.type == ConditionDevType.DOOR_SINER || devInfo.type == ConditionDevType.IR_SINER || devInfo.type == ConditionDevType.SWITCH) {
                durationView.setVisibility(View.VISIBLE);
                durationNoteText.setVisibility(View.VISIBLE);
            } else {
                durationView.setVisibility(View.GONE);
                durationNoteText.setVisibility(View.GONE);
            }
        } else {
            durationView.setVisibility(View.GONE);
            durationNoteText.setVisibility(View.GONE);
        }

        //设置设备图标
        devImage.setImageDrawable(NewSceneUtil.getConditionDevIcon(context, devInfo));
        //设置设备名字
        devName.setText(devInfo.name);
        //设置房间名字
        if (devInfo.roomName == null) {
            // Runs only when the parcel has no room name. A default room with id 0 is put at the
            // front of the room list, so a device with roomId 0 gets the default room name; if no
            // id matches, roomName stays null.
            List<RoomInfo> roomList = Global.soLib.homeHandle.getRoomList(Global.homeInfo.mHomeId);
            roomList.add(0, new RoomInfo(0, context.getResources().getString(R.string.text_default_room), 1, "", 0));
            for (RoomInfo countInfo : roomList) {
                if (devInfo.roomId == countInfo.mRoomId) {
                    devInfo.roomName = countInfo.mName;
                    break;
                }
            }
        }
        devRoom.setText(devInfo.roomName);
        // Editing loads the stored duration from Global.editConInfo, labels the toolbar button as
        // finish and shows the delete card.
        if (isEdit) {
            duration = Global.editConInfo.mDuration;
            toolbar.setRightText(context.getString(R.string.text_finish));
            buttonText.setText(R.string.text_delete);
            buttonText.setTextColor(context.getResources().getColor(R.color.del_text));
            delButton.setVisibility(View.VISIBLE);
        } else {
            duration = 0;
            // A new condition added from the scene detail page finishes here, while one added
            // during scene creation labels the button as next.
            if (isFromSceneDetailPage) {
                toolbar.setRightText(context.getString(R.string.text_finish));
            } else {
                toolbar.setRightText(context.getString(R.string.text_next));
            }
            delButton.setVisibility(View.GONE);
        }
        // Uses the duration just set, so the label matches the stored value in edit mode and 0 for
        // a new condition.
        durationText.setText(TimeUtils.getDurationText(context, duration));
        toolbar.setRightClick(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a success from a page opened here up the chain and closes.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.durationView: {
                showDurationDialog();
                break;
            }
            case R.id.delBtn: {
                // Asks for confirmation first; the removal runs only in the dialog's confirm
                // callback.
                AlertDialogUtils.showTipResDialog(context, R.string.text_confirm_del_con, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        // editPos indexes the list this condition came from, and removing it
                        // shifts every later entry down by one.
                        if (isTrigger) {
                            Global.macroFullInfo.mTriggers.remove(editPos);
                        } else {
                            Global.macroFullInfo.mAdditions.remove(editPos);
                        }
                        setResult(RESULT_OK);
                        finish();
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void rightClick() {
        // saveCondition decides whether the page closes; on false the page stays open with the
        // user's choices intact.
        boolean isSucess = conditionSetter.saveCondition(duration);
        if (isSucess) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
