/*
 * Lets the user choose which kind of additional (limiting) condition to add to the macro held in
 * Global.macroFullInfo: valid time, device state, location or security mode. onCreate reads the
 * isEdit and isFromSceneDetailPage extras, then initView wires the four rows and hides the ones
 * that don't apply. Tapping a row opens the matching setup page with trigger set to false and
 * request code 10. When that page returns RESULT_OK, this screen passes RESULT_OK back and closes,
 * so the whole chain of pages unwinds to the caller.
 */
package com.sylarex.thinker.scene.condition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.DeviceInfo;
import com.gl.SylarexType;
import com.sylarex.smart.v2.R;

import java.util.ArrayList;
import java.util.List;

public class AdditionalConditionTypeChooseActivity extends BaseActivity {
    /**
     * Filled by updateLayoutVisibility with the home's location-host devices; only its size is
     * read, to decide whether the location row shows.
     */
    private final List<DeviceInfo> devices = new ArrayList<>();
    private LinearLayout validTimeLayout;
    private LinearLayout deviceStateLayout;
    private LinearLayout locationLayout;
    private LinearLayout securityModeLayout;
    /**
     * Copied from the launching intent and forwarded unchanged to whichever condition page is
     * opened.
     */
    private boolean isEdit;
    private boolean isFromSceneDetailPage;

    @Override
    public void initView() {
        CommonToolbar toolbar = (CommonToolbar) findViewById(com.sylarex.smart.v2.R.id.title);
        validTimeLayout = findViewById(R.id.validTimeLayout);
        deviceStateLayout = findViewById(R.id.deviceStateLayout);
        locationLayout = findViewById(R.id.locationLayout);
        securityModeLayout = findViewById(R.id.securityModeLayout);
        // The activity itself is the click listener for all four rows, and onClick dispatches on
        // the view id.
        validTimeLayout.setOnClickListener(this);
        deviceStateLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        securityModeLayout.setOnClickListener(this);

        updateLayoutVisibility();
    }

    /**
     * Shows the location entry only when the home has at least one SYLAREX device of subtype
     * LOCATION_HOST. Valid time and security mode are hidden once the macro already has an
     * addition of that type, so each can be added at most once.
     */
    private void updateLayoutVisibility() {
        // mSubType is held as an int, so the loop compares it with LOCATION_HOST's ordinal rather
        // than with the enum itself.
        List<DeviceInfo> deviceInfos = Global.soLib.homeHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        for (DeviceInfo deviceInfo : deviceInfos) {
            switch (deviceInfo.mMainType) {
                case SYLAREX:
                    if (SylarexType.LOCATION_HOST.ordinal() == deviceInfo.mSubType) {
                        devices.add(deviceInfo);
                    }
                    break;
                default:
                    break;
            }
        }
        // For example, a home with no location host hides the location row, since a location
        // condition would have no device to use.
        if (devices.size() == 0) {
            locationLayout.setVisibility(View.GONE);
        } else {
            locationLayout.setVisibility(View.VISIBLE);
        }
        List<ConditionInfo> listAdditions = Global.macroFullInfo.mAdditions;
        // Rows are only hidden here, never shown, so a row with no matching addition keeps the
        // visibility it already had; the device state row is never touched.
        for (ConditionInfo config : listAdditions) {
            if (config.mType == ConditionType.VALID_TIME) {
                validTimeLayout.setVisibility(View.GONE);
            }
            if (config.mType == ConditionType.SECURITY_MODE) {
                securityModeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shared launcher for every row: trigger=false marks the new condition as an addition rather
     * than a trigger, and request code 10 is what onActivityResult matches.
     */
    private void openConditionPage(Class cls) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        intent.putExtra("trigger", false);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("isFromSceneDetailPage", isFromSceneDetailPage);
        startActivityForResult(intent, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as a cancelled page, leaves this chooser open so another type
        // can be picked.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.validTimeLayout:
                openConditionPage(ValidTimePriodActivity.class);
                break;
            case R.id.deviceStateLayout:
                openConditionPage(ConditionDeviceListActivity.class);
                break;
            case R.id.locationLayout:
                openConditionPage(LocationConSetActivity.class);
                break;
            case R.id.securityModeLayout:
                openConditionPage(SecurityModeConSetActivity.class);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addditional_condition_type_choose_layout);
        // Both flags default to false and must be read before any row can be tapped, because
        // openConditionPage forwards them.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        isFromSceneDetailPage = getIntent().getBooleanExtra("isFromSceneDetailPage", false);
        initView();
    }
}
