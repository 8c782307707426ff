/*
 * Collects a daily validity window and its repeat days, adds them as a VALID_TIME condition to the
 * macro held in Global.macroFullInfo, and then opens AcActionDeviceListActivity. Four looping
 * wheels give the start and end hour and minute; their positions are read directly as those
 * numbers, and each selection redraws the two labels. The repeat card opens WeekDayChooseActivity.
 * The week chooser and the device list both reply under request code 10 and are told apart by
 * whether the reply carries data. When the device list returns OK without data, this screen also
 * finishes with OK.
 */
package com.sylarex.thinker.scene.recommend.ac;

import android.app.Activity;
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
import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.SecurityModeType;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class AcValidTimePriodActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private Button delBtn;
    private WheelView hourWheel, minWheel, endHourWheel, endMinWheel;
    private CardView repeatView;
    private TextView repeatTv, startTimeTv, endTimeTv;

    /**
     * Replaced in initView by the lists from TimeUtils; the same two lists feed both the start and
     * the end wheels.
     */
    private List<String> hourList = new ArrayList<>();
    private List<String> minuteList = new ArrayList<>();

    /**
     * weekMask starts with its seven low bits set and is replaced by the week chooser's reply.
     * startMinutes and endMinutes hold minutes since midnight once a save has run.
     */
    private int startMinutes, endMinutes, weekMask = 0x7F;

    /**
     * The condition this screen last put into the macro's additions, kept so that a later save can
     * take it out again.
     */
    private ConditionInfo addedCondition;

    @Override
    public void initView() {
        toolbar = findViewById(com.sylarex.smart.v2.R.id.title);
        hourWheel = findViewById(R.id.hourWheelView);
        minWheel = findViewById(R.id.minWheelView);
        endHourWheel = findViewById(R.id.endHourWheelView);
        endMinWheel = findViewById(R.id.endMinWheelView);
        repeatView = findViewById(R.id.repeatView);
        repeatView.setOnClickListener(this);
        repeatTv = findViewById(R.id.repeatTv);
        delBtn = findViewById(R.id.delBtn);
        startTimeTv = findViewById(R.id.startTimeTv);
        endTimeTv = findViewById(R.id.endTimeTv);
        delBtn.setOnClickListener(this);
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                saveValidTime();
            }
        });
        hourList = TimeUtils.getHourList();
        minuteList = TimeUtils.getMinuteList();
        // One style object is shared by all four wheels.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.BLACK;
        style.textColor = Color.GRAY;
        style.selectedTextSize = 18;
        style.textSize = 14;
        hourWheel.setWheelAdapter(new RightWheelAdapter(context));
        hourWheel.setSkin(WheelView.Skin.Holo);
        hourWheel.setWheelData(hourList);
        hourWheel.setWheelSize(5);
        hourWheel.setStyle(style);
        hourWheel.setLoop(true);
        hourWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                updateTimeText();
            }
        });

        minWheel.setWheelAdapter(new LeftWheelAdapter(context));
        minWheel.setSkin(WheelView.Skin.Holo);
        minWheel.setWheelData(minuteList);
        minWheel.setWheelSize(5);
        minWheel.setStyle(style);
        minWheel.setLoop(true);
        minWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                updateTimeText();
            }
        });

        endHourWheel.setWheelAdapter(new RightWheelAdapter(context));
        endHourWheel.setSkin(WheelView.Skin.Holo);
        endHourWheel.setWheelData(hourList);
        endHourWheel.setWheelSize(5);
        endHourWheel.setStyle(style);
        endHourWheel.setLoop(true);
        endHourWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                updateTimeText();
            }
        });

        endMinWheel.setWheelAdapter(new LeftWheelAdapter(context));
        endMinWheel.setSkin(WheelView.Skin.Holo);
        endMinWheel.setWheelData(minuteList);
        endMinWheel.setWheelSize(5);
        endMinWheel.setStyle(style);
        endMinWheel.setLoop(true);
        endMinWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                updateTimeText();
            }
        });
        toolbar.setRightText(context.getString(R.string.next));
        delBtn.setVisibility(View.GONE);
        // The initial window runs from 00:00 to 23:59. updateTimeText is called directly so the
        // labels show it at once.
        hourWheel.setSelection(0);
        minWheel.setSelection(0);
        endHourWheel.setSelection(23);
        endMinWheel.setSelection(59);
        updateTimeText();
        // The mask is cast to a byte for getWeekText; with 0x7F no bit is lost.
        repeatTv.setText(TimeUtils.getWeekText((byte) weekMask, context));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.repeatView:
                Intent repeatIntent = new Intent();
                repeatIntent.setClass(context, WeekDayChooseActivity.class);
                // The current mask is sent so the chooser can start from it; its reply arrives in
                // onActivityResult under code 10.
                repeatIntent.putExtra("Week", weekMask);
                startActivityForResult(repeatIntent, 10);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valid_priod_time_layout);
        initView();
    }

    private void saveValidTime() {
        // Each wheel position is taken as the hour or minute itself.
        int startHour = hourWheel.getCurrentPosition();
        int startMin = minWheel.getCurrentPosition();
        int endHour = endHourWheel.getCurrentPosition();
        int endMin = endMinWheel.getCurrentPosition();
        // A window whose start and end fall on the same minute is refused. Any other pair is
        // accepted, including one that ends earlier than it starts.
        if (startHour * 60 + startMin == endHour * 60 + endMin) {
            ToastUtils.show(context, R.string.text_start_end_not_equality);
            return;
        }
        // Minutes since midnight, so 08:30 gives 510 and 22:00 gives 1320.
        startMinutes = (startHour * 60) + startMin;
        endMinutes = (endHour * 60) + endMin;
        ConditionInfo condition = new ConditionInfo(ConditionType.VALID_TIME, "", 0, "", 0, weekMask, startMinutes, endMinutes, 0, 0, SecurityModeType.NONE);
        // The condition is appended before the next screen opens. Pressing Next again replaces
        // the one added earlier.
        if (addedCondition != null) {
            Global.macroFullInfo.mAdditions.remove(addedCondition);
        }
        addedCondition = condition;
        Global.macroFullInfo.mAdditions.add(condition);
        // Shares request code 10 with the week chooser.
        startActivityForResult(new Intent(context, AcActionDeviceListActivity.class), 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                // A reply with data is read as the week chooser's answer. A reply without data is
                // taken as the device list having completed, so this screen finishes too. A data
                // reply that lacks "Week" sets the mask to 0.
                if (data != null) {
                    weekMask = data.getIntExtra("Week", 0);
                    repeatTv.setText(TimeUtils.getWeekText((byte) weekMask, context));
                } else {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        }
    }

    private void updateTimeText() {
        int startHour = hourWheel.getCurrentPosition();
        int startMin = minWheel.getCurrentPosition();
        int endHour = endHourWheel.getCurrentPosition();
        int endMin = endMinWheel.getCurrentPosition();
        // An end earlier than the start is shown as falling on the next day. For example, 22:00 to
        // 06:00 compares 1320 with 360 and adds the next-day text.
        boolean endByNextDay = (startHour * 60 + startMin) > (endHour * 60 + endMin);

        // Single digits get a leading zero, so hour 7 and minute 5 show as 07:05.
        String start = context.getString(R.string.text_start_time) +
                ((startHour < 10) ? "0" : "") + startHour + ":" +
                ((startMin < 10) ? "0" : "") + startMin;
        String end = context.getString(R.string.text_end_time) +
                ((endHour < 10) ? "0" : "") + endHour + ":" +
                ((endMin < 10) ? "0" : "") + endMin +
                (endByNextDay ? context.getString(R.string.text_next_day) : "");
        startTimeTv.setText(start);
        endTimeTv.setText(end);
    }

}
