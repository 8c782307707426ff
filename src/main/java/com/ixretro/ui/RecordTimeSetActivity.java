/*
 * Offers four record-time choices, 0, 15, 30 and 45, each as a row plus its check icon. onCreate
 * reads the player handle and current time from intent extras, and initView wires both rows and
 * icons to onClick and marks the current choice. Each click stores the new time, updates the marks
 * with showSelection and sends it to the device straight away through TOCOPlayer.setConfig,
 * toasting success or failure.
 */
package com.ixretro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.ixretro.playlibrary.TOCOPlayer;
import com.sylarex.smart.v2.R;

public class RecordTimeSetActivity extends BaseActivity {

    private RelativeLayout offLayout;
    private RelativeLayout layout15;
    private RelativeLayout layout30;
    private RelativeLayout layout45;

    private ImageView offIcon;
    private ImageView icon15;
    private ImageView icon30;
    private ImageView icon45;
    private long playerHandle;
    /**
     * One of 0, 15, 30 or 45 when set by a click; the record_time extra can supply any int.
     */
    private int recordTime = 0;

    /**
     * Shows exactly one check icon for a known time; any other value, such as an unexpected extra,
     * leaves the icons untouched, so the layout's initial visibility stays.
     */
    private void showSelection(int time) {
        switch (time) {
            case 0:
                offIcon.setVisibility(View.VISIBLE);
                icon15.setVisibility(View.GONE);
                icon30.setVisibility(View.GONE);
                icon45.setVisibility(View.GONE);
                break;

            case 15:
                offIcon.setVisibility(View.GONE);
                icon15.setVisibility(View.VISIBLE);
                icon30.setVisibility(View.GONE);
                icon45.setVisibility(View.GONE);

                break;

            case 30:
                offIcon.setVisibility(View.GONE);
                icon15.setVisibility(View.GONE);
                icon30.setVisibility(View.VISIBLE);
                icon45.setVisibility(View.GONE);
                break;

            case 45:
                offIcon.setVisibility(View.GONE);
                icon15.setVisibility(View.GONE);
                icon30.setVisibility(View.GONE);
                icon45.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = (CommonToolbar) findViewById(R.id.title);

        offLayout = (RelativeLayout) findViewById(com.sylarex.smart.v2.R.id.rl_choose_off);
        layout15 = (RelativeLayout) findViewById(com.sylarex.smart.v2.R.id.rl_choose_15);
        layout30 = (RelativeLayout) findViewById(com.sylarex.smart.v2.R.id.rl_choose_30);
        layout45 = (RelativeLayout) findViewById(com.sylarex.smart.v2.R.id.rl_choose_45);

        offIcon = (ImageView) findViewById(com.sylarex.smart.v2.R.id.choose_off);
        icon15 = (ImageView) findViewById(com.sylarex.smart.v2.R.id.choose_15);
        icon30 = (ImageView) findViewById(com.sylarex.smart.v2.R.id.choose_30);
        icon45 = (ImageView) findViewById(com.sylarex.smart.v2.R.id.choose_45);

        // Rows and icons both get listeners, so a tap on either lands in onClick with an id that
        // selects the same time.
        offLayout.setOnClickListener(this);
        layout15.setOnClickListener(this);
        layout30.setOnClickListener(this);
        layout45.setOnClickListener(this);

        offIcon.setOnClickListener(this);
        icon15.setOnClickListener(this);
        icon30.setOnClickListener(this);
        icon45.setOnClickListener(this);
        showSelection(recordTime);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each row and its icon share a branch; e.g. tapping rl_choose_30 or choose_30 sets
        // recordTime to 30. An id outside these cases keeps the previous value, which is still
        // redisplayed and sent below.
        switch (v.getId()) {
            case com.sylarex.smart.v2.R.id.rl_choose_off:
            case com.sylarex.smart.v2.R.id.choose_off:
                recordTime = 0;
                break;

            case com.sylarex.smart.v2.R.id.rl_choose_15:
            case com.sylarex.smart.v2.R.id.choose_15:
                recordTime = 15;
                break;

            case com.sylarex.smart.v2.R.id.rl_choose_30:
            case com.sylarex.smart.v2.R.id.choose_30:
                recordTime = 30;
                break;

            case com.sylarex.smart.v2.R.id.rl_choose_45:
            case com.sylarex.smart.v2.R.id.choose_45:
                recordTime = 45;
                break;
        }
        showSelection(recordTime);

        // The value goes out as a decimal string under the DeviceType_rec_on ordinal on every
        // click, even if it equals the current one; a result of 0 counts as success, anything else
        // as failure.
        int result = TOCOPlayer.setConfig(playerHandle, String.valueOf(recordTime), TOCOPlayer.DEVICETYPE.DeviceType_rec_on.ordinal());
        if (result == 0) {
            ToastUtils.show(context, com.sylarex.smart.v2.R.string.text_operate_success);
        } else {
            ToastUtils.show(context, com.sylarex.smart.v2.R.string.text_operate_fail);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sylarex.smart.v2.R.layout.activity_record_time_set);
        Intent it = getIntent();
        playerHandle = it.getLongExtra("mPlayerHandler", 0);
        // Read before initView so showSelection marks the stored choice; 0 when the extra is
        // absent.
        recordTime = it.getIntExtra("record_time", 0);
        initView();
    }
}
