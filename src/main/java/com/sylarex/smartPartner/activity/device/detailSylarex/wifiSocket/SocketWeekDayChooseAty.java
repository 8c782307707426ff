/*
 * Edits a weekly repeat schedule stored as a seven-bit mask, with bit 0 for Monday through bit 6
 * for Sunday. The mask arrives as the "Week" intent extra, applyWeekMask decodes it into seven
 * checked flags and row selection states, and onClick toggles those flags. The "one time" row
 * holds no flag of its own: it is shown selected exactly when no day is checked, and tapping it
 * clears every day. submitWeek rebuilds the mask from the flags and returns it under "Week" with
 * RESULT_OK, whether the user confirms from the toolbar or leaves with the back key.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wifiSocket;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.smart.v2.R;

/**
 * Wifi插座星期选择
 */
public class SocketWeekDayChooseAty extends BaseActivity{

    private CommonToolbar toolbar;
    /**
     * 一次 RelativeLayout
     */
    private RelativeLayout oneTimeLayout;
    /**
     * 周一 RelativeLayout
     */
    private RelativeLayout mondayLayout;
    /**
     * 周二 RelativeLayout
     */
    private RelativeLayout tuesdayLayout;
    /**
     * 周三 RelativeLayout
     */
    private RelativeLayout wensdayLayout;
    /**
     * 周四 RelativeLayout
     */
    private RelativeLayout thursdayLayout;
    /**
     * 周五 RelativeLayout
     */
    private RelativeLayout fridayLayout;
    /**
     * 周六 RelativeLayout
     */
    private RelativeLayout saturdayLayout;
    /**
     * 周日 RelativeLayout
     */
    private RelativeLayout sundayLayout;
    /**
     * 一次 ImageView
     */
    private ImageView oneTimeImgv;
    /**
     * 周一 ImageView
     */
    private ImageView mondayImgv;
    /**
     * 周二 ImageView
     */
    private ImageView tuesdayImgv;
    /**
     * 周三 ImageView
     */
    private ImageView wensdayImgv;
    /**
     * 周四 ImageView
     */
    private ImageView thursdayImgv;
    /**
     * 周五 ImageView
     */
    private ImageView fridayImgv;
    /**
     * 周六 ImageView
     */
    private ImageView saturdayImgv;
    /**
     * 周日 ImageView
     */
    private ImageView sundayImgv;
    /**
     * 周期
     */
    private int week;

    /**
     * 是否选中
     */
    private boolean mondayChecked = false;
    private boolean tuesdayChecked = false;
    private boolean wensdayChecked = false;
    private boolean thursdayChecked = false;
    private boolean fridayChecked = false;
    private boolean saturdayChecked = false;
    private boolean sundayChecked = false;

