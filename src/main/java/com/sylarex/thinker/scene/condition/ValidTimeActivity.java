/*
 * Edits a single time-of-day trigger for the scene held in Global.macroFullInfo. Two looping
 * wheels pick the hour and minute, a card opens WeekDayChooseActivity to pick the repeat mask, and
 * the toolbar's right button stores a TIMER ConditionInfo. onCreate reads the intent extras before
 * initView, because initView uses them to choose the starting time, the toolbar text and whether
 * the delete button shows. In edit mode the values come from Global.editConInfo and the saved
 * trigger replaces the one in mTriggers at editPosition. Otherwise the trigger is appended, and
 * SceneInfoDetailActivity is opened next unless this screen came from the scene detail page.
 */
package com.sylarex.thinker.scene.condition;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.thinker.timing.WeekDayChooseActivity;
import com.sylarex.smartPartner.adapter.wheel.LeftWheelAdapter;
import com.sylarex.smartPartner.adapter.wheel.RightWheelAdapter;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.TimeUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.scene.SceneInfoDetailActivity;
import com.sylarex.thinker.utils.NewSceneUtil;
import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.SecurityModeType;
import com.sylarex.smart.v2.R;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ValidTimeActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private TextView repeatText;
    private Button deleteButton;

    private boolean editMode;
    private int editPosition;
    /**
     * Minutes since midnight, taken as the hour wheel position times 60 plus the minute wheel
     * position; for example, 07:30 gives 450.
     */
    private int timeMinutes;
    private List<String> hourList = new ArrayList<String>();
    private List<String> minuteList = new ArrayList<String>();

    private WheelView hourWheel;
    private WheelView minWheel;

    /**
     * Repeat mask exchanged with WeekDayChooseActivity through the Week extra and stored in the
     * condition's week field; 127 has its low seven bits set, and the value is cast to byte for
     * getWeekText, so only its low eight bits reach the text.
     */
    private int weekMask = 127;

    /**
     * Set from the isFromSceneDetailPage extra; when true, a new trigger only returns to the
     * caller instead of opening SceneInfoDetailActivity, and the toolbar shows the finish text
     * rather than next.
     */
    private boolean fromSceneDetail;

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title);
        hourWheel = findViewById(com.sylarex.smart.v2.R.id.hourWheelView);
        minWheel = findViewById(com.sylarex.smart.v2.R.id.minWheelView);
        CardView repeatView = findViewById(com.sylarex.smart.v2.R.id.repeatView);
        repeatView.setOnClickListener(this);
        repeatText = findViewById(com.sylarex.smart.v2.R.id.repeatTv);
        deleteButton = (Button) findViewById(com.sylarex.smart.v2.R.id.delBtn);
        deleteButton.setOnClickListener(this);

        //右侧确定按钮
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // Uses the wheel positions, not the item text, as the hour and minute values;
                // positions 7 and 30 give 7*60+30 = 450.
                timeMinutes = hourWheel.getCurrentPosition() * 60 + minWheel.getCurrentPosition();
                Log.e("mTime", "hourWheelView.getCurrentPosition() =  "
                        + hourWheel.getCurrentPosition() + " ; minWheelView.getCurrentPosition() = "
                        + minWheel.getCurrentPosition() + " ;saveCondition: " + timeMinutes);
                // A timer must not clash with any valid-time period already set
                for (ConditionInfo info : Global.macroFullInfo.mAdditions) {
                    // Only VALID_TIME additions are checked; the first one for which
                    // hasTimeConflict returns true aborts the save, leaving the activity open with
                    // nothing stored.
                    if (info.mType == ConditionType.VALID_TIME
                            && NewSceneUtil.hasTimeConflict(context, info.mBegin, info.mEnd, timeMinutes, true)) {
                        return;
                    }
                }
                // Only the time and week fields carry data for a TIMER; the begin and end fields
                // stay 0.
                ConditionInfo conditionInfo = new ConditionInfo(ConditionType.TIMER, "", 0, "", timeMinutes, weekMask, 0,
                        0, 0, 0, SecurityModeType.NONE);
                if (editMode) {
                    // Replacing in place keeps the trigger at its position in the list;
                    // editPosition comes from the editPos extra and defaults to 0.
                    Global.macroFullInfo.mTriggers.set(editPosition, conditionInfo);
                } else {
                    Global.macroFullInfo.mTriggers.add(conditionInfo);
                    // When a trigger is created from outside the detail page, the scene detail
                    // screen is started next, and this activity still finishes below.
                    if (!fromSceneDetail) {
                        startActivity(new Intent(context, SceneInfoDetailActivity.class));
                    }
                }
                setResult(RESULT_OK);
                finish();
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
        mWheelView.setWheelSize(5);
        mWheelView.setStyle(wheelViewStyle);
        mWheelView.setLoop(true);
        // The selection listeners do nothing; the time is read from the wheel positions only when
        // the toolbar button is pressed.
        mWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            public void onItemSelected(int position, Object o) {
            }
        });
        mWheelView = minWheel;
        mWheelView.setWheelAdapter(new LeftWheelAdapter(context));
        mWheelView.setSkin(WheelView.Skin.Holo);
        mWheelView.setWheelData(minuteList);
        mWheelView.setWheelSize(5);
        mWheelView.setStyle(wheelViewStyle);
        mWheelView.setLoop(true);
        mWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            public void onItemSelected(int position, Object o) {
            }
        });

        int hour = 0;
        int minute = 0;
        if (editMode) {
            toolbar.setRightText(context.getString(com.sylarex.smart.v2.R.string.finish));
            timeMinutes = Global.editConInfo.mTime;
            weekMask = Global.editConInfo.mWeek;
            hour = timeMinutes / 60;
            // Same as timeMinutes % 60; for example, 450 splits into hour 7 and minute 30.
            minute = timeMinutes - hour * 60;
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            if (fromSceneDetail) {
                toolbar.setRightText(context.getString(com.sylarex.smart.v2.R.string.finish));
            } else {
                toolbar.setRightText(context.getString(com.sylarex.smart.v2.R.string.next));
            }
            deleteButton.setVisibility(View.GONE);
            // A new trigger starts at the current local time, so the wheels open on the present
            // time rather than on 00:00.
            Calendar ca = Calendar.getInstance();
            // 获取现在的时间（小时）
            hour = ca.get(Calendar.HOUR_OF_DAY);
            minute = ca.get(Calendar.MINUTE);
        }

        // Selection comes after setWheelData, because the positions index into the lists attached
        // above.
        hourWheel.setSelection(hour);
        minWheel.setSelection(minute);

        repeatText.setText(TimeUtils.getWeekText((byte) weekMask, context));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is the one onClick uses to start WeekDayChooseActivity.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            if (data != null) {
                // A result without the Week extra yields 0, which becomes the new mask.
                weekMask = data.getIntExtra("Week", 0);
                repeatText.setText(TimeUtils.getWeekText((byte) weekMask, context));
            } else {
                setResult(RESULT_OK);
                finish();
            }

        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case com.sylarex.smart.v2.R.id.delBtn:
                // The delete button is visible only in edit mode; removal waits for the dialog's
                // confirm button.
                AlertDialogUtils.showTipResDialog(context, com.sylarex.smart.v2.R.string.text_confirm_del_con,
                        new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                // editPosition is an int, so this removes by index, not by object.
                                Global.macroFullInfo.mTriggers.remove(editPosition);
                                ValidTimeActivity.this.setResult(RESULT_OK);
                                ValidTimeActivity.this.finish();
                            }
                        }, null, true, com.sylarex.smart.v2.R.string.text_confirm, com.sylarex.smart.v2.R.string.text_cancel);
                break;
            case com.sylarex.smart.v2.R.id.repeatView:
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
        setContentView(com.sylarex.smart.v2.R.layout.activity_valid_time_layout);
        // These extras are read before initView, because initView branches on them.
        editMode = this.getIntent().getBooleanExtra("isEdit", false);
        editPosition = this.getIntent().getIntExtra("editPos", 0);
        fromSceneDetail = getIntent().getBooleanExtra("isFromSceneDetailPage", false);
        initView();
    }

}
