/*
 * Lets the user create a new plug timer or edit an existing one: a time of day with an on/off
 * action, an optional duration and a repeat-week value. onCreate reads the edit and admin flags,
 * builds the views, loads the timer being edited from Global.editPlugTimerInfo, then fills every
 * view from the fields. Picker dialogs and the week screen write back into those fields. Save
 * packs them into a PlugTimerInfo and sends an add or change action through plugHandle, and the
 * toolbar's right button sends a delete. The outcome arrives as broadcasts handled in onMyReceive.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wifiSocket;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.listener.TimeSelectListener;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.TimeUtils;
import com.sylarex.smartPartner.utils.dialog.CustomTimeWheelDialog;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.smartPartner.view.SocketStartTimeWheelDialog;
import com.sylarex.thinker.utils.EmojiUtils;
import com.gl.PlugCtrlState;
import com.gl.PlugTimerAction;
import com.gl.PlugTimerActionInfo;
import com.gl.PlugTimerInfo;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class EditSmartTimerActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private EditText timerNameInput;
    private ImageView cancelInputBtn;
    private CardView actionTimeLayout, actionDurationLayout, repeatLayout;
    private TextView timeDetailView, repeatDaysView, delayTimeDetailView;
    /**
     * Repeat-week value from the week screen or the loaded timer; 0 is shown as a one-time timer.
     */
    private byte repeatWeek;
    public String timerName;
    /**
     * timeOfDayMinutes counts minutes from midnight and delayTime counts seconds, and both are
     * sent as they are on save.
     */
    private int timeOfDayMinutes, timerId, delayTime;
    private boolean plugOn = false;
    private boolean isEdit;
    /**
     * delayTimeSeconds holds delayTime as text, written by updateDelayTimeView and read by save to
     * decide whether a duration exists.
     */
    private String timerNameDefault, delayTimeSeconds;
    private boolean isAdmin = false;

    /**
     * Derived from timeOfDayMinutes in updateTimeView or set by the time picker, and these two
     * fields, not timeOfDayMinutes, are what save packs into the timer.
     */
    private int hour = 0;
    private int minute = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activoty_edit_smart_timing);
        // Both flags must be read before initView, which uses them to pick the toolbar button and
        // the click listeners.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        isAdmin = Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("onPlugTimerActionResponseOk");
        intentFilter.addAction("onPlugTimerActionResponseFail");
        intentFilter.addAction("onPlugTimerActionResponseFull");
        registerReceiver(intentFilter);

        // initView sets timerNameDefault to the default name, so loadEditTimer has to run after
        // it; otherwise the loaded name would be overwritten.
        initView();

        if (isEdit) {
            toolbar.setMainTitle(R.string.text_change_timing);
            loadEditTimer();
        }
        // Also derives hour and minute from timeOfDayMinutes, so the save path has valid values
        // even when the time is never picked.
        refreshAllViews(); // 刷新到界面
    }


    private void updateDelayTimeView() {
        int delayHour = delayTime / 3600;
        int delayMin = delayTime % 3600 / 60;
        // Splits delayTime into hours, minutes and seconds and then adds them back together,
        // giving the same number for non-negative input: 3900 gives 1 h, 5 min, 0 s, then
        // (60+5)*60+0 = 3900.
        int allSeconds = (delayHour * 60 + delayMin) * 60 + delayTime % 3600 % 60;
        delayTimeSeconds = Integer.toString(allSeconds);
        String hourStr = getResources().getString(R.string.text_hour);
        String minStr = getResources().getString(R.string.text_minute_unit);
        delayTimeDetailView.setText(delayHour + hourStr + delayMin + minStr);
    }

    private void updateRepeatDaysView() {
        if (repeatWeek == 0) {
            repeatDaysView.setText(R.string.text_one_time);
        } else {
            repeatDaysView.setText(TimeUtils.getWeekText(repeatWeek, context));
        }
    }

    private void updateTimeView() {
        // Integer division already truncates, so for 605 minutes hour is 10 and minute is 605-600
        // = 5, shown as "10:05" followed by the on or off label.
        hour = (int) Math.floor(timeOfDayMinutes / 60);
        minute = timeOfDayMinutes - hour * 60;
        String defaultHour = String.format(Locale.ENGLISH, "%02d", hour);
        String defaultMin = String.format(Locale.ENGLISH, "%02d", minute);
        StringBuilder timeFromAndToBuild = new StringBuilder();
        timeFromAndToBuild.append(defaultHour).append(":").append(defaultMin);
        if (plugOn) {
            timeFromAndToBuild.append(getString(R.string.action_on));
        } else {
            timeFromAndToBuild.append(getString(R.string.action_off));
        }

        timeDetailView.setText(timeFromAndToBuild.toString());
    }

    private void refreshAllViews() {
        timerNameInput.setText(timerNameDefault);
        // Places the cursor at the end of the name.
        timerNameInput.setSelection(timerNameDefault.length());
        updateTimeView();
        updateDelayTimeView();
        updateRepeatDaysView();
    }


    /**
     * 加载要编辑的定时数据
     */
    public void loadEditTimer() {
        PlugTimerInfo info = Global.editPlugTimerInfo;
        timerId = info.mTimerId;
        timerNameDefault = info.mTimerName;
        delayTime = info.mTimerDelayTime;
        repeatWeek = info.mTimerWeek;
        timeOfDayMinutes = info.mTimerTime;
        // The on/off action comes from the first plug state flag of the timer's control state.
        byte onoff = info.mTimerOnoff;
        plugOn = info.mTimerState.mPlugOneState;
        timerNameInput.setText(timerNameDefault);
        timerNameInput.setSelection(timerNameDefault.length());
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title_bar);
        timerNameInput = (EditText) findViewById(R.id.editTimerName);
        cancelInputBtn = (ImageView) findViewById(R.id.img_cancel_input);
        actionTimeLayout = (CardView) findViewById(R.id.action_time_layout);
        actionDurationLayout = (CardView) findViewById(R.id.action_duration_layout);
        repeatLayout = (CardView) findViewById(R.id.repeat_layout);
        timeDetailView = (TextView) findViewById(R.id.tv_time_detail);
        repeatDaysView = (TextView) findViewById(R.id.tv_repeatdays);
        delayTimeDetailView = (TextView) findViewById(R.id.tv_delay_time_detail);
        if (isAdmin) {
            // Only admins in edit mode see the delete button, and non-admins get no pickers and a
            // locked name field.
            toolbar.setRightImgVisible(isEdit ? true : false);
            cancelInputBtn.setOnClickListener(this);
            actionTimeLayout.setOnClickListener(this);
            actionDurationLayout.setOnClickListener(this);
            repeatLayout.setOnClickListener(this);
        } else {
            toolbar.setRightImgVisible(false);
            timerNameInput.setEnabled(false);
        }

        // Save stays clickable for everyone, and the save branch then rejects non-admins with a
        // toast.
        findViewById(R.id.save_btn).setOnClickListener(this);


        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // Deletes the timer that was loaded for editing, and the result arrives as one of
                // the broadcasts registered in onCreate.
                PlugTimerActionInfo info = new PlugTimerActionInfo(PlugTimerAction.PLUG_TIMER_ACTION_DEL,
                        Global.editPlugTimerInfo);
                int actionCode = Global.soLib.plugHandle.plugTimerAction(Global.homeInfo.mHomeId,
                        Global.deviceInfo.mDeviceId, info);
            }
        });

        timerNameDefault = context.getString(R.string.text_timer_defaut_name);
        timerNameInput.setFilters(EmojiUtils.createEmojiFilters((context)));  //限制emoji
        timerNameInput.addTextChangedListener(new TextWatcher() {
            private int selStart;
            private int selEnd;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Caps the name at 24 UTF-8 bytes: eight 3-byte characters fit exactly, and a
                // ninth gives 27 bytes and -3 here.
                int nameDuLenght = 24 - editable.toString().getBytes(StandardCharsets.UTF_8).length;
                selStart = timerNameInput.getSelectionStart();
                selEnd = timerNameInput.getSelectionEnd();

                if (nameDuLenght < 0) { //测试UTF-8是3
                    if (selStart > 0) {
                        ToastUtils.show(context, R.string.text_outof_limit);
                        // Removes the character just before the cursor. setText fires this watcher
                        // again, so the check repeats until the text fits. The cursor is then
                        // moved to the end, and nothing is removed when the cursor is at the
                        // start.
                        editable.delete(selStart - 1, selEnd);
                        timerNameInput.setText(editable);
                        timerNameInput.setSelection(editable.length());
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used when the repeat_layout click opens the week screen, and a
        // missing extra falls back to 0, one-time.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            repeatWeek = (byte) data.getIntExtra("Week", 0);
            if (repeatWeek == 0) {
                repeatDaysView.setText(R.string.text_one_time);
            } else {
                repeatDaysView.setText(TimeUtils.getWeekText(repeatWeek, context));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_time_layout:
                SocketStartTimeWheelDialog.Builder builder = new SocketStartTimeWheelDialog.Builder();
                builder.create(context, new SocketStartTimeWheelDialog.onWheelViewSelectListener() {
                    @Override
                    public void onSelectEd(String hour, String min, int act) {
                        Log.e("EditSmartTimerActivity", "onSelectEd: hour = " + hour + " ; min = " + min + " ; action = " + act);
                        EditSmartTimerActivity.this.hour = Integer.valueOf(hour);
                        EditSmartTimerActivity.this.minute = Integer.valueOf(min);
                        // The dialog reports action 0 as on, matching setAction below, which
                        // passes 0 for on and 1 for off. Picking 7 and 30 gives 7*60+30 = 450
                        // minutes.
                        EditSmartTimerActivity.this.plugOn = act == 0;
                        EditSmartTimerActivity.this.timeOfDayMinutes = EditSmartTimerActivity.this.hour * 60 + EditSmartTimerActivity.this.minute;
                        updateTimeView();
                    }
                });
                // Presets the dialog with the current time and action, called after create on the
                // returned builder.
                builder.setTime(timeOfDayMinutes).setAction(plugOn ? 0 : 1);
                break;
            case R.id.action_duration_layout:
                CustomTimeWheelDialog.Builder timeBuilder = new CustomTimeWheelDialog.Builder();
                timeBuilder.showTimeDialog(context, true, new TimeSelectListener() {
                    @Override
                    public void onTimeSelected(String hour, String min, String sec) {
                        int hourInt = Integer.valueOf(hour);
                        int minInt = Integer.valueOf(min);
                        // Only hours and minutes are kept, and the seconds value is dropped: 1 h 5
                        // min gives 3900 seconds.
                        EditSmartTimerActivity.this.delayTime = hourInt * 3600 + minInt * 60;
                        updateDelayTimeView();
                    }
                }, true, context.getString(R.string.text_action_duration));
                // The duration dialog is preset in minutes, so 3900 seconds is passed as 65.
                timeBuilder.setTime(delayTime / 60);
                break;
            case R.id.repeat_layout:
                Intent intent = new Intent(context, SocketWeekDayChooseAty.class);
                // The week screen gets the current value and returns the chosen one to
                // onActivityResult under request 101.
                intent.putExtra("Week", repeatWeek);
                startActivityForResult(intent, 101);
                break;
            case R.id.save_btn: {
                if (!isAdmin) {
                    ToastUtils.show(context, getString(R.string.text_no_authority));
                    return;
                }
                timerName = timerNameInput.getText().toString();
                if (timerName.length() == 0) {
                    ToastUtils.show(context, R.string.dialog_input_name_error);
                    return;
                }
                byte byteWeek = repeatWeek;
                byte hour = (byte) this.hour;
                byte min = (byte) this.minute;
                String name = timerName;
                String duration = delayTimeSeconds;
                // This byte check uses the platform default charset, unlike the input filter,
                // which counts UTF-8.
                if (name.getBytes().length > 24) {
                    ToastUtils.show(context, R.string.text_number_limit);
                } else {
                    boolean hasDuration;
                    int durationSeconds;
                    //暂时以前面倒计时有时间 后面就开启 没有就是关闭
                    if (duration == null || duration.equals("") || duration.equals("0")) {
                        hasDuration = false;
                        durationSeconds = 0;
                    } else {
                        hasDuration = true;
                        durationSeconds = Integer.parseInt(duration);
                    }
                    // The plug's on/off choice goes in the fifth flag, and the other flags are
                    // passed as fixed values.
                    PlugCtrlState state = new PlugCtrlState(true, false, false, false, plugOn
                            , false, false, false);
                    PlugTimerInfo info;
                    PlugTimerAction action;
                    if (isEdit) {
                        // Editing keeps the original timer id and order from the loaded timer,
                        // while adding sends timerId, never set in this mode and so 0, with order
                        // 0. The time is rebuilt as hour*60+min.
                        info = new PlugTimerInfo((byte) timerId, Global.editPlugTimerInfo.mTimerOrder,
                                (byte) 1, state, byteWeek, (byte) (hasDuration ? 1 : 0), name, hour * 60 + min, durationSeconds);
                        action = PlugTimerAction.PLUG_TIMER_ACTION_CHANGE;
                    } else {
                        info = new PlugTimerInfo((byte) timerId, (byte) 0,
                                (byte) 1, state, byteWeek, (byte) (hasDuration ? 1 : 0), name, hour * 60 + min, durationSeconds);
                        action = PlugTimerAction.PLUG_TIMER_ACTION_ADD;
                    }
                    PlugTimerActionInfo actionInfo = new PlugTimerActionInfo(action, info);
                    int actionCode = Global.soLib.plugHandle.plugTimerAction(Global.homeInfo.mHomeId,
                            Global.deviceInfo.mDeviceId, actionInfo);
                    // A zero return closes the screen at once, and otherwise the screen stays open
                    // and the result broadcasts below report the outcome.
                    if (actionCode == 0) {
                        finish();
                    }
                }
            }
            break;
            case R.id.img_cancel_input:
                // The watcher runs with empty text, which is within the byte limit.
                timerNameInput.setText("");
                break;
        }
    }


    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        switch (intent.getAction()) {
            case "onPlugTimerActionResponseOk":
                ToastUtils.show(context, R.string.text_operate_success);
                // Only success closes the screen, and failure or a full timer list shows a toast
                // and leaves the user's input in place.
                finish();
                break;
            case "onPlugTimerActionResponseFail":
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            case "onPlugTimerActionResponseFull":
                ToastUtils.show(context, R.string.text_timing_full);
                break;
            default:
                break;
        }
    }
}
