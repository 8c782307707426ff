/*
 * Edits one timed notification rule for the current device: it creates, updates or deletes it.
 * onCreate first works out whether the device is a feedback switch or a sensor and picks a default
 * condition. In edit mode it then overwrites every field from Global.editNotificationInfo, and
 * setupView draws the matching card. Clicks, the duration wheel dialog and
 * SlaveNotifyValidTimeSetActivity (request 10) change conditionValue, duration, startTime, endTime
 * and week in place. The toolbar's right button sends these through slaveHandle, and the outcome
 * comes back as a broadcast that onMyReceive turns into a toast, closing the screen on success.
 */
package com.sylarex.smartPartner.activity.device.slave.notification;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.listener.TimeSelectListener;
import com.sylarex.smartPartner.utils.TimeUtils;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.dialog.CustomTimeWheelDialog;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.ActionFullType;
import com.gl.DeviceMainType;
import com.gl.SlaveDurationNotify;
import com.gl.SlaveType;
import com.gl.SwitchCtrlInfo;

import java.util.Locale;

/**
 * Implements TimeSelectListener so that the CustomTimeWheelDialog opened from the duration card
 * reports its choice back through onTimeSelected.
 */
public class SlaveNotifyEditActivity extends BaseActivity implements TimeSelectListener {

