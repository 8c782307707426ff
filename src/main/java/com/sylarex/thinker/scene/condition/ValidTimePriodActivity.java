/*
 * Edits a valid-time period condition for the scene held in Global.macroFullInfo. Four looping
 * wheels pick the begin and end hour and minute, two text views mirror the choice and mark an end
 * that falls on the next day, and a card opens WeekDayChooseActivity to pick the repeat mask. The
 * toolbar button runs saveCondition, which rejects equal begin and end times and checks each TIMER
 * trigger through NewSceneUtil.hasTimeConflict. It then stores a VALID_TIME ConditionInfo in
 * mAdditions, replacing the entry at editPosition in edit mode and appending it otherwise. In edit
 * mode the wheels start from Global.editConInfo; a new period starts as 00:00 to 23:59.
 */
package com.sylarex.thinker.scene.condition;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.thinker.timing.WeekDayChooseActivity;
import com.sylarex.smartPartner.adapter.wheel.LeftWheelAdapter;
import com.sylarex.smartPartner.adapter.wheel.RightWheelAdapter;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.TimeUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.utils.NewSceneUtil;
import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.SecurityModeType;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ValidTimePriodActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private TextView repeatText;
    private Button deleteButton;

    private boolean editMode;
    private int editPosition;
    /**
     * Begin and end of the period in minutes since midnight; the end may be smaller than the
     * begin, which the labels show as ending on the next day.
     */
    private int beginMinutes;
    private int endMinutes;
    private List<String> hourList = new ArrayList<String>();
    private List<String> minuteList = new ArrayList<String>();

    private WheelView hourWheel;
    private WheelView minWheel;
    private WheelView endHourWheel;
    private WheelView endMinWheel;

    /**
     * Repeat mask exchanged with WeekDayChooseActivity; it starts at 127 and is cast to byte when
     * passed to getWeekText for display.
     */
    private int weekMask = 127;
    private TextView startTimeText = null;
    private TextView endTimeText = null;

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(com.sylarex.smart.v2.R.id.title);
        hourWheel = findViewById(R.id.hourWheelView);
        minWheel = findViewById(R.id.minWheelView);
        endHourWheel = findViewById(R.id.endHourWheelView);
        endMinWheel = findViewById(R.id.endMinWheelView);
        CardView repeatView = findViewById(R.id.repeatView);
        repeatView.setOnClickListener(this);
        repeatText = findViewById(R.id.repeatTv);
        deleteButton = (Button) findViewById(R.id.delBtn);
        startTimeText = (TextView) findViewById(R.id.startTimeTv);
        endTimeText = (TextView) findViewById(R.id.endTimeTv);
        deleteButton.setOnClickListener(this);

        //右侧确定按钮
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                saveCondition();
            }
        });


        hourList = TimeUtils.getHourList();
        minuteList = TimeUtils.getMinuteList();

        WheelView mWheelView = hourWheel;
        WheelView.WheelViewStyle wheelViewStyle = new WheelView.WheelViewStyle();
        wheelViewStyle.selectedTextColor = Color.BLACK;
        wheelViewStyle.textColor = Color.GRAY;
        wheelViewStyle.selectedTextSize = 18;
        wheelViewStyle.textSize = 14;
        //初始化时间
        mWheelView.setWheelAdapter(new RightWheelAdapter(context));
        mWheelView.setSkin(WheelView.Skin.Holo);
        mWheelView.setWheelData(hourList);
        mWheelView.setWheelSize(3);
        mWheelView.setStyle(wheelViewStyle);
        mWheelView.setLoop(true);
        // Every wheel change rebuilds both time labels, so the next-day marker follows the current
        // choice.
        mWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            public void onItemSelected(int position, Object o) {
                refreshTimeText();
            }
        });
        mWheelView = minWheel;
        mWheelView.setWheelAdapter(new LeftWheelAdapter(context));
        mWheelView.setSkin(WheelView.Skin.Holo);
        mWheelView.setWheelData(minuteList);
        mWheelView.setWheelSize(3);
        mWheelView.setStyle(wheelViewStyle);
        mWheelView.setLoop(true);
        mWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {

            public void onItemSelected(int position, Object o) {
                refreshTimeText();
            }
        });



        // The end wheels reuse the same style object and the same hour and minute lists as the
        // begin wheels.
        WheelView endHourWheelView = endHourWheel;
        endHourWheelView.setWheelAdapter(new RightWheelAdapter(context));
        endHourWheelView.setSkin(WheelView.Skin.Holo);
        endHourWheelView.setWheelData(hourList);
        endHourWheelView.setWheelSize(3);
        endHourWheelView.setStyle(wheelViewStyle);
        endHourWheelView.setLoop(true);
        endHourWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            public void onItemSelected(int position, Object o) {
                refreshTimeText();
            }
        });
        endHourWheelView = endMinWheel;
        endHourWheelView.setWheelAdapter(new LeftWheelAdapter(context));
        endHourWheelView.setSkin(WheelView.Skin.Holo);
        endHourWheelView.setWheelData(minuteList);
        endHourWheelView.setWheelSize(3);
        endHourWheelView.setStyle(wheelViewStyle);
        endHourWheelView.setLoop(true);
        endHourWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            public void onItemSelected(int position, Object o) {
                refreshTimeText();
            }
        });


        int beginHour = 0;
        int beginMin = 0;
        // A new period defaults to the whole day, 00:00 to 23:59.
        int endHour = 23;
        int endMin = 59;
        if (editMode) {
            beginMinutes = Global.editConInfo.mBegin;
            endMinutes = Global.editConInfo.mEnd;
            weekMask = Global.editConInfo.mWeek;
            beginHour = beginMinutes / 60;
            // For example, a stored begin of 1330 splits into hour 22 and minute 10.
            beginMin = beginMinutes % 60;
            endHour = endMinutes / 60;
            endMin = endMinutes % 60;
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        hourWheel.setSelection(beginHour);
        minWheel.setSelection(beginMin);
        endHourWheel.setSelection(endHour);
        endMinWheel.setSelection(endMin);

        // Fills the labels from the selections just set, without waiting for a wheel change.
        refreshTimeText();
        repeatText.setText(TimeUtils.getWeekText((byte) weekMask, context));
    }

    /**
     * Builds the start and end labels as zero-padded HH:mm from the wheel positions, adding the
     * next-day string when the begin comes after the end.
     */
    private void refreshTimeText() {
        int beginHour = hourWheel.getCurrentPosition();
        int beginMin = minWheel.getCurrentPosition();
        int endHour = endHourWheel.getCurrentPosition();
        int endMin = endMinWheel.getCurrentPosition();
        // For example, 22:00 to 06:00 compares 1320 with 360, so the end is marked as next day;
        // equal times are not marked here, and saveCondition refuses them.
        boolean isNextDay = beginHour*60 + beginMin > endHour*60 + endMin;

        StringBuilder startStr = new StringBuilder();
        startStr.append(context.getString(R.string.text_start_time));
        // Pads single digits, so 7 shows as 07.
        startStr.append(beginHour < 10 ? "0" : "");
        startStr.append(beginHour);
        startStr.append(":");
        startStr.append(beginMin < 10 ? "0" : "");
        startStr.append(beginMin);
        StringBuilder endStr = new StringBuilder();
        endStr.append(context.getString(R.string.text_end_time));
        endStr.append(endHour < 10 ? "0" : "");
        endStr.append(endHour);
        endStr.append(":");
        endStr.append(endMin < 10 ? "0" : "");
        endStr.append(endMin);
        endStr.append(isNextDay ? context.getString(R.string.text_next_day) : "");
        startTimeText.setText(startStr.toString());
        endTimeText.setText(endStr.toString());
    }

    private void saveCondition() {
        int beginHour = hourWheel.getCurrentPosition();
        int beginMin = minWheel.getCurrentPosition();
        int endHour = endHourWheel.getCurrentPosition();
        int endMin = endMinWheel.getCurrentPosition();
        // A period whose begin and end are the same is refused with a toast before anything is
        // stored.
        if (beginHour == endHour && beginMin == endMin) {
            ToastUtils.show(context, R.string.text_start_end_not_equality);
            return;
        }

        // For example, a begin of 22:00 and an end of 06:00 store 1320 and 360; the end is not
        // adjusted for crossing midnight.
        beginMinutes = beginHour * 60 + beginMin;
        endMinutes = endHour * 60 + endMin;

        // The period must not clash with any timer trigger already set
        for (ConditionInfo info : Global.macroFullInfo.mTriggers) {
            // Only TIMER triggers are checked, each by its stored time; the first conflict aborts
            // without storing anything or finishing.
            if (info.mType == ConditionType.TIMER
                    && NewSceneUtil.hasTimeConflict(context, beginMinutes, endMinutes, info.mTime, false)) {
                return;
            }
        }

        // The time field stays 0; the period is carried in the begin and end fields.
        ConditionInfo conditionInfo = new ConditionInfo(ConditionType.VALID_TIME, "", 0, "", 0,
                weekMask, beginMinutes, endMinutes, 0, 0, SecurityModeType.NONE);
        if (editMode) {
            // Editing replaces the entry at editPosition, so its place in mAdditions is kept.
            Global.macroFullInfo.mAdditions.set(editPosition, conditionInfo);
        } else {
            Global.macroFullInfo.mAdditions.add(conditionInfo);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10 matches the request code onClick uses to start WeekDayChooseActivity.
        if (requestCode == 10 && resultCode == RESULT_OK) {

            if (data != null) {
                // A result without the Week extra sets the mask to 0.
                weekMask = data.getIntExtra("Week", 0);
                repeatText.setText(TimeUtils.getWeekText((byte) weekMask, context));
            } else {
                // An OK result that carries no intent closes this screen with OK as well.
                setResult(RESULT_OK);
                finish();
            }

        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Unlike the timer screen, deletion here happens at once with no confirmation dialog,
            // removing by index from mAdditions.
            case R.id.delBtn:
                Global.macroFullInfo.mAdditions.remove(editPosition);
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.repeatView:
                Intent intent = new Intent();
                intent.setClass(context, WeekDayChooseActivity.class);
                intent.putExtra("Week", weekMask);
                startActivityForResult(intent, 10);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valid_priod_time_layout);
        // Read before initView, which uses editMode to choose between editConInfo and the full-day
        // default.
        editMode = this.getIntent().getBooleanExtra("isEdit", false);
        editPosition = this.getIntent().getIntExtra("editPos", 0);
        getIntent().getBooleanExtra("isFromSceneDetailPage", false);
        initView();
    }

}
