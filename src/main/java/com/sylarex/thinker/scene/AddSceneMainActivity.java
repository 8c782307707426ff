/*
 * Offers the entry points for creating a scene: a custom scene, an away-home scene, and four
 * device-dependent scenes that are hidden when the home lacks the devices they need. onCreate
 * registers for the "fromDeviceCenterLinkGetOk" broadcast and, when a control center exists,
 * requests the center link data. That broadcast drives classifyDevices, which sorts the home's
 * devices into four lists, and then updateSceneVisibility, which hides options based on those
 * lists. Every child screen is started with request code 10. A RESULT_OK from any of them is
 * passed back up and this screen closes.
 */
package com.sylarex.thinker.scene;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.scene.recommend.AwayHomeSceneActivity;
import com.sylarex.thinker.scene.recommend.SensorSceneActivity;
import com.sylarex.thinker.scene.recommend.ac.ACTemTriggerSetActivity;
import com.gl.CenterLinkInfo;
import com.gl.DatabaseType;
import com.gl.DeviceInfo;
import com.gl.SlaveType;
import com.sylarex.smart.v2.R;

import java.util.ArrayList;
import java.util.List;

public class AddSceneMainActivity extends BaseActivity {

    /**
     * Rows for the device-dependent scenes; they keep the visibility set in the layout until
     * updateSceneVisibility hides them, and no code here makes them visible again.
     */
    private LinearLayout peopleComeLayout, peopleAwayLayout, doorOpenedLayout, acAutoOnLayout;
    /**
     * Lists filled by classifyDevices, each holding only devices whose mMd5 matches the control
     * center or an entry of Global.linkInfos; updateSceneVisibility reads only whether they are
     * empty.
     */
    private final List<DeviceInfo> switchDevices = new ArrayList<>();
    private final List<DeviceInfo> doorSensorDevices = new ArrayList<>();
    private final List<DeviceInfo> motionSensorDevices = new ArrayList<>();
    private final List<DeviceInfo> acDevices = new ArrayList<>();
    private ImageView addSceneIcon;

