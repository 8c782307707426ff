/*
 * Lets the user create or edit one timed security rule: an hour and minute from two looping
 * wheels, a week mask from WeekDayChooseActivity and one of four security modes. Editing starts
 * when the intent carries "edPosition" and Global.editRuleInfo holds the rule; otherwise the
 * current time, the mask 0x7f and HOME are used. Saving checks the control center and rejects a
 * rule whose time and days clash with another in Global.autoRuleInfoList. It then writes the rule
 * into that shared list and sends the whole list with securityAutoRuleSetReq. The answer comes
 * back as a broadcast to onMyReceive, which closes the activity on success; deleting removes the
 * rule at editPosition and sends the list the same way.
 */
package com.sylarex.thinker.mine.security;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.thinker.timing.WeekDayChooseActivity;
import com.sylarex.smartPartner.adapter.wheel.LeftWheelAdapter;
import com.sylarex.smartPartner.adapter.wheel.RightWheelAdapter;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.TimeUtils;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.AutoRuleInfo;
import com.gl.SecurityModeType;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddTimingAlarmActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private TextView repeatText;
    private TextView timeText;
    private Button deleteButton;
    private ImageView atHomeImage, goOutImage, atNightImage, disarmImage;
    /**
     * Alarm time as minutes since midnight, hour * 60 + minute; 07:45 is 465.
     */
    private int alarmMinutes;
    /**
     * Bit mask of repeat days with all seven low bits set by default; 0 takes the one-off branch
     * of the clash check.
     */
    private int weekMask = 127;
    /**
     * Created on the first save or delete and reused after that; it is posted on the handler while
     * an answer is awaited and removed in onMyReceive.
     */
    private TimeoutRunnable timeoutTask;
    private List<String> hourItems = new ArrayList<>();
    private List<String> minuteItems = new ArrayList<>();
    private SecurityModeType securityMode;
    /**
     * Set from the "edPosition" extra; it only decides whether the clash check skips the rule at
     * editPosition.
     */
    private boolean isEditing = false;
    private int editPosition;
    private int selectedHour = 0;
    private int selectedMinute = 0;
    /**
     * Rule appended to the shared list by a save that has not yet closed the activity; the next
     * save removes it first, so a retry after a failure neither adds it twice nor clashes with it.
     */
    private AutoRuleInfo pendingRule;
    /**
     * A repeated delete confirm after a failed send resends the list instead of removing a second
     * rule at the same index.
     */
    private boolean ruleDeleted = false;

    /**
     * Must run after selectedHour and selectedMinute are set, since the last two lines pass those
     * values to the wheels as positions. Each listener parses the chosen text as a number,
     * recomputes alarmMinutes from both selections and rewrites the time label.
     */
    private void initWheels() {
        hourItems = TimeUtils.getHourList();
        minuteItems = TimeUtils.getMinuteList();
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        // ARGB colors: black for the selected row and grey for the others; the two wheels share
        // this one style.
        style.selectedTextColor = 0xFF000000;
        style.textColor = 0xFF888888;
        style.selectedTextSize = 18;
        style.textSize = 14;
        hourWheel.setWheelAdapter(new RightWheelAdapter(context));
        hourWheel.setSkin(WheelView.Skin.Holo);
        hourWheel.setWheelData(hourItems);
        hourWheel.setWheelSize(5);
        hourWheel.setStyle(style);
        hourWheel.setLoop(true);
        hourWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                selectedHour = Integer.valueOf(((String) o));
                // Both fields feed the sum, so turning one wheel keeps the other's value: hour 7
                // with minute 45 gives 465.
                alarmMinutes = selectedHour * 60 + selectedMinute;
                timeText.setText(String.format(context.getString(R.string.text_timing_alarm_time), TimeUtils.getTimeText(alarmMinutes)));
            }
        });
        minuteWheel.setWheelAdapter(new LeftWheelAdapter(context));
        minuteWheel.setSkin(WheelView.Skin.Holo);
        minuteWheel.setWheelData(minuteItems);
        minuteWheel.setWheelSize(5);
        minuteWheel.setStyle(style);
        minuteWheel.setLoop(true);
        minuteWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                selectedMinute = Integer.valueOf(((String) o));
                alarmMinutes = selectedHour * 60 + selectedMinute;
                timeText.setText(String.format(context.getString(R.string.text_timing_alarm_time), TimeUtils.getTimeText(alarmMinutes)));
            }
        });
        hourWheel.setSelection(selectedHour);
        minuteWheel.setSelection(selectedMinute);
    }

    /**
     * Clears all four images and then selects the one for mode, so at most one is highlighted; a
     * mode other than these four leaves none selected.
     */
    private void updateModeSelection(SecurityModeType mode) {
        atHomeImage.setSelected(false);
        goOutImage.setSelected(false);
        atNightImage.setSelected(false);
        disarmImage.setSelected(false);
        switch (mode) {
            case HOME:
                atHomeImage.setSelected(true);
                break;
            case LEAVE:
                goOutImage.setSelected(true);
                break;
            case NIGHT:
                atNightImage.setSelected(true);
                break;
            case DISARM:
                disarmImage.setSelected(true);
                break;
        }
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.security_title);
        timeText = findViewById(R.id.timingAlarmTimeTv);
        repeatText = findViewById(R.id.repeatTv);
        hourWheel = findViewById(R.id.hourWheelView);
        minuteWheel = findViewById(R.id.minWheelView);
        CardView repeat = findViewById(R.id.repeatView);
        LinearLayout atHomeLayout = findViewById(R.id.atHomeAlarmLayout);
        atHomeImage = findViewById(R.id.atHomeAlarmImgv);
        LinearLayout goOutLayout = findViewById(R.id.goOutAlarmLayout);
        goOutImage = findViewById(R.id.goOutAlarmImgv);
        LinearLayout atNightLayout = findViewById(R.id.atNightAlarmLayout);
        atNightImage = findViewById(R.id.atNightAlarmImgv);
        LinearLayout disarmLayout = findViewById(R.id.disarmAlarmLayout);
        disarmImage = findViewById(R.id.disarmAlarmImgv);
        repeatText = findViewById(R.id.repeatTv);
        deleteButton = findViewById(R.id.delBtn);
        repeat.setOnClickListener(this);
        atHomeLayout.setOnClickListener(this);
        goOutLayout.setOnClickListener(this);
        atNightLayout.setOnClickListener(this);
        disarmLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // Here and when saving, Global.editRuleInfo decides whether the rule is an edit, while the
        // clash check relies on isEditing from the intent.
        if (Global.editRuleInfo != null) {
            alarmMinutes = Global.editRuleInfo.mTime;
            // Splits the stored minutes into wheel values: 500 gives hour 8 and minute 20.
            selectedHour = alarmMinutes / 60;
            selectedMinute = alarmMinutes - selectedHour * 60;
            // The byte cast keeps the low eight bits and sign-extends them, so masks from 0 to 127
            // pass unchanged.
            weekMask = (byte) Global.editRuleInfo.mWeek;
            securityMode = Global.editRuleInfo.mMode;
            updateModeSelection(securityMode);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            // A new rule starts at the current hour and minute, in HOME mode.
            weekMask = 0x7f;
            long nowTime = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(nowTime);
            selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
            selectedMinute = calendar.get(Calendar.MINUTE);
            alarmMinutes = selectedHour * 60 + selectedMinute;
            securityMode = SecurityModeType.HOME;
            updateModeSelection(securityMode);
        }
        initWheels();
        repeatText.setText(TimeUtils.getWeekText((byte) weekMask, context));
        timeText.setText(String.format(context.getString(R.string.text_timing_alarm_time), TimeUtils.getTimeText(alarmMinutes)));
        repeatText.setText(TimeUtils.getWeekText((byte) weekMask, context));
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                showExitDialog();
            }
        });
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // Both checks return before anything in the shared list changes.
                if (Global.controlCenter == null) {
                    ToastUtils.show(context, R.string.text_need_control_center);
                    return;
                }
                if (!DeviceTypeUtils.isDeviceOnline(Global.controlCenter)) {
                    ToastUtils.show(context, R.string.text_control_center_offline);
                    return;
                }
                // Drops the rule left by an earlier attempt before the clash loop, so it is
                // neither compared with nor kept beside the new one.
                if (pendingRule != null) {
                    Global.autoRuleInfoList.remove(pendingRule);
                    pendingRule = null;
                }
                // The clash check uses the time and week now on the wheels.
                AutoRuleInfo info = new AutoRuleInfo(alarmMinutes, weekMask, securityMode);
                // Only rules at exactly the same minute of day are compared, and other times never
                // clash. A clash opens showExistingRuleDialog and stops the save, except that
                // while editing, the entry at editPosition (the rule being replaced) is skipped.
                for (int i = 0; i < Global.autoRuleInfoList.size(); i++) {
                    if (Global.autoRuleInfoList.get(i).mTime == info.mTime) {
                        // 闹钟无重复
                        if (weekMask == 0) {
                            long nowTime = System.currentTimeMillis();
                            // For a one-off alarm, the day name looked up depends on whether the
                            // chosen minute has passed: if getMinutesOfDay gives 870 (14:30) and
                            // the alarm is 480 (08:00), 480 <= 870, so getWeekDayName gets true;
                            // for 960 (16:00) it gets false.
                            if (info.mTime <= TimeUtils.getMinutesOfDay(nowTime)) {
                                if (TimeUtils.getWeekDayNames((byte) Global.autoRuleInfoList.get(i).mWeek, context).contains(TimeUtils.getWeekDayName(context, nowTime, true))) {
                                    if (isEditing) {
                                        if (editPosition != i) {
                                            showExistingRuleDialog((AutoRuleInfo) Global.autoRuleInfoList.get(i));
                                            return;
                                        }
                                    } else {
                                        showExistingRuleDialog((AutoRuleInfo) Global.autoRuleInfoList.get(i));
                                        return;
                                    }
                                }
                            } else {
                                if (TimeUtils.getWeekDayNames((byte) Global.autoRuleInfoList.get(i).mWeek, context).contains(TimeUtils.getWeekDayName(context, nowTime, false))) {
                                    if (isEditing) {
                                        if (editPosition != i) {
                                            showExistingRuleDialog((AutoRuleInfo) Global.autoRuleInfoList.get(i));
                                            return;
                                        }
                                    } else {
                                        showExistingRuleDialog((AutoRuleInfo) Global.autoRuleInfoList.get(i));
                                        return;
                                    }
                                }
                            }
                        }
                        // 闹钟有重复
                        else {
                            // For a repeating alarm, the new mask's day names are split on commas
                            // and each is searched for as a substring of the other rule's day
                            // names; the first match counts as a clash.
                            String[] newWeeks = TimeUtils.getWeekDayNames((byte) weekMask, context).split(",");
                            for (int j = 0; j < newWeeks.length; j++) {
                                Log.e("AddTimingAlarmActivity", "weeks: " + "j = " + j + " ; " + newWeeks[j]);
                                if (TimeUtils.getWeekDayNames((byte) Global.autoRuleInfoList.get(i).mWeek, context).contains(newWeeks[j])) {
                                    if (isEditing) {
                                        if (editPosition != i) {
                                            showExistingRuleDialog((AutoRuleInfo) Global.autoRuleInfoList.get(i));
                                            return;
                                        }
                                    } else {
                                        showExistingRuleDialog((AutoRuleInfo) Global.autoRuleInfoList.get(i));
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                if (timeoutTask == null) {
                    timeoutTask = new TimeoutRunnable(context);
                }
                // An edit replaces the entry at editPosition in place; a new rule is appended and
                // kept in pendingRule.
                if (Global.editRuleInfo != null) {
                    Global.autoRuleInfoList.set(editPosition, new AutoRuleInfo(alarmMinutes, weekMask, securityMode));
                } else {
                    pendingRule = new AutoRuleInfo(alarmMinutes, weekMask, securityMode);
                    Global.autoRuleInfoList.add(pendingRule);
                }
                // 修改安防自动规则
                Global.soLib.securityHandle.securityAutoRuleSetReq(Global.homeInfo.mHomeId, (ArrayList) Global.autoRuleInfoList);
                // Waits 5 seconds; onMyReceive removes this callback if an answer comes first.
                handler.postDelayed(timeoutTask, 5000);
                LoadingDialogUtils.show(context, false);
            }
        });
    }

    /**
     * Handles the two actions registered in onCreate, and either one ends the wait. Success closes
     * the activity; failure shows a toast and leaves the changed list and pendingRule for the next
     * attempt.
     */
    @Override
    public void onMyReceive(Intent intent) {
        LoadingDialogUtils.dismiss();
        handler.removeCallbacks(timeoutTask);
        switch (intent.getAction()) {
            case "securityAutoRuleOk":
                finish();
                break;
            case "securityAutoRuleFail":
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10 matches the request code used to open WeekDayChooseActivity; a result without a
        // "Week" extra sets the mask to 0.
        if (requestCode == 10 && resultCode == RESULT_OK && data != null) {
            weekMask = data.getIntExtra("Week", 0);
            repeatText.setText(TimeUtils.getWeekText((byte) weekMask, context));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.repeatView: {
                Intent intent = new Intent();
                intent.setClass(context, WeekDayChooseActivity.class);
                // Passes the current mask so the chooser can start from it; the choice comes back
                // through onActivityResult.
                intent.putExtra("Week", weekMask);
                startActivityForResult(intent, 10);
                break;
            }
            case R.id.atHomeAlarmLayout: {
                // Each mode layout only sets securityMode and the highlight; nothing is sent until
                // the user saves.
                securityMode = SecurityModeType.HOME;
                updateModeSelection(securityMode);
                break;
            }
            case R.id.goOutAlarmLayout: {
                securityMode = SecurityModeType.LEAVE;
                updateModeSelection(securityMode);
                break;
            }
            case R.id.atNightAlarmLayout: {
                securityMode = SecurityModeType.NIGHT;
                updateModeSelection(securityMode);
                break;
            }
            case R.id.disarmAlarmLayout: {
                securityMode = SecurityModeType.DISARM;
                updateModeSelection(securityMode);
                break;
            }
            case R.id.delBtn: {
                AlertDialogUtils.showTipResDialog(context, R.string.text_sure_del_security, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        if (timeoutTask == null) {
                            timeoutTask = new TimeoutRunnable(context);
                        }
                        // The removal happens at most once per activity even if the user confirms
                        // again after a failure; the list is then resent with a 3 second wait.
                        if (!ruleDeleted) {
                            Global.autoRuleInfoList.remove(editPosition);
                            ruleDeleted = true;
                        }
                        Global.soLib.securityHandle.securityAutoRuleSetReq(Global.homeInfo.mHomeId, (ArrayList) Global.autoRuleInfoList);
                        handler.postDelayed(timeoutTask, 3000);
                        LoadingDialogUtils.show(context, false);
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel
                );
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_timing_alarm_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("securityAutoRuleOk");
        filter.addAction("securityAutoRuleFail");
        // The receiver is registered and edPosition is read before initView builds the screen.
        registerReceiver(filter);
        Intent intent = getIntent();
        if (intent.hasExtra("edPosition")) {
            isEditing = true;
            editPosition = intent.getIntExtra("edPosition", 0);
        }
        initView();
    }

    private void showExistingRuleDialog(AutoRuleInfo info) {
        // The message is the "rule existed" text, a new line, then the other rule's days, time and
        // mode, separated by two spaces; its confirm button only closes the dialog.
        StringBuffer sb = new StringBuffer();
        sb.append(getResources().getString(R.string.text_rule_existed));
        sb.append("\n");
        sb.append(TimeUtils.getWeekText((byte) info.mWeek, context));
        sb.append("  ");
        sb.append(TimeUtils.getTimeText(info.mTime));
        sb.append("  ");
        switch (info.mMode) {
            case HOME:
                sb.append(getResources().getString(R.string.text_at_home_alarm));
                break;
            case LEAVE:
                sb.append(getResources().getString(R.string.text_go_out_alarm));
                break;
            case NIGHT:
                sb.append(getResources().getString(R.string.text_night_alarm));
                break;
            case DISARM:
                sb.append(getResources().getString(R.string.text_disarm));
                break;
        }
        AlertDialogUtils.showTipMessageDialog(context,
                sb.toString(), new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                    }
                }, null, false, R.string.text_confirm, R.string.text_cancel
        );
    }

    @Override
    protected void onDestroy() {
        // Clearing it here makes the next opening of this screen start as a new rule, since
        // initView tests it.
        Global.editRuleInfo = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to super; it opens the same exit dialog as the toolbar's left button,
        // and closing is left to that dialog's confirm.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return false;// 返回false，由自己处理该事件
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showExitDialog() {
        // Confirming finishes without sending anything, so changes to the wheels, days and mode
        // since the last send are dropped.
        AlertDialogUtils.showTipMessageDialog(
                context, getResources().getString(R.string.text_none_save_tip), new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        finish();
                    }
                },
                null, true, R.string.text_confirm, R.string.text_cancel
        );
    }
}