    private CommonToolbar toolbar;
    private CardView durationLayout, fbSwitchCard, validTimeCard, sensorCard;
    private TextView durationText, repeatText, startTimeText, stopTimeText, fbAOnText, fbAOffText,
            fbBOnText, fbBOffText, fbCOnText, fbCOffText, fbDOnText, fbDOffText,
            sensorDetectedText, sensorNotDetectedText;
    private LinearLayout fbALayout, fbBLayout, fbCLayout, fbDLayout;
    /**
     * conditionValue is the encoded trigger condition sent with the rule, and every option click
     * rebuilds it. startTimeStr and endTimeStr keep the last text that updateTimeLabels wrote.
     */
    private String conditionValue = "", startTimeStr, endTimeStr;
    /**
     * duration is held in minutes and turned into seconds only when saving. startTime and endTime
     * are minutes since midnight, so 1439 shows as 23:59. week starts with its seven low bits set,
     * and a value of 0 is refused on save.
     */
    private int duration, startTime, endTime = 1439, week = 0b01111111;
    /**
     * isEdit picks UPDATE over INSERT and shows the delete button. feedbackMode picks the switch
     * card over the sensor card.
     */
    private boolean isEdit = false, feedbackMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slave_notify_edit_layout);
        IntentFilter mIntentFilter = new IntentFilter();
        // These two actions carry the result of toDeviceSlaveDurationNotifySet, and onMyReceive
        // handles them.
        mIntentFilter.addAction("SlaveDurationNotifySetOk");
        mIntentFilter.addAction("SlaveDurationNotifySetFail");
        registerReceiver(mIntentFilter);
        isEdit = this.getIntent().getBooleanExtra("isEdit", false);
        // Views must be bound before anything below touches toolbar or the cards, and setupView
        // relies on it too.
        initView();
        // Picks the mode and a default condition from the device type. For feedback switches the
        // default uses the same flags as the gang A "on" option, and for sensors it uses the
        // "detected" value.
        switch (Global.deviceInfo.mMainType) {
            case SYLAREX:
                switch (DeviceTypeUtils.getSylarexType(Global.deviceInfo.mSubType)) {
                    case FEEDBACK_SWITCH_1:
                    case FEEDBACK_SWITCH_2:
                    case FEEDBACK_SWITCH_3:
                    case FEEDBACK_SWITCH_4:
                        feedbackMode = true;
                        // Only the four FEEDBACK_SWITCH subtypes set a mode here, so any other
                        // subtype keeps sensor mode and an empty condition.
                        conditionValue = Global.soLib.slaveConditionHandle.getFBSConditionValue(new SwitchCtrlInfo(false, true, false, false, false, true, false, false, false));
                        break;
                }
                break;
            case SLAVE:
                SlaveType type = Global.soLib.deviceHandle.getSlaveType(Global.deviceInfo.mSubType);
                switch (type) {
                    case DOOR_LOCK:
                    case DOOR_LOCK_V2:
                    case MOTION_SENSOR:
                    case DOOR_SENSOR:
                    case SMOKE_SENSOR:
                    case WATER_LEAK_SENSOR:
                    case SHAKE_SENSOR:
                        feedbackMode = false;
                        conditionValue = Global.soLib.slaveConditionHandle.getDoorMotionValueString(true);
                        break;
                    default:
                        // Slave types outside the sensor list count as feedback switches only if
                        // slaveUtil says so; otherwise feedbackMode stays false.
                        if (Global.soLib.utilHandle.slaveUtil().isFeedbackSwitch(type)) {
                            feedbackMode = true;
                            conditionValue = Global.soLib.slaveConditionHandle.getFBSConditionValue(new SwitchCtrlInfo(false, true, false, false, false, true, false, false, false));
                        }
                        break;
                }
        }
        // Edit mode replaces the defaults above with the stored rule, so the order of these two
        // blocks matters.
        if (isEdit) {
            toolbar.setMainTitle(R.string.text_set_notify);
            findViewById(R.id.del_btn).setVisibility(View.VISIBLE);
            // The delete button is wired only here, so onClick can reach del_btn only in edit
            // mode.
            findViewById(R.id.del_btn).setOnClickListener(this);
            SlaveDurationNotify notify = Global.editNotificationInfo;
            boolean OnOff = notify.mOnOff;
            conditionValue = notify.mValue;
            // The stored duration is in seconds and integer division turns it into minutes: 300
            // becomes 5, and 90 becomes 1, which drops the leftover 30 seconds.
            duration = notify.mDuration / 60;
            week = notify.mWeek;
            startTime = notify.mBegin;
            endTime = notify.mEnd;
        }
        // Runs last so that it draws the final values, whether defaults or stored ones.
        setupView();
    }

    /**
     * Shows one of the two cards, marks the option that matches conditionValue, and fills the
     * duration, time-window and repeat labels.
     */
    private void setupView() {
        if (feedbackMode) {
            fbSwitchCard.setVisibility(View.VISIBLE);
            sensorCard.setVisibility(View.GONE);
            // 状态控制
            showFeedbackState(conditionValue);
        } else {
            fbSwitchCard.setVisibility(View.GONE);
            sensorCard.setVisibility(View.VISIBLE);
            // Decodes conditionValue into a detected/not-detected flag. The slave type lookup that
            // follows picks wording for the two option labels.
            boolean mDetected = Global.soLib.slaveConditionHandle.getDoorMotionState(conditionValue);
            SlaveType type = Global.soLib.deviceHandle.getSlaveType(Global.deviceInfo.mSubType);
            switch (type) {
                case MOTION_SENSOR:
                    sensorDetectedText.setText(R.string.text_has_people);
                    sensorNotDetectedText.setText(R.string.text_no_people);
                    if (mDetected) {
                        sensorDetectedText.setSelected(true);
                        sensorNotDetectedText.setSelected(false);
                    } else {
                        sensorDetectedText.setSelected(false);
                        sensorNotDetectedText.setSelected(true);
                    }
                    break;
                case SMOKE_SENSOR:
                    sensorDetectedText.setText(R.string.text_has_smoke);
                    sensorNotDetectedText.setText(R.string.text_no_smoke);
                    if (mDetected) {
                        sensorDetectedText.setSelected(true);
                        sensorNotDetectedText.setSelected(false);
                    } else {
                        sensorDetectedText.setSelected(false);
                        sensorNotDetectedText.setSelected(true);
                    }
                    break;
                case WATER_LEAK_SENSOR:
                    sensorDetectedText.setText(R.string.text_has_waterleak);
                    sensorNotDetectedText.setText(R.string.text_no_waterleak);
                    if (mDetected) {
                        sensorDetectedText.setSelected(true);
                        sensorNotDetectedText.setSelected(false);
                    } else {
                        sensorDetectedText.setSelected(false);
                        sensorNotDetectedText.setSelected(true);
                    }
                    break;
                case DOOR_LOCK:
                case DOOR_LOCK_V2:
                case DOOR_SENSOR:
                    sensorDetectedText.setText(R.string.text_door_open);
                    sensorNotDetectedText.setText(R.string.text_door_close);
                    if (mDetected) {
                        sensorDetectedText.setSelected(true);
                        sensorNotDetectedText.setSelected(false);
                    } else {
                        sensorDetectedText.setSelected(false);
                        sensorNotDetectedText.setSelected(true);
                    }
                    break;
                case SHAKE_SENSOR:
                    // The shake sensor hides the "not detected" option, so a user can only pick
                    // "detected". The selection flags below are still set from the decoded value.
                    sensorNotDetectedText.setVisibility(View.GONE);
                    sensorDetectedText.setText(R.string.text_has_shaked);
                    sensorNotDetectedText.setText(R.string.text_none_shaked);
                    if (mDetected) {
                        sensorDetectedText.setSelected(true);
                        sensorNotDetectedText.setSelected(false);
                    } else {
                        sensorDetectedText.setSelected(false);
                        sensorNotDetectedText.setSelected(true);
                    }
                    break;
                // Other types keep whatever labels the layout declares.
                default:
                    break;
            }

        }
        // Runs in both modes; duration is in minutes at this point.
        durationText.setText(TimeUtils.getDurationText(context, duration));
        updateTimeLabels(startTime, endTime);
        repeatText.setText(TimeUtils.getWeekText((byte) week, context));

    }

    /**
     * Binds every view and routes option, duration and valid-time clicks to onClick. It also
     * installs the save handler on the toolbar.
     */
    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title_bar);
        durationLayout = (CardView) findViewById(R.id.rl_duration);
        durationText = (TextView) findViewById(R.id.text_duration);
        repeatText = (TextView) findViewById(R.id.text_repeat);
        startTimeText = (TextView) findViewById(R.id.tv_start_time_set);
        stopTimeText = (TextView) findViewById(R.id.tv_stop_time_set);
        fbSwitchCard = (CardView) findViewById(R.id.fbSwitchLayout);
        fbALayout = (LinearLayout) findViewById(R.id.fbALayout);
        fbAOnText = (TextView) findViewById(R.id.fbAOnTv);
        fbAOffText = (TextView) findViewById(R.id.fbAOffTv);
        fbBLayout = (LinearLayout) findViewById(R.id.fbBLayout);
        fbBOnText = (TextView) findViewById(R.id.fbBOnTv);
        fbBOffText = (TextView) findViewById(R.id.fbBOffTv);
        fbCLayout = (LinearLayout) findViewById(R.id.fbCLayout);
        fbCOnText = (TextView) findViewById(R.id.fbCOnTv);
        fbCOffText = (TextView) findViewById(R.id.fbCOffTv);
        fbDLayout = (LinearLayout) findViewById(R.id.fbDLayout);
        fbDOnText = (TextView) findViewById(R.id.fbDOnTv);
        fbDOffText = (TextView) findViewById(R.id.fbDOffTv);

        sensorCard = (CardView) findViewById(R.id.sensorLayout);
        sensorDetectedText = (TextView) findViewById(R.id.sensorDetectdTv);
        sensorNotDetectedText = (TextView) findViewById(R.id.sensorNotDetectdTv);

        validTimeCard = (CardView) findViewById(R.id.validTimeLayout);

        // All eight gang options share onClick, which keeps exactly one of them selected.
        fbAOnText.setOnClickListener(this);
        fbAOffText.setOnClickListener(this);
        fbBOnText.setOnClickListener(this);
        fbBOffText.setOnClickListener(this);
        fbCOnText.setOnClickListener(this);
        fbCOffText.setOnClickListener(this);
        fbDOnText.setOnClickListener(this);
        fbDOffText.setOnClickListener(this);

        sensorDetectedText.setOnClickListener(this);
        sensorNotDetectedText.setOnClickListener(this);

        durationLayout.setOnClickListener(this);
        validTimeCard.setOnClickListener(this);

        // The save handler builds a SlaveDurationNotify from the current fields and sends it; the
        // result arrives later as a broadcast.
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // A week mask of 0 means no day is chosen, so the request is never sent.
                if (week == 0) {
                    ToastUtils.show(context, R.string.text_valid_indayofweek_checked);
                    return;
                }
                if (isEdit) {
                    // An update keeps the stored mNotifyId. The entry keeps its stored on/off state,
                    // and the duration goes back to seconds, so 5 minutes becomes 300.
                    SlaveDurationNotify notify = new SlaveDurationNotify(Global.editNotificationInfo.mNotifyId,
                            Global.editNotificationInfo.mOnOff, startTime, endTime, week, duration * 60, conditionValue);
                    Global.soLib.slaveHandle.toDeviceSlaveDurationNotifySet(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, ActionFullType.UPDATE, notify);
                } else {
                    // A new rule is sent with id 0, switched on, and with the duration in seconds
                    // (duration * 60).
                    SlaveDurationNotify notify = new SlaveDurationNotify(0, true, startTime, endTime, week, duration * 60, conditionValue);
                    Global.soLib.slaveHandle.toDeviceSlaveDurationNotifySet(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, ActionFullType.INSERT, notify);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 matches openValidTimeSettings. A cancelled result or null data leaves
        // the previous window and week untouched.
        switch (requestCode) {
            case 10:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // Missing extras fall back to 0, so a reply without Week would later be
                        // blocked by the save check.
                        startTime = data.getIntExtra("StartTime", 0);
                        endTime = data.getIntExtra("EndTime", 0);
                        week = data.getIntExtra("Week", 0);
                        updateTimeLabels(startTime, endTime);
                        repeatText.setText(TimeUtils.getWeekText((byte) week, context));
                    }
                }
                break;
        }

    }

    @Override
    public void onClick(View view) {
        // Option clicks only change local state, and nothing is sent until the toolbar save.
        switch (view.getId()) {
            case R.id.del_btn:
                // Deletion sends the stored entry as it was loaded and ignores any unsaved edits
                // on screen.
                Global.soLib.slaveHandle.toDeviceSlaveDurationNotifySet(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, ActionFullType.DELETE, Global.editNotificationInfo);
                break;
            // Each gang option clears all eight labels, selects one, and rebuilds conditionValue
            // from nine flags. Comparing the calls, flags 2 to 5 mark gang A to D as the
            // controlled one and flags 6 to 9 give that gang's on state; flag 1 is false in every
            // call.
            case R.id.fbAOnTv:
                resetFeedbackSelection();
                fbAOnText.setSelected(true);
                conditionValue = Global.soLib.slaveConditionHandle.getFBSConditionValue(new SwitchCtrlInfo(false, true, false, false, false, true, false, false, false));
                break;
            case R.id.fbAOffTv:
                resetFeedbackSelection();
                fbAOffText.setSelected(true);
                conditionValue = Global.soLib.slaveConditionHandle.getFBSConditionValue(new SwitchCtrlInfo(false, true, false, false, false, false, false, false, false));
                break;
            case R.id.fbBOnTv:
                resetFeedbackSelection();
                fbBOnText.setSelected(true);
                conditionValue = Global.soLib.slaveConditionHandle.getFBSConditionValue(new SwitchCtrlInfo(false, false, true, false, false, false, true, false, false));
                break;
            case R.id.fbBOffTv:
                resetFeedbackSelection();
                fbBOffText.setSelected(true);
                conditionValue = Global.soLib.slaveConditionHandle.getFBSConditionValue(new SwitchCtrlInfo(false, false, true, false, false, false, false, false, false));
                break;
            case R.id.fbCOnTv:
                resetFeedbackSelection();
                fbCOnText.setSelected(true);
                conditionValue = Global.soLib.slaveConditionHandle.getFBSConditionValue(new SwitchCtrlInfo(false, false, false, true, false, false, false, true, false));
                break;
            case R.id.fbCOffTv:
                resetFeedbackSelection();
                fbCOffText.setSelected(true);
                conditionValue = Global.soLib.slaveConditionHandle.getFBSConditionValue(new SwitchCtrlInfo(false, false, false, true, false, false, false, false, false));
                break;
            case R.id.fbDOnTv:
                resetFeedbackSelection();
                fbDOnText.setSelected(true);
                conditionValue = Global.soLib.slaveConditionHandle.getFBSConditionValue(new SwitchCtrlInfo(false, false, false, false, true, false, false, false, true));
                break;
            case R.id.fbDOffTv:
                resetFeedbackSelection();
                fbDOffText.setSelected(true);
                conditionValue = Global.soLib.slaveConditionHandle.getFBSConditionValue(new SwitchCtrlInfo(false, false, false, false, true, false, false, false, false));
                break;
            // The two sensor options are exclusive, and each one sets the condition to detected
            // (true) or not detected (false).
            case R.id.sensorDetectdTv:
                sensorDetectedText.setSelected(true);
                sensorNotDetectedText.setSelected(false);
                conditionValue = Global.soLib.slaveConditionHandle.getDoorMotionValueString(true);
                break;
            case R.id.sensorNotDetectdTv:
                sensorDetectedText.setSelected(false);
                sensorNotDetectedText.setSelected(true);
                conditionValue = Global.soLib.slaveConditionHandle.getDoorMotionValueString(false);
                break;
            case R.id.rl_duration:
                // For a shake sensor the duration cannot be edited, so the click returns before
                // the dialog opens. The check applies only to the SLAVE main type.
                if (Global.deviceInfo.mMainType == DeviceMainType.SLAVE) {
                    SlaveType type = Global.soLib.deviceHandle.getSlaveType(Global.deviceInfo.mSubType);
                    if (type == SlaveType.SHAKE_SENSOR) {
                        return;
                    }
                }
                // The dialog reports back through onTimeSelected on this activity; setTime
                // preloads the current duration in minutes.
                CustomTimeWheelDialog.Builder mTimeTypeBuilder = new CustomTimeWheelDialog.Builder();
                mTimeTypeBuilder.showTimeDialog(context, true, SlaveNotifyEditActivity.this, false, "");
                mTimeTypeBuilder.setTime(duration);
                break;
            case R.id.validTimeLayout:
                openValidTimeSettings();
                break;
        }
    }

    /**
     * Clears all eight gang options so that the caller can then select exactly one.
     */
    private void resetFeedbackSelection() {
        fbAOnText.setSelected(false);
        fbAOffText.setSelected(false);
        fbBOnText.setSelected(false);
        fbBOffText.setSelected(false);
        fbCOnText.setSelected(false);
        fbCOffText.setSelected(false);
        fbDOnText.setSelected(false);
        fbDOffText.setSelected(false);
    }

    /**
     * Decodes conditionValue into SwitchCtrlInfo, works out how many gangs the device has, and
     * shows that many rows. It then marks the single option the condition refers to.
     */
    private void showFeedbackState(String valueString) {
        SwitchCtrlInfo info = Global.soLib.slaveConditionHandle.getFBSConditionInfo(valueString);
        // Starts at 1, so a type that none of the branches below recognises shows only gang A.
        int gangCount = 1;
        switch (Global.deviceInfo.mMainType) {
            case SYLAREX:
                switch (DeviceTypeUtils.getSylarexType(Global.deviceInfo.mSubType)) {
                    case FEEDBACK_SWITCH_1:
                        gangCount = 1;
                        break;
                    case FEEDBACK_SWITCH_2:
                        gangCount = 2;
                        break;
                    case FEEDBACK_SWITCH_3:
                        gangCount = 3;
                        break;
                    case FEEDBACK_SWITCH_4:
                        gangCount = 4;
                        break;
                }
                break;
            case SLAVE:
                SlaveType type = Global.soLib.deviceHandle.getSlaveType(Global.deviceInfo.mSubType);
                if (Global.soLib.feedbackSwitchHandle.isOneGangFeedbackSwitch(type)) {
                    gangCount = 1;
                } else if (Global.soLib.feedbackSwitchHandle.isTwoGangFeedbackSwitch(type)) {
                    gangCount = 2;
                } else if (Global.soLib.feedbackSwitchHandle.isThreeGangFeedbackSwitch(type)) {
                    gangCount = 3;
                } else if (Global.soLib.feedbackSwitchHandle.isFourGangFeedbackSwitch(type)) {
                    gangCount = 4;
                }
                break;
        }
        switch (gangCount) {
            case 1:
                fbALayout.setVisibility(View.VISIBLE);
                fbBLayout.setVisibility(View.GONE);
                fbCLayout.setVisibility(View.GONE);
                fbDLayout.setVisibility(View.GONE);
                break;
            case 2:
                fbALayout.setVisibility(View.VISIBLE);
                fbBLayout.setVisibility(View.VISIBLE);
                fbCLayout.setVisibility(View.GONE);
                fbDLayout.setVisibility(View.GONE);
                break;
            case 3:
                fbALayout.setVisibility(View.VISIBLE);
                fbBLayout.setVisibility(View.VISIBLE);
                fbCLayout.setVisibility(View.VISIBLE);
                fbDLayout.setVisibility(View.GONE);
                break;
            // Covers 4 gangs and any other count, showing all four rows.
            default:
                fbALayout.setVisibility(View.VISIBLE);
                fbBLayout.setVisibility(View.VISIBLE);
                fbCLayout.setVisibility(View.VISIBLE);
                fbDLayout.setVisibility(View.VISIBLE);
                break;
        }
        resetFeedbackSelection();
        // Only the first controlled gang, in A to D order, gets a selection; if no gang is flagged
        // as controlled, nothing is selected.
        if (info.mACtrl) {
            if (info.mAOn) {
                fbAOnText.setSelected(true);
            } else {
                fbAOffText.setSelected(true);
            }
        } else if (info.mBCtrl) {
            if (info.mBOn) {
                fbBOnText.setSelected(true);
            } else {
                fbBOffText.setSelected(true);
            }
        } else if (info.mCCtrl) {
            if (info.mCOn) {
                fbCOnText.setSelected(true);
            } else {
                fbCOffText.setSelected(true);
            }
        } else if (info.mDCtrl) {
            if (info.mDOn) {
                fbDOnText.setSelected(true);
            } else {
                fbDOffText.setSelected(true);
            }
        }
    }

    /**
     * Splits minutes since midnight into a zero-padded HH:MM label, for example 75 becomes "01:15"
     * and 1439 becomes "23:59". Locale.ENGLISH keeps the digits ASCII whatever the device locale
     * is.
     */
    private void updateTimeLabels(int start, int end) {
        int startHour = start / 60;
        int startMinute = start - startHour * 60;
        startTimeStr = String.format(Locale.ENGLISH, "%02d", startHour) + ":" + String.format(Locale.ENGLISH, "%02d", startMinute);
        startTimeText.setText(startTimeStr);

        int endHour = end / 60;
        int endMinute = end - endHour * 60;
        endTimeStr = String.format(Locale.ENGLISH, "%02d", endHour) + ":" + String.format(Locale.ENGLISH, "%02d", endMinute);
        stopTimeText.setText(endTimeStr);
    }

    /**
     * Passes the current window and week under the same extra names that onActivityResult reads
     * back under request 10.
     */
    private void openValidTimeSettings() {
        Intent intent = new Intent(context, SlaveNotifyValidTimeSetActivity.class);
        intent.putExtra("StartTime", startTime);
        intent.putExtra("EndTime", endTime);
        intent.putExtra("Week", week);
        startActivityForResult(intent, 10);
    }

    @Override
    public void onTimeSelected(String hour, String minute, String second) {
        duration = Integer.valueOf(hour) * 60 + Integer.valueOf(minute);
        durationText.setText(TimeUtils.getDurationText(context, duration));
    }

    /**
     * Reacts to the two actions registered in onCreate. Success closes the screen, while failure
     * only shows a toast and keeps the edits for another try.
     */
    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        String action = intent.getAction();
        switch (action) {
            case "SlaveDurationNotifySetOk":
                ToastUtils.show(context, R.string.text_operate_success);
                SlaveNotifyEditActivity.this.finish();
                break;
            case "SlaveDurationNotifySetFail":
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
        }
    }
}
