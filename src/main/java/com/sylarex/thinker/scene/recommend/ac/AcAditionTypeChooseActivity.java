/*
 * Offers the extra condition types that can follow a temperature trigger in the scene draft. The
 * location and motion-sensor rows are hidden when the home has no matching device. Every row opens
 * its page with request code 10. The location row first appends a LOCATION condition to
 * Global.macroFullInfo.mAdditions and remembers it. A RESULT_OK from any page makes this page
 * return RESULT_OK and finish. Any other result removes the remembered condition from the draft.
 */
package com.sylarex.thinker.scene.recommend.ac;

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
import com.gl.SecurityModeType;
import com.gl.SlaveType;
import com.sylarex.smart.v2.R;

import java.util.ArrayList;
import java.util.List;

public class AcAditionTypeChooseActivity extends BaseActivity {

    private final List<DeviceInfo> motionSensorList = new ArrayList<>();
    private final List<DeviceInfo> locationHostList = new ArrayList<>();
    private LinearLayout validTimeLayout;
    private LinearLayout locationLayout;
    private LinearLayout irSensorLayout;
    private LinearLayout directCtrlLayout;
    /**
     * The location condition added for the current device-list visit. It is used to undo the
     * addition when that visit ends without saving.
     */
    private ConditionInfo pendingLocationCondition;

    private void addLocationCondition() {
        // The location condition is added to mAdditions before the device list opens. It is
        // removed again in onActivityResult if that page is left without saving.
        String locStr = Global.soLib.conditionHandle.getLocationValueString((byte) 0x03, true);
        ConditionInfo condition = new ConditionInfo(ConditionType.LOCATION, "", 0, locStr, 0, 0, 0, 0, 0, 0, SecurityModeType.NONE);
        Global.macroFullInfo.mAdditions.add(condition);
        pendingLocationCondition = condition;
        startActivityForResult(new Intent(context, AcActionDeviceListActivity.class), 10);
    }

    /**
     * Appends to both lists without clearing them; it is called once, from initView. Only the
     * location and IR rows are shown or hidden here.
     */
    private void updateLayoutVisibility() {
        List<DeviceInfo> deviceInfos = Global.soLib.deviceHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        for (DeviceInfo info : deviceInfos) {
            switch (info.mMainType) {
                case SYLAREX:
                    // mSubType is compared with a SylarexType ordinal.
                    if (SylarexType.LOCATION_HOST.ordinal() == info.mSubType) {
                        locationHostList.add(info);
                    }
                    break;
                case SLAVE:
                    // The slave type is looked up from mSubType through the device handle.
                    if (Global.soLib.deviceHandle.getSlaveType(info.mSubType) == SlaveType.MOTION_SENSOR) {
                        motionSensorList.add(info);
                    }
                    break;
                default:
                    break;
            }
        }
        locationLayout.setVisibility(locationHostList.size() == 0 ? View.GONE : View.VISIBLE);
        irSensorLayout.setVisibility(motionSensorList.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Every page shares request code 10, so onActivityResult cannot tell which page returned.
     */
    private void openPage(Class page) {
        Intent intent = new Intent();
        intent.setClass(context, page);
        startActivityForResult(intent, 10);
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = (CommonToolbar) findViewById(R.id.title);
        validTimeLayout = (LinearLayout) findViewById(com.sylarex.smart.v2.R.id.validTimeLayout);
        locationLayout = (LinearLayout) findViewById(com.sylarex.smart.v2.R.id.locationLayout);
        irSensorLayout = (LinearLayout) findViewById(com.sylarex.smart.v2.R.id.irSensorLayout);
        directCtrlLayout = (LinearLayout) findViewById(com.sylarex.smart.v2.R.id.directCtrlLayout);
        // Clicks on all four rows go to onClick below.
        validTimeLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        irSensorLayout.setOnClickListener(this);
        directCtrlLayout.setOnClickListener(this);
        updateLayoutVisibility();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Because the request code is shared, this rollback runs after any page returns without
        // RESULT_OK. When the location row was not the last one used, pendingLocationCondition is
        // null.
        if (requestCode == 10 && resultCode != RESULT_OK) {
            Global.macroFullInfo.mAdditions.remove(pendingLocationCondition);
            pendingLocationCondition = null;
        }
        // Passes success back to ACTemTriggerSetActivity, which closes as well.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case com.sylarex.smart.v2.R.id.validTimeLayout:
                openPage(AcValidTimePriodActivity.class);
                break;
            case com.sylarex.smart.v2.R.id.locationLayout:
                // Unlike the other rows, this one changes the draft before opening its page.
                addLocationCondition();
                break;
            case com.sylarex.smart.v2.R.id.irSensorLayout:
                openPage(IRAdditionDeviceListActivity.class);
                break;
            case com.sylarex.smart.v2.R.id.directCtrlLayout:
                openPage(AcActionDeviceListActivity.class);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sylarex.smart.v2.R.layout.activity_ac_auto_on_adition_type_choose_layout);
        getIntent().getBooleanExtra("isEdit", false);
        initView();
    }
}