    /**
     * Per-day mask contributions. submitWeek sets each one to the day's bit or 0 and adds them up
     * to get the result.
     */
    private int mondayBit;
    private int tuesdayBit;
    private int wensdayBit;
    private int thursdayBit;
    private int fridayBit;
    private int saturdayBit;
    private int sundayBit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sylarex.smart.v2.R.layout.activity_socket_weekday_choose);
        // A missing extra gives 0, meaning no day checked, which shows the "one time" row as
        // selected.
        week = getIntent().getIntExtra("Week", 0);
        initView();
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        oneTimeLayout = findViewById(com.sylarex.smart.v2.R.id.oneTimeLayout);
        oneTimeImgv = findViewById(com.sylarex.smart.v2.R.id.onTimeImgv);
        mondayLayout = findViewById(com.sylarex.smart.v2.R.id.mondayLayout);
        mondayImgv = findViewById(com.sylarex.smart.v2.R.id.mondayImgv);
        tuesdayLayout = findViewById(com.sylarex.smart.v2.R.id.tuesdayLayout);
        tuesdayImgv = findViewById(com.sylarex.smart.v2.R.id.tuesdayImgv);
        wensdayLayout = findViewById(com.sylarex.smart.v2.R.id.wensdayLayout);
        wensdayImgv = findViewById(com.sylarex.smart.v2.R.id.wensdayImgv);
        thursdayLayout = findViewById(com.sylarex.smart.v2.R.id.thurdayLayout);
        thursdayImgv = findViewById(com.sylarex.smart.v2.R.id.thurdayImgv);
        fridayLayout = findViewById(com.sylarex.smart.v2.R.id.fridayLayout);
        fridayImgv = findViewById(com.sylarex.smart.v2.R.id.fridayImgv);
        saturdayLayout = findViewById(com.sylarex.smart.v2.R.id.saturdayLayout);
        saturdayImgv = findViewById(com.sylarex.smart.v2.R.id.saturdayImgv);
        sundayLayout = findViewById(com.sylarex.smart.v2.R.id.sundayLayout);
        sundayImgv = findViewById(com.sylarex.smart.v2.R.id.sundayImgv);

        // All eight rows route to this activity's onClick, which tells them apart by view id.
        oneTimeLayout.setOnClickListener(this);
        mondayLayout.setOnClickListener(this);
        tuesdayLayout.setOnClickListener(this);
        wensdayLayout.setOnClickListener(this);
        thursdayLayout.setOnClickListener(this);
        fridayLayout.setOnClickListener(this);
        saturdayLayout.setOnClickListener(this);
        sundayLayout.setOnClickListener(this);

        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                submitWeek();
            }
        });
        // This must come after the findViewById calls because applyWeekMask sets selection on the
        // image views. The byte cast keeps the low eight bits, and only bits 0 to 6 are tested.
        applyWeekMask((byte) week);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // "One time" is not a toggle: it always ends up selected and clears every day flag, so
        // tapping it twice changes nothing more.
        if (v.getId() == com.sylarex.smart.v2.R.id.oneTimeLayout) {
            oneTimeImgv.setSelected(true);
            mondayChecked = false;
            mondayImgv.setSelected(false);
            tuesdayChecked = false;
            tuesdayImgv.setSelected(false);
            wensdayChecked = false;
            wensdayImgv.setSelected(false);
            thursdayChecked = false;
            thursdayImgv.setSelected(false);
            fridayChecked = false;
            fridayImgv.setSelected(false);
            saturdayChecked = false;
            saturdayImgv.setSelected(false);
            sundayChecked = false;
            sundayImgv.setSelected(false);
        } else {
            // Each day row flips its own flag and mirrors the new value on its image.
            switch (v.getId()) {
                case com.sylarex.smart.v2.R.id.mondayLayout:
                    mondayChecked = !mondayChecked;
                    mondayImgv.setSelected(mondayChecked);
                    break;
                case com.sylarex.smart.v2.R.id.tuesdayLayout:
                    tuesdayChecked = !tuesdayChecked;
                    tuesdayImgv.setSelected(tuesdayChecked);
                    break;
                case com.sylarex.smart.v2.R.id.wensdayLayout:
                    wensdayChecked = !wensdayChecked;
                    wensdayImgv.setSelected(wensdayChecked);
                    break;
                case com.sylarex.smart.v2.R.id.thurdayLayout:
                    thursdayChecked = !thursdayChecked;
                    thursdayImgv.setSelected(thursdayChecked);
                    break;
                case com.sylarex.smart.v2.R.id.fridayLayout:
                    fridayChecked = !fridayChecked;
                    fridayImgv.setSelected(fridayChecked);
                    break;
                case com.sylarex.smart.v2.R.id.saturdayLayout:
                    saturdayChecked = !saturdayChecked;
                    saturdayImgv.setSelected(saturdayChecked);
                    break;
                case com.sylarex.smart.v2.R.id.sundayLayout:
                    sundayChecked = !sundayChecked;
                    sundayImgv.setSelected(sundayChecked);
                    break;
                default:
                    break;
            }
            // The "one time" indicator is recomputed after every day tap. For example, unchecking
            // the last checked day selects it again.
            oneTimeImgv.setSelected(!(mondayChecked || tuesdayChecked ||
                    wensdayChecked || thursdayChecked || fridayChecked || saturdayChecked || sundayChecked));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key submits exactly like the toolbar button, so leaving this way still returns
        // RESULT_OK with the current mask. Other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            submitWeek();
            return true;
        }
        return false;
    }

    private void submitWeek() {
        mondayBit = mondayChecked ? 1 : 0;                          // 000 0001
        tuesdayBit = tuesdayChecked ? 1 << 1 : 0;                   // 000 0010
        wensdayBit = wensdayChecked ? 1 << 2 : 0;                   // 000 0100
        thursdayBit = thursdayChecked ? 1 << 3 : 0;                 // 000 1000
        fridayBit = fridayChecked ? 1 << 4 : 0;                     // 001 0000
        saturdayBit = saturdayChecked ? 1 << 5 : 0;                 // 010 0000
        sundayBit = sundayChecked ? 1 << 6 : 0;                     // 100 0000
        // Each day has a distinct bit, so the sum equals a bitwise OR. For example, Monday,
        // Wednesday and Sunday give 1 + 4 + 64 = 69, and no checked day gives 0, the "one time"
        // case.
        week = mondayBit + tuesdayBit + wensdayBit + thursdayBit + fridayBit + saturdayBit + sundayBit;
        Intent data = new Intent();
        // The same "Week" key read in onCreate carries the mask back, so the caller can feed the
        // result straight into a later launch.
        data.putExtra("Week", week);
        setResult(RESULT_OK, data);
        finish();
    }

    private void applyWeekMask(byte week) {
        // Each test isolates one bit. For example, 69 (0x45) sets Monday, Wednesday and Sunday.
        // Flags are only ever set to true here and rely on their false initial values, so this is
        // meant to run once, from initView.
        if ((byte) (week & 0x01) == 0x01) {
            mondayChecked = true;
        }
        if ((byte) (week & 0x02) == 0x02) {
            tuesdayChecked = true;
        }
        if ((byte) (week & 0x04) == 0x04) {
            wensdayChecked = true;
        }
        if ((byte) (week & 0x08) == 0x08) {
            thursdayChecked = true;
        }
        if ((byte) (week & 0x10) == 0x10) {
            fridayChecked = true;
        }
        if ((byte) (week & 0x20) == 0x20) {
            saturdayChecked = true;
        }
        if ((byte) (week & 0x40) == 0x40) {
            sundayChecked = true;
        }
        // Once the flags are decoded, the views are synced to them, with "one time" selected only
        // when the mask had no day bits.
        oneTimeImgv.setSelected(!(mondayChecked || tuesdayChecked ||
                wensdayChecked || thursdayChecked || fridayChecked || saturdayChecked || sundayChecked));
        mondayImgv.setSelected(mondayChecked);
        tuesdayImgv.setSelected(tuesdayChecked);
        wensdayImgv.setSelected(wensdayChecked);
        thursdayImgv.setSelected(thursdayChecked);
        fridayImgv.setSelected(fridayChecked);
        saturdayImgv.setSelected(saturdayChecked);
        sundayImgv.setSelected(sundayChecked);

        mondayBit = mondayChecked ? 1 : 0;
        tuesdayBit = thursdayChecked ? 1 << 1 : 0;
        wensdayBit = wensdayChecked ? 1 << 2 : 0;
        thursdayBit = thursdayChecked ? 1 << 3 : 0;
        fridayBit = fridayChecked ? 1 << 4 : 0;
        saturdayBit = saturdayChecked ? 1 << 5 : 0;
        sundayBit = sundayChecked ? 1 << 6 : 0;
    }
}
