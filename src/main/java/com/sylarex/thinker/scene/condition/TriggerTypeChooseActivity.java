/*
 * Offers the kinds of trigger a scene can take (valid time, device state, location) and opens the
 * matching setup screen. initView hides the location option when the home has no location parts
 * and the valid-time option when the scene already has a TIMER trigger. Each choice starts its
 * screen for result with request code 10, forwarding the edit extras, and a RESULT_OK reply closes
 * this screen with the same result.
 */
package com.sylarex.thinker.scene.condition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.DeviceInfo;

import java.util.List;

public class TriggerTypeChooseActivity extends BaseActivity {
    private LinearLayout deviceStateLayout;
    private LinearLayout validTimeLayout;
    private LinearLayout locationLayout;

    private boolean isEdit;
    private int editPos;
    private boolean isFromSceneDetailPage;

    /**
     * Always marks the target as a trigger and forwards isEdit, editPos and isFromSceneDetailPage
     * unchanged, so the target edits or appends the same entry.
     */
    private void startTargetActivity(Class targetClass) {
        Intent intent = new Intent();
        intent.setClass(context, targetClass);
        intent.putExtra("trigger", true);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("editPos", editPos);
        intent.putExtra("isFromSceneDetailPage", isFromSceneDetailPage);
        startActivityForResult(intent, 10);
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(R.id.title);
        validTimeLayout = findViewById(R.id.validTimeLayout);
        deviceStateLayout = findViewById(R.id.deviceStateLayout);
        locationLayout = findViewById(R.id.locationLayout);
        validTimeLayout.setOnClickListener(this);
        deviceStateLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);

        List<DeviceInfo> parts = Global.soLib.homeHandle.getLocationPartList(Global.homeInfo.mHomeId);
        // With no location parts there is nothing to pick on the location screen, so the option is
        // hidden; a null list counts as empty.
        if (parts == null || parts.isEmpty()) {
            locationLayout.setVisibility(View.GONE);
        }
        // Any existing TIMER trigger hides the valid-time option, so this screen cannot add a
        // second one.
        for (ConditionInfo conditionInfo : Global.macroFullInfo.mTriggers) {
            if (conditionInfo.mType == ConditionType.TIMER) {
                validTimeLayout.setVisibility(View.GONE);
                break;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is the one startTargetActivity uses; a successful child result is passed
        // back and this screen closes.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.validTimeLayout:
                startTargetActivity(ValidTimeActivity.class);
                break;

            case R.id.deviceStateLayout:
                startTargetActivity(ConditionDeviceListActivity.class);

                break;

            case R.id.locationLayout:
                startTargetActivity(LocationConSetActivity.class);

                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trigger_type_choose_layout);
        // Extras are read before initView and kept for startTargetActivity to forward.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        editPos = getIntent().getIntExtra("editPos", 0);
        isFromSceneDetailPage = getIntent().getBooleanExtra("isFromSceneDetailPage", false);
        initView();
    }
}
