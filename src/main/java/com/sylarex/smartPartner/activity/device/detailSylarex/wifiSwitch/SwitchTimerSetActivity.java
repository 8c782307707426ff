/*
 * Lets a user create or edit a timer on a one- to four-channel switch, then asks the native handle
 * to add, change or delete it. onCreate reads the edit flag and admin rights, registers for three
 * timer-response broadcasts and builds the views in initView. In edit mode it then copies
 * Global.editPlugTimerInfo into fields, and loadDeviceState fills the screen from those fields.
 * That order matters: initView sets the default timer name that loadEditTimerInfo overwrites and
 * loadDeviceState displays. The time, duration and repeat pickers write back into the shared
 * fields. The save button packs the fields and channel selections into a PlugTimerInfo, and the
 * screen closes on a zero return code or on the success broadcast.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wifiSwitch;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.detailSylarex.wifiSocket.SocketWeekDayChooseAty;
import com.sylarex.smartPartner.listener.TimeSelectListener;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.handle.SoLibFactory;
import com.sylarex.smartPartner.utils.TimeUtils;
import com.sylarex.smartPartner.utils.dialog.CustomTimeWheelDialog;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.smartPartner.view.SocketStartTimeWheelDialog;
import com.sylarex.thinker.utils.EmojiUtils;
import com.gl.SylarexType;
import com.gl.PlugCtrlState;
import com.gl.PlugTimerAction;
import com.gl.PlugTimerActionInfo;
import com.gl.PlugTimerInfo;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class SwitchTimerSetActivity extends BaseActivity {

    /**
     * Filled only when save is pressed, from the name box; it is the name that gets sent.
     */
    public String inputName;
    private EditText timerNameInput;
    private ImageView cancelInputImage;
    private CardView roadViewLayout;
    private CardView actionTimeLayout, actionDurationLayout;
    private CardView repeatLayout;
    private TextView timeDetailText, repeatDaysText, delayTimeDetailText;
    private TextView road1Button, road2Button, road3Button, road4Button;
    private CommonToolbar toolbar;

    /**
     * Set in onCreate before initView, which reads it to decide whether the editing controls get
     * click listeners.
     */
    private boolean isAdmin = false;
    private boolean isEdit;
    /**
     * 1 means the timer switches the chosen channels on; any other value means off.
     */
    private int onOff = 0;

    /**
     * The repeat-days value sent with the timer; 0 is shown as a one-time timer.
     */
    private byte week;
    private int timerId;
    /**
     * Delay in seconds: the duration picker stores hours*3600 + minutes*60, and
     * refreshDelayTimeText splits it by 3600.
     */
    private int delayTime;
    /**
     * Decimal text of delayTime rebuilt by refreshDelayTimeText; save parses this string rather
     * than reading delayTime.
     */
    private String delayTimeString;
    /**
     * Start time in minutes after midnight, so 450 is shown as 07:30.
     */
    private int startTime;
    /**
     * startHour and startMinute are derived from startTime by refreshTimeText, and save builds the
     * sent time from them.
     */
    private int startHour = 0;
    private int startMinute = 0;

    private String switchNote1 = "", switchNote2 = "", switchNote3 = "", switchNote4 = "";
    /**
     * Starts as the localized default set in initView; in edit mode loadEditTimerInfo replaces it
     * with the stored name.
     */
    private String timerName;

    /*刷新延时时间显示*/
    private void refreshDelayTimeText() {
        // Example: 5400 seconds gives 1 hour, 30 minutes and 0 seconds, and delayTimeString
        // becomes "5400" again.
        int delayHour = delayTime / 3600;
        int delayMin = (delayTime % 3600) / 60;
        int delaySec = (delayTime % 3600) % 60;
        delayTimeString = Integer.toString(delayHour * 60 * 60 + delayMin * 60 + delaySec);
        // Only hours and minutes are shown; any leftover seconds appear in delayTimeString but not
        // on screen.
        delayTimeDetailText.setText(delayHour + getResources().getString(R.string.text_hour)
                + delayMin + getResources().getString(R.string.text_minute_unit));
    }

    /**
     * Shows the one-time label for 0, otherwise the day text that TimeUtils builds from the week
     * value.
     */
    private void refreshRepeatDaysText() {
        if (week == 0) {
            repeatDaysText.setText(R.string.text_one_time);
        } else {
            repeatDaysText.setText(TimeUtils.getWeekText(week, context));
        }
    }

    private void refreshTimeText() {
        // startTime is an int, so the division already truncates: 450 gives hour 7 and minute 30.
        startHour = (int) Math.floor(startTime / 60);
        startMinute = startTime - startHour * 60;
        // Locale.ENGLISH keeps the two-digit fields in ASCII digits whatever the device language.
        String mHourString = String.format(Locale.ENGLISH, "%02d", startHour);
        String mMinsString = String.format(Locale.ENGLISH, "%02d", startMinute);
        StringBuilder onOffState = new StringBuilder();
        onOffState.append(mHourString).append(":").append(mMinsString);
        // The on or off label follows the time text directly, with no separator added here.
        if (onOff == 1) {
            onOffState.append(getString(R.string.action_on));
        } else {
            onOffState.append(getString(R.string.action_off));
        }
        timeDetailText.setText(onOffState.toString());
    }

    /**
     * Needs timerName to be non-null, because the cursor is placed at its length; initView
     * guarantees this by setting the default name first.
     */
    private void loadDeviceState() {
        timerNameInput.setText(timerName);
        timerNameInput.setSelection(timerName.length());
        // Sends a state check request for the device; nothing in this screen reads its answer.
        Global.soLib.deviceHandle.deviceSingleStateCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        /*根据路数设置文本*/
        switchNote1 = Global.soLib.switchHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 1);
        switchNote2 = Global.soLib.switchHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 2);
        switchNote3 = Global.soLib.switchHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 3);
        switchNote4 = Global.soLib.switchHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 4);
        // A channel with no stored note name falls back to a default label, A to D for channels 1
        // to 4.
        road1Button.setText(TextUtils.isEmpty(switchNote1) ? context.getString(R.string.text_slave_macro_panel_a) : switchNote1);
        road2Button.setText(TextUtils.isEmpty(switchNote2) ? context.getString(R.string.text_slave_macro_panel_b) : switchNote2);
        road3Button.setText(TextUtils.isEmpty(switchNote3) ? context.getString(R.string.text_slave_macro_panel_c) : switchNote3);
        road4Button.setText(TextUtils.isEmpty(switchNote4) ? context.getString(R.string.text_slave_macro_panel_d) : switchNote4);

        // Editing restores each channel's selection from the stored timer; a new timer starts with
        // only channel 1 selected.
        if (isEdit) {
            road1Button.setSelected(Global.editPlugTimerInfo.mTimerState.mPlugCtrlOne);
            road2Button.setSelected(Global.editPlugTimerInfo.mTimerState.mPlugCtrlTwo);
            road3Button.setSelected(Global.editPlugTimerInfo.mTimerState.mPlugCtrlThree);
            road4Button.setSelected(Global.editPlugTimerInfo.mTimerState.mPlugCtrlFour);

        } else {
            road1Button.setSelected(true);
            road2Button.setSelected(false);
            road3Button.setSelected(false);
            road4Button.setSelected(false);
        }

        // All four buttons are hidden first, so each case below only has to reveal the channels
        // that subtype has.
        road1Button.setVisibility(View.GONE);
        road2Button.setVisibility(View.GONE);
        road3Button.setVisibility(View.GONE);
        road4Button.setVisibility(View.GONE);
        // Indexes SylarexType by ordinal. Any other subtype leaves all four road buttons hidden
        // and the road row unchanged.
        switch (SylarexType.values()[Global.deviceInfo.mSubType]) {
            // A single-channel switch hides the whole row, but the selection is kept, so a new
            // timer still saves with channel 1 selected.
            case FEEDBACK_SWITCH_1:
                roadViewLayout.setVisibility(View.GONE);
                break;
            case FEEDBACK_SWITCH_2:
                roadViewLayout.setVisibility(View.VISIBLE);
                road1Button.setVisibility(View.VISIBLE);
                road2Button.setVisibility(View.VISIBLE);
                break;
            case FEEDBACK_SWITCH_3:
                roadViewLayout.setVisibility(View.VISIBLE);
                road1Button.setVisibility(View.VISIBLE);
                road2Button.setVisibility(View.VISIBLE);
                road3Button.setVisibility(View.VISIBLE);
                break;
            case FEEDBACK_SWITCH_4:
                roadViewLayout.setVisibility(View.VISIBLE);
                road1Button.setVisibility(View.VISIBLE);
                road2Button.setVisibility(View.VISIBLE);
                road3Button.setVisibility(View.VISIBLE);
                road4Button.setVisibility(View.VISIBLE);
                break;
        }

        // Runs last so the labels reflect the values loadEditTimerInfo may have just set.
        refreshTimeText();
        refreshDelayTimeText();
        refreshRepeatDaysText();
    }

    /**
     * Any stored on/off value other than 1 is reduced to 0, which keeps the later onOff == 1
     * checks consistent.
     */
    public void loadEditTimerInfo() {
        timerId = Global.editPlugTimerInfo.mTimerId;
        timerName = Global.editPlugTimerInfo.mTimerName;
        delayTime = Global.editPlugTimerInfo.mTimerDelayTime;
        week = Global.editPlugTimerInfo.mTimerWeek;
        startTime = Global.editPlugTimerInfo.mTimerTime;
        if (Global.editPlugTimerInfo.mTimerOnoff == 1) {
            onOff = 1;
        } else {
            onOff = 0;
        }
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title_bar);
        timerNameInput = (EditText) findViewById(R.id.editTimerName);
        cancelInputImage = (ImageView) findViewById(R.id.img_cancel_input);
        roadViewLayout = (CardView) findViewById(R.id.roadViewLayout);
        actionTimeLayout = (CardView) findViewById(R.id.action_time_layout);
        actionDurationLayout = (CardView) findViewById(R.id.action_duration_layout);
        repeatLayout = (CardView) findViewById(R.id.repeat_layout);

        timeDetailText = (TextView) findViewById(R.id.tv_time_detail);
        repeatDaysText = (TextView) findViewById(R.id.tv_repeatdays);
        delayTimeDetailText = (TextView) findViewById(R.id.tv_delay_time_detail);

        road1Button = (TextView) findViewById(R.id.road1Btn);
        road2Button = (TextView) findViewById(R.id.road2Btn);
        road3Button = (TextView) findViewById(R.id.road3Btn);
        road4Button = (TextView) findViewById(R.id.road4Btn);

        if (isAdmin) {
            // The delete icon appears only for an admin editing an existing timer.
            toolbar.setRightImgVisible(isEdit);
            cancelInputImage.setOnClickListener(this);
            actionTimeLayout.setOnClickListener(this);
            actionDurationLayout.setOnClickListener(this);
            repeatLayout.setOnClickListener(this);

            road1Button.setOnClickListener(this);
            road2Button.setOnClickListener(this);
            road3Button.setOnClickListener(this);
            road4Button.setOnClickListener(this);
        } else {
            toolbar.setRightImgVisible(false);
            timerNameInput.setEnabled(false);
        }
        findViewById(R.id.save_btn).setOnClickListener(this);

        // Delete sends the stored timer with the DEL action and does not close the screen itself;
        // closing waits for the success broadcast.
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                PlugTimerActionInfo actionInfo = new PlugTimerActionInfo(PlugTimerAction.PLUG_TIMER_ACTION_DEL,
                        Global.editPlugTimerInfo);
                Global.soLib.plugHandle.plugTimerAction(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, actionInfo);
            }
        });
        // Default name for a new timer; in edit mode this is replaced later in onCreate.
        timerName = context.getString(R.string.text_timer_defaut_name);

        timerNameInput.setFilters(EmojiUtils.createEmojiFilters(context));
        timerNameInput.addTextChangedListener(new TextWatcher() {
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String editable = arg0.toString();
                // The limit is 24 UTF-8 bytes, not characters. For example, eight 3-byte
                // characters fill it exactly, and a ninth raises len to 27 and res to -3.
                int len = editable.getBytes(StandardCharsets.UTF_8).length;
                int res = 24 - len;
                editStart = timerNameInput.getSelectionStart();
                editEnd = timerNameInput.getSelectionEnd();
                // Over the limit, it removes the character just before the cursor, rewrites the
                // box and moves the cursor to the end. The editStart > 0 check avoids deleting
                // from index -1.
                if (res < 0 && editStart > 0) {
                    ToastUtils.show(context, R.string.text_outof_limit);
                    arg0.delete(editStart - 1, editEnd);
                    timerNameInput.setText(arg0);
                    timerNameInput.setSelection(arg0.length());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK) {
            week = (byte) data.getIntExtra("Week", 0);
            if (week == 0) {
                repeatDaysText.setText(R.string.text_one_time);
            } else {
                repeatDaysText.setText(TimeUtils.getWeekText(week, context));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_cancel_input:
                timerNameInput.setText("");
                break;
            case R.id.action_time_layout:
                // The picker callback gets hour and minute as strings. "07" and "30" set startTime
                // to 450 and take the chosen action as onOff. The dialog opens seeded with the
                // current time and action.
                SocketStartTimeWheelDialog.Builder wheelDialog = new SocketStartTimeWheelDialog.Builder();
                wheelDialog.create(context, new SocketStartTimeWheelDialog.onWheelViewSelectListener() {
                    @Override
                    public void onSelectEd(String hour, String min, int action) {
                        Log.e("EditSmartTimerActivity", "onSelectEd: hour = " + hour + " ; min = " +
                                min + " ; action = " + action);
                        startHour = Integer.valueOf(hour);
                        startMinute = Integer.valueOf(min);
                        onOff = action;
                        startTime = startHour * 60 + startMinute;
                        refreshTimeText();
                    }
                });
                wheelDialog.setTime(startTime).setAction(onOff);
                break;

            case R.id.action_duration_layout:
                // The callback ignores the seconds field, so delayTime always holds whole minutes
                // set from this picker.
                CustomTimeWheelDialog.Builder builder = new CustomTimeWheelDialog.Builder();
                builder.showTimeDialog(context, true, new TimeSelectListener() {
                    @Override
                    public void onTimeSelected(String hour, String min, String sec) {
                        int h = Integer.valueOf(hour);
                        int m = Integer.valueOf(min);
                        delayTime = h * 60 * 60 + m * 60;
                        refreshDelayTimeText();
                    }
                }, true, context.getString(R.string.text_action_duration));

                // delayTime / 60 is the total number of minutes, for example 90 for 5400 seconds,
                // and that is what seeds the dialog.
                int h = delayTime / 60;
                builder.setTime(h);
                break;

            case R.id.repeat_layout:
                // The current week value goes out as an extra, and the chosen value comes back
                // through onActivityResult under request 101.
                Intent intent = new Intent(context, SocketWeekDayChooseAty.class);
                intent.putExtra("Week", week);
                startActivityForResult(intent, 101);
                break;
            // The button's selected state is the only record of channel choice; save reads it
            // directly.
            case R.id.road1Btn:
                road1Button.setSelected(!road1Button.isSelected());
                break;
            case R.id.road2Btn:
                road2Button.setSelected(!road2Button.isSelected());
                break;
            case R.id.road3Btn:
                road3Button.setSelected(!road3Button.isSelected());
                break;
            case R.id.road4Btn:
                road4Button.setSelected(!road4Button.isSelected());
                break;
            case R.id.save_btn:
                // Checks run in order: admin rights, then a non-empty name, then the 24-byte
                // limit. Each failure shows a toast and sends nothing.
                if (!isAdmin) {
                    ToastUtils.show(context, getString(R.string.text_no_authority));
                    return;
                }

                inputName = timerNameInput.getText().toString();
                if (inputName.length() == 0) {
                    ToastUtils.show(context, R.string.dialog_input_name_error);
                    return;
                }

                if (inputName.getBytes().length > 24) {
                    ToastUtils.show(context, R.string.text_number_limit);
                    return;
                }

                // hasDelay starts at 1 and drops to 0 only when the delay text is missing, empty
                // or "0".
                byte timerWeek, timerHour, timerMinute, hasDelay = 1;
                String timerName, delayTimeProcessed;
                int timerDelayTime, delayTimeValue, timerOrder;
                timerWeek = week;
                timerHour = (byte) (startHour);
                timerMinute = (byte) startMinute;
                timerName = inputName;
                delayTimeProcessed = delayTimeString;

                timerOrder = timerId;
                if (delayTimeProcessed == null || delayTimeProcessed.equals("") || delayTimeProcessed.equals("0")) {
                    delayTimeValue = 0;
                    hasDelay = 0;
                } else {
                    delayTimeValue = Integer.parseInt(delayTimeProcessed);
                }
                timerDelayTime = delayTimeValue;

                // Every selected channel gets the same on/off action, taken from the single onOff
                // value.
                boolean road1IsOn = road1Button.isSelected();
                boolean onOff1 = onOff == 1;
                boolean road2IsOn = road2Button.isSelected();
                boolean onOff2 = onOff == 1;
                boolean road3IsOn = road3Button.isSelected();
                boolean onOff3 = onOff == 1;
                boolean road4IsOn = road4Button.isSelected();
                boolean onOff4 = onOff == 1;

                // At least one channel must be selected, otherwise a toast asks for a choice.
                if (road1IsOn || road2IsOn || road3IsOn || road4IsOn) {
                    PlugCtrlState plugCtrlState = new PlugCtrlState(road1IsOn, road2IsOn, road3IsOn,
                            road4IsOn, onOff1, onOff2, onOff3, onOff4);
                    PlugTimerInfo mTimerInfo = null;
                    PlugTimerAction mPlugTimerAction = null;
                    // A change keeps the stored timer's id and order. An add sends order 0 and the
                    // timerId field, which stays at its default 0 because loadEditTimerInfo only
                    // runs in edit mode.
                    if (isEdit) {
                        mTimerInfo = new PlugTimerInfo((byte) timerOrder, Global.editPlugTimerInfo.mTimerOrder,
                                (byte) 1, plugCtrlState, timerWeek, (byte) hasDelay, timerName, timerHour * 60 + timerMinute, timerDelayTime);
                        mPlugTimerAction = PlugTimerAction.PLUG_TIMER_ACTION_CHANGE;
                    } else {
                        mTimerInfo = new PlugTimerInfo((byte) timerOrder, (byte) 0, (byte) 1,
                                plugCtrlState, timerWeek, (byte) hasDelay, timerName, timerHour * 60 + timerMinute, timerDelayTime);
                        mPlugTimerAction = PlugTimerAction.PLUG_TIMER_ACTION_ADD;
                    }
                    PlugTimerActionInfo actionInfo = new PlugTimerActionInfo(mPlugTimerAction, mTimerInfo);
                    // A zero return code closes the screen at once. Any other code leaves it open,
                    // and the outcome then depends on the broadcasts handled in onMyReceive.
                    int actionCode = Global.soLib.plugHandle.plugTimerAction(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, actionInfo);
                    if (actionCode == 0) {
                        finish();
                    }
                } else {
                    ToastUtils.show(context, R.string.text_has_no_choose_tip);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activoty_wifi_switch_timer_set);
        isEdit = getIntent().getBooleanExtra("isEdit", false);

        // Creates the shared native handle if none exists yet, because the admin check just below
        // needs it.
        if (Global.soLib == null) {
            Global.soLib = SoLibFactory.create(context);
        }
        isAdmin = Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId);
        IntentFilter filter = new IntentFilter();
        // These three actions are the ones onMyReceive handles, for both save and delete.
        filter.addAction("onPlugTimerActionResponseOk");
        filter.addAction("onPlugTimerActionResponseFail");
        filter.addAction("onPlugTimerActionResponseFull");
        registerReceiver(filter);
        initView();
        if (isEdit) {
            toolbar.setMainTitle(R.string.text_change_timing);
            loadEditTimerInfo();
        }
        loadDeviceState();
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        switch (intent.getAction()) {
            case "onPlugTimerActionResponseOk":
                ToastUtils.show(context, R.string.text_operate_success);
                finish();
                break;
            case "onPlugTimerActionResponseFail":
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            case "onPlugTimerActionResponseFull":
                ToastUtils.show(context, R.string.text_timing_full);
                break;
        }
    }
}
