/*
 * Lets the user pick which weekdays a timing repeats on, held as a seven-bit mask in which "one
 * time" means no day is set. The mask arrives in the "Week" extra, and applyWeekMask turns it into
 * per-day flags and selected images. onClick toggles those flags, and finishWithResult sums them
 * back into a mask returned as the "Week" extra with RESULT_OK. Both toolbar buttons finish with a
 * result, so leaving by either one returns the current selection.
 */
package com.sylarex.thinker.timing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.smart.v2.R;

public class WeekDayChooseActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private RelativeLayout oneTimeLayout;
    private ImageView oneTimeImage;
    private RelativeLayout mondayLayout;
    private ImageView mondayImage;
    private RelativeLayout tuesdayLayout;
    private ImageView tuesdayImage;
    private RelativeLayout wednesdayLayout;
    private ImageView wednesdayImage;
    private RelativeLayout thursdayLayout;
    private ImageView thursdayImage;
    private RelativeLayout fridayLayout;
    private ImageView fridayImage;
    private RelativeLayout saturdayLayout;
    private ImageView saturdayImage;
    private RelativeLayout sundayLayout;
    private ImageView sundayImage;
    /**
     * Holds the incoming mask, 0 when the extra is absent; finishWithResult overwrites it with the
     * outgoing mask.
     */
    private int week;

    /**
     * Per-day contributions to the mask, each either 0 or that day's own bit. finishWithResult
     * recomputes all of them from the selected flags before summing.
     */
    private int mondayBit;
    private int tuesdayBit;
    private int wednesdayBit;
    private int thursdayBit;
    private int fridayBit;
    private int saturdayBit;
    private int sundayBit;

    /**
     * These flags are the source of the returned mask, and the images only mirror them. One time
     * has no flag of its own; only its image shows it.
     */
    private boolean mondaySelected = false;
    private boolean tuesdaySelected = false;
    private boolean wednesdaySelected = false;
    private boolean thursdaySelected = false;
    private boolean fridaySelected = false;
    private boolean saturdaySelected = false;
    private boolean sundaySelected = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sylarex.smart.v2.R.layout.activity_weekday_choose_layout);
        week = getIntent().getIntExtra("Week", 0);
        initView();
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        oneTimeLayout = findViewById(com.sylarex.smart.v2.R.id.onecTimeLayout);
        oneTimeImage = findViewById(com.sylarex.smart.v2.R.id.onecTimeImgv);
        mondayLayout = findViewById(com.sylarex.smart.v2.R.id.mondayLayout);
        mondayImage = findViewById(com.sylarex.smart.v2.R.id.mondayImgv);
        tuesdayLayout = findViewById(com.sylarex.smart.v2.R.id.tuesdayLayout);
        tuesdayImage = findViewById(com.sylarex.smart.v2.R.id.tuesdayImgv);
        wednesdayLayout = findViewById(com.sylarex.smart.v2.R.id.wensdayLayout);
        wednesdayImage = findViewById(com.sylarex.smart.v2.R.id.wensdayImgv);
        thursdayLayout = findViewById(com.sylarex.smart.v2.R.id.thurdayLayout);
        thursdayImage = findViewById(com.sylarex.smart.v2.R.id.thurdayImgv);
        fridayLayout = findViewById(com.sylarex.smart.v2.R.id.fridayLayout);
        fridayImage = findViewById(com.sylarex.smart.v2.R.id.fridayImgv);
        saturdayLayout = findViewById(com.sylarex.smart.v2.R.id.saturdayLayout);
        saturdayImage = findViewById(com.sylarex.smart.v2.R.id.saturdayImgv);
        sundayLayout = findViewById(com.sylarex.smart.v2.R.id.sundayLayout);
        sundayImage = findViewById(com.sylarex.smart.v2.R.id.sundayImgv);

        oneTimeLayout.setOnClickListener(this);
        mondayLayout.setOnClickListener(this);
        tuesdayLayout.setOnClickListener(this);
        wednesdayLayout.setOnClickListener(this);
        thursdayLayout.setOnClickListener(this);
        fridayLayout.setOnClickListener(this);
        saturdayLayout.setOnClickListener(this);
        sundayLayout.setOnClickListener(this);

        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                finishWithResult();
            }
        });
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                finishWithResult();
            }
        });

        // Called only after every view has been found, since it sets the images' selected state.
        applyWeekMask((byte) week);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case com.sylarex.smart.v2.R.id.onecTimeLayout:
                // One time clears every weekday, so the mask returned afterwards is 0.
                oneTimeImage.setSelected(true);
                mondaySelected = false;
                tuesdaySelected = false;
                wednesdaySelected = false;
                thursdaySelected = false;
                fridaySelected = false;
                saturdaySelected = false;
                sundaySelected = false;
                mondayImage.setSelected(mondaySelected);
                tuesdayImage.setSelected(tuesdaySelected);
                wednesdayImage.setSelected(wednesdaySelected);
                thursdayImage.setSelected(thursdaySelected);
                fridayImage.setSelected(fridaySelected);
                saturdayImage.setSelected(saturdaySelected);
                sundayImage.setSelected(sundaySelected);
                break;
            case com.sylarex.smart.v2.R.id.mondayLayout:
                // A tap on any weekday deselects the one-time image and toggles that day, so a
                // second tap removes the day again.
                oneTimeImage.setSelected(false);
                mondaySelected = !mondaySelected;
                mondayImage.setSelected(mondaySelected);
                break;
            case com.sylarex.smart.v2.R.id.tuesdayLayout:
                oneTimeImage.setSelected(false);
                tuesdaySelected = !tuesdaySelected;
                tuesdayImage.setSelected(tuesdaySelected);
                break;
            case com.sylarex.smart.v2.R.id.wensdayLayout:
                oneTimeImage.setSelected(false);
                wednesdaySelected = !wednesdaySelected;
                wednesdayImage.setSelected(wednesdaySelected);
                break;
            case com.sylarex.smart.v2.R.id.thurdayLayout:
                oneTimeImage.setSelected(false);
                thursdaySelected = !thursdaySelected;
                thursdayImage.setSelected(thursdaySelected);
                break;
            case com.sylarex.smart.v2.R.id.fridayLayout:
                oneTimeImage.setSelected(false);
                fridaySelected = !fridaySelected;
                fridayImage.setSelected(fridaySelected);
                break;
            case com.sylarex.smart.v2.R.id.saturdayLayout:
                oneTimeImage.setSelected(false);
                saturdaySelected = !saturdaySelected;
                saturdayImage.setSelected(saturdaySelected);
                break;
            case com.sylarex.smart.v2.R.id.sundayLayout:
                oneTimeImage.setSelected(false);
                sundaySelected = !sundaySelected;
                sundayImage.setSelected(sundaySelected);
                break;
            // Other views need no handling here; they have already been passed to super.onClick
            // above.
            default:
                break;
        }
    }

    // Each weekday is one bit of the mask, Monday 0x01 up to Sunday 0x40
    private void finishWithResult() {
        // The bits do not overlap, so the sum equals a bitwise OR. For example, Monday and Friday
        // give 0x01 + 0x10 = 0x11 (17), all seven days give 0x7F (127), and none gives 0.
        mondayBit = mondaySelected ? 0x01 : 0x00;
        tuesdayBit = tuesdaySelected ? 0x02 : 0x00;
        wednesdayBit = wednesdaySelected ? 0x04 : 0x00;
        thursdayBit = thursdaySelected ? 0x08 : 0x00;
        fridayBit = fridaySelected ? 0x10 : 0x00;
        saturdayBit = saturdaySelected ? 0x20 : 0x00;
        sundayBit = sundaySelected ? 0x40 : 0x00;
        week = mondayBit + tuesdayBit + wednesdayBit + thursdayBit + fridayBit + saturdayBit + sundayBit;
        Intent intent = new Intent();
        // Uses the same "Week" key as the incoming extra, so the caller can pass the result
        // straight back in next time.
        intent.putExtra("Week", week);
        // RESULT_OK is sent even when nothing was changed.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Only sets flags and never clears them, so it relies on all of them being false, as they are
     * on a fresh instance. The caller's cast to byte keeps only the low eight bits of the int, and
     * bit 0x80 is not checked.
     */
    private void applyWeekMask(byte week) {
        // Each test masks one bit and compares the result with that bit; for example, week 0x11
        // sets only Monday and Friday.
        if ((byte) (week & 0x01) == (byte) 0x01) {
            mondaySelected = true;
        }
        if ((byte) (week & 0x02) == (byte) 0x02) {
            tuesdaySelected = true;
        }
        if ((byte) (week & 0x04) == (byte) 0x04) {
            wednesdaySelected = true;
        }
        if ((byte) (week & 0x08) == (byte) 0x08) {
            thursdaySelected = true;
        }
        if ((byte) (week & 0x10) == (byte) 0x10) {
            fridaySelected = true;
        }
        if ((byte) (week & 0x20) == (byte) 0x20) {
            saturdaySelected = true;
        }
        if ((byte) (week & 0x40) == (byte) 0x40) {
            sundaySelected = true;
        }
        // One time shows as selected exactly when no weekday bit was set, for example when the
        // extra was missing and the mask is 0.
        oneTimeImage.setSelected(!(mondaySelected || tuesdaySelected || wednesdaySelected || thursdaySelected || fridaySelected || saturdaySelected || sundaySelected));
        mondayImage.setSelected(mondaySelected);
        tuesdayImage.setSelected(tuesdaySelected);
        wednesdayImage.setSelected(wednesdaySelected);
        thursdayImage.setSelected(thursdaySelected);
        fridayImage.setSelected(fridaySelected);
        saturdayImage.setSelected(saturdaySelected);
        sundayImage.setSelected(sundaySelected);

        mondayBit = mondaySelected ? 0x01 : 0x00;
        tuesdayBit = thursdaySelected ? 0x02 : 0x00;
        wednesdayBit = wednesdaySelected ? 0x04 : 0x00;
        thursdayBit = thursdaySelected ? 0x08 : 0x00;
        fridayBit = fridaySelected ? 0x10 : 0x00;
        saturdayBit = saturdaySelected ? 0x20 : 0x00;
        sundayBit = sundaySelected ? 0x40 : 0x00;
    }

}
