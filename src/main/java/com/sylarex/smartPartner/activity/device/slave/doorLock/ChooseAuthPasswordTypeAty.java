/*
 * Offers the temporary-password kinds as four cards and opens SetAuthPasswordAty for the chosen
 * kind. Each card click puts the matching DoorLockTempPasswordType ordinal in the passWordType
 * extra, and the next screen reads it back as that enum.
 */
package com.sylarex.smartPartner.activity.device.slave.doorLock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.slave.doorLock.authorizePassword.SetAuthPasswordAty;
import com.gl.DoorLockTempPasswordType;

public class ChooseAuthPasswordTypeAty extends BaseActivity {
    private CardView effectiveTimePeriodCard;
    private CardView repeatTimeCard;
    private CardView effectiveTimeCard;
    private CardView effectiveCountCard;

    @Override
    public void initView() {
        effectiveTimePeriodCard = findViewById(R.id.effectiveTimePeriod);
        repeatTimeCard = findViewById(R.id.repeatTime);
        effectiveTimeCard = findViewById(R.id.effectiveTime);
        effectiveCountCard= findViewById(R.id.effectiveCount);
        // The activity itself is the click listener, so all four cards route through onClick
        // below.
        effectiveTimePeriodCard.setOnClickListener(this);
        repeatTimeCard.setOnClickListener(this);
        effectiveTimeCard.setOnClickListener(this);
        effectiveCountCard.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The intent is built before the switch, so a view id not listed below still starts
        // SetAuthPasswordAty, just without a passWordType extra.
        Intent intent = new Intent(context, SetAuthPasswordAty.class);
        switch (view.getId()) {
            case R.id.effectiveTimePeriod://有效时段
                // Ordinals are sent rather than enum values, so the receiving screen must map them
                // with the same DoorLockTempPasswordType ordering.
                intent.putExtra("passWordType", DoorLockTempPasswordType.TIME.ordinal());
                break;
            case R.id.repeatTime://重复时间
                intent.putExtra("passWordType", DoorLockTempPasswordType.CYCLE.ordinal());
                break;
            case R.id.effectiveTime://有效次数
                intent.putExtra("passWordType", DoorLockTempPasswordType.LIMITED.ordinal());
                break;
            case R.id.effectiveCount://有效时间
                intent.putExtra("passWordType", DoorLockTempPasswordType.COUNT_TIME.ordinal());
                break;
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorlock_choose_auth_psw_type);
        initView();
    }
}