    /**
     * Walks every device of the current home and files it by main type and subtype. A device is
     * kept only if its mMd5 equals Global.controlCenter.mMd5 or that of an entry in
     * Global.linkInfos. The inner loops break on the first match, so one call adds a device at
     * most once. Global.controlCenter is dereferenced here, and onCreate sends the link request
     * only when it is non-null. Visibility is updated once, after all lists are built.
     */
    private void classifyDevices() {
        List<DeviceInfo> deviceInfos = Global.soLib.homeHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        for (DeviceInfo info : deviceInfos) {
            switch (info.mMainType) {
                case DATABASE:
                    // The subtype is used as an ordinal into DatabaseType, so a value outside 0 to
                    // values().length - 1 throws ArrayIndexOutOfBoundsException.
                    DatabaseType type = DatabaseType.values()[info.mSubType];
                    switch (type) {
                        case AC:
                            if (info.mMd5.equals(Global.controlCenter.mMd5)) {
                                acDevices.add(info);
                            } else {
                                for (CenterLinkInfo linkInfo : Global.linkInfos) {
                                    if (info.mMd5.equals(linkInfo.mMd5)) {
                                        acDevices.add(info);
                                        break;
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case SLAVE:
                    SlaveType slaveType = Global.soLib.homeHandle.getSlaveType(info.mSubType);
                    switch (slaveType) {
                        case MOTION_SENSOR:
                            if (info.mMd5.equals(Global.controlCenter.mMd5)) {
                                motionSensorDevices.add(info);
                            } else {
                                for (CenterLinkInfo linkInfo : Global.linkInfos) {
                                    if (info.mMd5.equals(linkInfo.mMd5)) {
                                        motionSensorDevices.add(info);
                                        break;
                                    }
                                }
                            }
                            break;
                        case DOOR_SENSOR:
                            if (info.mMd5.equals(Global.controlCenter.mMd5)) {
                                doorSensorDevices.add(info);
                            } else {
                                for (CenterLinkInfo linkInfo : Global.linkInfos) {
                                    if (info.mMd5.equals(linkInfo.mMd5)) {
                                        doorSensorDevices.add(info);
                                        break;
                                    }
                                }
                            }
                            break;
                        default:
                            // Slave types other than the two sensors count as switches only when
                            // the device type handler reports them as feedback switches; any other
                            // slave type is skipped.
                            if (Global.soLib.deviceTypeHandle.isFeedbackSwitch(slaveType)) {
                                if (info.mMd5.equals(Global.controlCenter.mMd5)) {
                                    switchDevices.add(info);
                                } else {
                                    for (CenterLinkInfo linkInfo : Global.linkInfos) {
                                        if (info.mMd5.equals(linkInfo.mMd5)) {
                                            switchDevices.add(info);
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                    }
                    break;
                // For the four feedback switch types in this branch only Global.linkInfos is
                // searched; the control center's own mMd5 is not compared.
                case SYLAREX:
                    switch (DeviceTypeUtils.getSylarexType(info.mSubType)) {
                        case FEEDBACK_SWITCH_1:
                        case FEEDBACK_SWITCH_2:
                        case FEEDBACK_SWITCH_3:
                        case FEEDBACK_SWITCH_4:
                            for (CenterLinkInfo linkInfo : Global.linkInfos) {
                                if (info.mMd5.equals(linkInfo.mMd5)) {
                                    switchDevices.add(info);
                                    break;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        updateSceneVisibility();
    }

    /**
     * The two flags go to SensorSceneActivity as extras: people arriving is (true, false), people
     * leaving (false, false) and door opened (false, true). Request code 10 routes the result to
     * onActivityResult.
     */
    private void startSensorScene(boolean isHasPeople, boolean isDoorSensor) {
        Intent intent = new Intent(context, SensorSceneActivity.class);
        intent.putExtra("isHasPeople", isHasPeople);
        intent.putExtra("isDoorSensor", isDoorSensor);
        startActivityForResult(intent, 10);
    }

    /**
     * People arriving and leaving need at least one motion sensor and one switch. Door opened
     * needs a door sensor and a switch. AC auto-on needs an AC device and a control center whose
     * type info supports temperature and humidity. For example, two motion sensors with no switch
     * hide both people rows while the door row depends only on door sensors and switches.
     */
    private void updateSceneVisibility() {
        if (motionSensorDevices.size() == 0 || switchDevices.size() == 0) {
            peopleComeLayout.setVisibility(View.GONE);
            peopleAwayLayout.setVisibility(View.GONE);
        }
        if (doorSensorDevices.size() == 0 || switchDevices.size() == 0) {
            doorOpenedLayout.setVisibility(View.GONE);
        }
        if (acDevices.size() == 0 || !Global.controlCenter.mSylarexTypeInfo.mIsSupportTempHum) {
            acAutoOnLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        CommonToolbar title = findViewById(R.id.title);
        addSceneIcon = findViewById(com.sylarex.smart.v2.R.id.addSceneIcon);
        LinearLayout addCustomScene = findViewById(com.sylarex.smart.v2.R.id.addCustomScene);
        LinearLayout awayHomeScene = findViewById(com.sylarex.smart.v2.R.id.awayHomeScene);
        peopleComeLayout = findViewById(com.sylarex.smart.v2.R.id.peopleComeScene);
        peopleAwayLayout = findViewById(com.sylarex.smart.v2.R.id.peopleAwayScene);
        doorOpenedLayout = findViewById(com.sylarex.smart.v2.R.id.DoorOpenedScene);
        acAutoOnLayout = findViewById(com.sylarex.smart.v2.R.id.ACAutoOnScene);

        addCustomScene.setOnClickListener(this);
        awayHomeScene.setOnClickListener(this);
        peopleComeLayout.setOnClickListener(this);
        peopleAwayLayout.setOnClickListener(this);
        doorOpenedLayout.setOnClickListener(this);
        acAutoOnLayout.setOnClickListener(this);

        if (!Global.soLib.homeHandle.isHomeHaveCenter(Global.homeInfo.mHomeId)) {
            AlertDialogUtils.showTipResDialog(context, com.sylarex.smart.v2.R.string.text_no_control_center, new OnDialogBtnClickListenerImp() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    super.onClick(dialog, which);
                    finish();
                }
            }, null, false, com.sylarex.smart.v2.R.string.text_confirm, com.sylarex.smart.v2.R.string.cancel);
        }

        // Tinted light gray in dark mode; otherwise the filter is cleared so no earlier tint
        // remains.
        if (GatherUtil.isDarkMode(context)) {
            addSceneIcon.setColorFilter(Color.LTGRAY);
        } else {
            addSceneIcon.clearColorFilter();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from any child started with code 10 is forwarded to this screen's caller and
        // this screen closes, so the chain of scene screens unwinds; other results leave it open.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Every option starts its target for result with request code 10; the three sensor rows
        // share SensorSceneActivity and differ only in the flags given to startSensorScene.
        switch (v.getId()) {
            case com.sylarex.smart.v2.R.id.addCustomScene:
                startActivityForResult(new Intent(context, CustomSceneTypeChooseActivity.class),
                        10);
                break;
            case com.sylarex.smart.v2.R.id.awayHomeScene:
                startActivityForResult(new Intent(context, AwayHomeSceneActivity.class), 10);
                break;
            case com.sylarex.smart.v2.R.id.peopleComeScene:
                startSensorScene(true, false);
                break;
            case com.sylarex.smart.v2.R.id.peopleAwayScene:
                startSensorScene(false, false);
                break;
            case com.sylarex.smart.v2.R.id.DoorOpenedScene:
                startSensorScene(false, true);
                break;
            case com.sylarex.smart.v2.R.id.ACAutoOnScene:
                startActivityForResult(new Intent(context, ACTemTriggerSetActivity.class), 10);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sylarex.smart.v2.R.layout.activity_add_scene_layout);

        // The receiver is registered before the link request is sent, so a completion broadcast
        // that follows the request is handled; with no control center no request is made and the
        // device-dependent rows keep their layout visibility.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fromDeviceCenterLinkGetOk");
        this.registerReceiver(intentFilter);

        initView();

        if (Global.controlCenter != null) {
            Global.soLib.deviceHandle.toDeviceCenterLinkGet(Global.homeInfo.mHomeId,
                    Global.controlCenter.mDeviceId);
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        String action = intent.getAction();
        if ("fromDeviceCenterLinkGetOk".equals(action)) {
            classifyDevices();
        }
    }
}
