/*
 * Lets the user pick a daily time window and a set of repeat days for a notification, then hands
 * them back to the caller. onCreate reads the window from the StartTime and EndTime extras as
 * minutes since midnight, and reads the days from the Week extra. initView splits these values
 * across four looping wheels and two summary labels. The toolbar's right button runs submitTime,
 * which returns the same three keys with RESULT_OK. The repeat card opens a day chooser with
 * request code 10, and onActivityResult stores its answer in weekMask so that a later submit
 * carries it.
 */
package com.sylarex.smartPartner.activity.device.slave.notification;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.thinker.timing.WeekDayChooseActivity;
import com.sylarex.smartPartner.adapter.wheel.LeftWheelAdapter;
import com.sylarex.smartPartner.adapter.wheel.RightWheelAdapter;
import com.sylarex.smartPartner.utils.TimeUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SlaveNotifyValidTimeSetActivity extends BaseActivity {
    private WheelView hourWheel, minWheel, endHourWheel, endMinWheel;
    private TextView startTimeText, endTimeText, repeatText;
    private CardView repeatView;
    private CommonToolbar toolbar;

    /**
     * startTime and endTime hold minutes since midnight, e.g. 450 for 7:30. The initial weekMask
     * of 127 is overwritten in onCreate, where a missing Week extra yields 0.
     */
    private int startTime, endTime, weekMask = 127;
    /**
     * Filled from TimeUtils in initView. The hour list feeds both hour wheels and the minute list
     * feeds both minute wheels.
     */
    private List<String> hourData = new ArrayList<>(), minuteData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slave_notify_valid_time_set_layout);

        startTime = getIntent().getIntExtra("StartTime", 0);
        endTime = getIntent().getIntExtra("EndTime", 0);
        weekMask = getIntent().getIntExtra("Week", 0);
        initView();
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        hourWheel = findViewById(R.id.hourWheelView);
        minWheel = findViewById(R.id.minWheelView);
        endHourWheel = findViewById(R.id.endHourWheelView);
        endMinWheel = findViewById(R.id.endMinWheelView);
        repeatView = findViewById(R.id.repeatView);
        repeatView.setOnClickListener(this);
        repeatText = findViewById(R.id.repeatTv);
        startTimeText = findViewById(R.id.startTimeTv);
        endTimeText = findViewById(R.id.endTimeTv);
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                submitTime();
            }
        });
        hourData = TimeUtils.getHourList();
        minuteData = TimeUtils.getMinuteList();
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.BLACK;
        style.textColor = Color.GRAY;
        style.selectedTextSize = 18;
        style.textSize = 14;

        hourWheel.setWheelAdapter(new RightWheelAdapter(context));
        hourWheel.setSkin(WheelView.Skin.Holo);
        hourWheel.setWheelData(hourData);
        hourWheel.setWheelSize(5);
        hourWheel.setStyle(style);
        hourWheel.setLoop(true);
        hourWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int p, Object o) {

            }
        });
        minWheel.setWheelAdapter(new LeftWheelAdapter(context));
        minWheel.setSkin(WheelView.Skin.Holo);
        minWheel.setWheelData(minuteData);
        minWheel.setWheelSize(5);
        minWheel.setStyle(style);
        minWheel.setLoop(true);
        minWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int p, Object o) {

            }
        });
        endHourWheel.setWheelAdapter(new RightWheelAdapter(context));
        endHourWheel.setSkin(WheelView.Skin.Holo);
        endHourWheel.setWheelData(hourData);
        endHourWheel.setWheelSize(5);
        endHourWheel.setStyle(style);
        endHourWheel.setLoop(true);
        endHourWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int p, Object o) {

            }
        });
        endMinWheel.setWheelAdapter(new LeftWheelAdapter(context));
        endMinWheel.setSkin(WheelView.Skin.Holo);
        endMinWheel.setWheelData(minuteData);
        endMinWheel.setWheelSize(5);
        endMinWheel.setStyle(style);
        endMinWheel.setLoop(true);
        endMinWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int p, Object o) {

            }
        });
        // Wheel positions are treated as the hour and minute values themselves, here and in
        // submitTime. So 450 minutes selects position 7 on the hour wheel and position 30 on the
        // minute wheel.
        int startHour = startTime / 60, startMin = startTime % 60;
        int endHour = endTime / 60, endMin = endTime % 60;
        hourWheel.setSelection(startHour);
        minWheel.setSelection(startMin);
        endHourWheel.setSelection(endHour);
        endMinWheel.setSelection(endMin);
        // A start later than the end means the window runs past midnight. For example, 22:00 to
        // 6:00 gives 1320 > 360, and the end label then gets the next-day suffix.
        boolean nextDay = startHour * 60 + startMin > endHour * 60 + endMin;
        startTimeText.setText(String.format(context.getString(R.string.text_addition_start_time), startHour + ":" + startMin));
        endTimeText.setText(String.format(context.getString(R.string.text_addition_end_time), endHour + ":" + endMin + (nextDay ? context.getString(R.string.text_next_day) : "")));
        // The cast keeps only the low eight bits of the mask before it is turned into text.
        repeatText.setText(TimeUtils.getWeekText((byte) weekMask, context));
    }

    /**
     * Rejects a zero-length window with a toast and leaves the screen open. An end earlier than
     * the start is accepted as an overnight window, so 23:15 to 7:00 returns StartTime 1395,
     * EndTime 420 and the current weekMask.
     */
    private void submitTime() {
        int startHour = hourWheel.getCurrentPosition();
        int startMin = minWheel.getCurrentPosition();
        int endHour = endHourWheel.getCurrentPosition();
        int endMin = endMinWheel.getCurrentPosition();
        if (startHour * 60 + startMin == endHour * 60 + endMin) {
            ToastUtils.show(context, R.string.text_start_end_not_equality);
            return;
        }
        startTime = startHour * 60 + startMin;
        endTime = endHour * 60 + endMin;
        Intent intent = new Intent();
        intent.putExtra("StartTime", startTime);
        intent.putExtra("EndTime", endTime);
        intent.putExtra("Week", weekMask);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * Only a confirmed result from the chooser launched in onClick with request code 10 updates
     * the mask. A cancelled chooser leaves the previous days and label in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == RESULT_OK && data != null) {
            weekMask = data.getIntExtra("Week", 0);
            repeatText.setText(TimeUtils.getWeekText((byte) weekMask, context));
        }
    }

    /**
     * The base class handles the click first. The chooser receives the current mask under the same
     * Week key that onActivityResult reads back.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.repeatView) {
            Intent intent = new Intent();
            intent.setClass(context, WeekDayChooseActivity.class);
            intent.putExtra("Week", weekMask);
            startActivityForResult(intent, 10);
        }
    }
}
