/*
 * Lets the user pick a device for a scene action. It shows the home's controllable devices grouped
 * by room in a three-column grid. A tap opens the setup screen that fits the device's main type
 * and sub type. Devices come straight from NewDeviceUtils when the control center is a
 * THINKER_MINI or THINKER_MINI_86. For other control centers they come after an asynchronous
 * center-link request, which answers with the "fromDeviceCenterLinkGetOk" broadcast. The chosen
 * device is handed on through Global.addActionDev, not the intent. A RESULT_OK from the next
 * screen closes this one with RESULT_OK too.
 */
package com.sylarex.thinker.scene;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.base.adapter.DeviceChooseAdapter;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import com.sylarex.smartPartner.basePart.sectionrecyclerview.SectionSpanSizeLookup;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.bean.RoomDevicesInfo;
import com.sylarex.thinker.scene.action.ACFanActionSetActivity;
import com.sylarex.thinker.scene.action.AcPanelActionSetActivity;
import com.sylarex.thinker.scene.action.ActionSetInfoActivity;
import com.sylarex.thinker.scene.action.AirConditionActionSetActivity;
import com.sylarex.thinker.scene.action.AirPurifierActionSetActivity;
import com.sylarex.thinker.scene.action.ColorBulbActionSetActivity;
import com.sylarex.thinker.scene.action.CurtainRemoteActionSetActivity;
import com.sylarex.thinker.scene.action.CustomKeyActionSetActivity;
import com.sylarex.thinker.scene.action.FanActionSetActivity;
import com.sylarex.thinker.scene.action.IPTVActionSetActivity;
import com.sylarex.thinker.scene.action.MtAirSwitchActionActivity;
import com.sylarex.thinker.scene.action.OneKeyActionSetActivity;
import com.sylarex.thinker.scene.action.ProjectorActionSetActivity;
import com.sylarex.thinker.scene.action.RCLightActionSetActivity;
import com.sylarex.thinker.scene.action.STBActionSetActivity;
import com.sylarex.thinker.scene.action.SoundBoxActionSetActivity;
import com.sylarex.thinker.scene.action.TVActionSetActivity;
import com.gl.ActionFullType;
import com.gl.ColorTempRangeInfo;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.DeviceInfo;
import com.gl.SylarexType;
import com.sylarex.smart.v2.R;

import java.util.ArrayList;
import java.util.List;

/*
 *
 * this class is deal with action set device choose
 *
 * */
public class ActionDeviceChooseActivity extends BaseActivity {

    /**
     * Rooms with their devices. A tap's groupPosition and childPosition index
     * rooms.get(group).mDevices.get(child). The whole list is replaced on reload and pushed to the
     * adapter with setDatas.
     */
    private List<RoomDevicesInfo> rooms = new ArrayList<>();
    private DeviceChooseAdapter deviceAdapter;
    /**
     * Both flags are copied from the launching intent and forwarded. isEdit reaches only
     * ActionSetInfoActivity, while isInsertAction reaches every next screen.
     */
    private boolean isEditMode = false;
    private boolean isInsertAction = false;
    /**
     * Holds a dimming panel while its colour-temperature range is being fetched. It is used when
     * "fromDeviceColorTemActOk" arrives.
     */
    private DeviceInfo pendingDevice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sylarex.smart.v2.R.layout.activity_action_device_choose_layout);
        isEditMode = getIntent().getBooleanExtra("isEdit", false);
        isInsertAction = getIntent().getBooleanExtra("isInsertAction", false);

        // The receiver is registered before loadDevices, so the center-link answer that
        // loadDevices may trigger cannot arrive unheard.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fromDeviceCenterLinkGetOk");
        intentFilter.addAction("fromDeviceColorTemActOk");
        registerReceiver(intentFilter);
        // initView must run before loadDevices, because loadDevices calls setDatas on the adapter
        // that initView creates.
        initView();
        loadDevices();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "fromDeviceCenterLinkGetOk":
                rooms = NewDeviceUtils.getControllableRoomDevices(context, Global.homeInfo.mHomeId);
                deviceAdapter.setDatas(rooms);
                break;
            case "fromDeviceColorTemActOk":
                // A non-empty Global.colorTempRangeInfoList means the range query produced data,
                // so the pending panel can continue to the generic confirm screen. Otherwise a
                // toast says it cannot be controlled.
                if (Global.colorTempRangeInfoList.size() > 0) {
                    startActionConfirm(pendingDevice);
                } else {
                    ToastUtils.show(context, com.sylarex.smart.v2.R.string.text_can_not_coltrol);
                }
                break;
        }
    }

    @Override
    public void initView() {
        CommonToolbar commonToolbar = (CommonToolbar) findViewById(R.id.title);
        RecyclerView recyclerView = (RecyclerView) findViewById(com.sylarex.smart.v2.R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        // The adapter starts with the empty list. It shows devices only after setDatas is called
        // from loadDevices or onMyReceive.
        deviceAdapter = new DeviceChooseAdapter(context, rooms);
        recyclerView.setAdapter(deviceAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        gridLayoutManager.setSpanSizeLookup(new SectionSpanSizeLookup(deviceAdapter, gridLayoutManager));
        recyclerView.setLayoutManager(gridLayoutManager);
        deviceAdapter.setOnItemClickListener(new DeviceChooseAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int groupPosition, int childPosition) {
                // The tapped device is also written to Global.deviceInfo before dispatch,
                // independently of Global.addActionDev.
                final DeviceInfo deviceInfo = rooms.get(groupPosition).mDevices.get(childPosition);
                Global.deviceInfo = deviceInfo;
                switch (deviceInfo.mMainType) {
                    case SLAVE:
                        // Slave devices are classified by slaveHandle from their sub type. Only
                        // air-con panels get a dedicated setup screen; every other slave goes
                        // straight to the generic confirm.
                        switch (Global.soLib.slaveHandle.getSlaveType(deviceInfo.mSubType)) {
                            case AIR_CON_PANEL:
                            case AIR_CON_PANEL_2:
                                startActionSetActivity(AcPanelActionSetActivity.class, deviceInfo, 0);
                                break;
                            default:
                                startActionConfirm(deviceInfo);
                                break;
                        }
                        break;
                    case CUSTOM:
                        // mSubType is used as an ordinal of CustomType, so it must lie within that
                        // enum's range or values()[] throws. Sub types not listed fall to default,
                        // and the tap does nothing.
                        switch (CustomType.values()[deviceInfo.mSubType]) {
                            case TV:
                                startActionSetActivity(TVActionSetActivity.class, deviceInfo, 0);
                                break;
                            case STB:
                                startActionSetActivity(STBActionSetActivity.class, deviceInfo, 0);
                                break;
                            case IPTV:
                                startActionSetActivity(IPTVActionSetActivity.class, deviceInfo, 0);
                                break;
                            case FAN:
                                startActionSetActivity(FanActionSetActivity.class, deviceInfo, 0);
                                break;
                            case AC_FAN:
                                startActionSetActivity(ACFanActionSetActivity.class, deviceInfo, 0);
                                break;
                            case CURTAIN:
                                startActionSetActivity(CurtainRemoteActionSetActivity.class, deviceInfo, 0);
                                break;
                            case CUSTOM:
                                startActionSetActivity(CustomKeyActionSetActivity.class, deviceInfo, 0);
                                break;
                            case RC_LIGHT:
                                startActionSetActivity(RCLightActionSetActivity.class, deviceInfo, 0);
                                break;
                            case SOUNDBOX:
                                startActionSetActivity(SoundBoxActionSetActivity.class, deviceInfo, 0);
                                break;
                            case PROJECTOR:
                                startActionSetActivity(ProjectorActionSetActivity.class, deviceInfo, 0);
                                break;
                            case AIR_PURIFIER:
                                startActionSetActivity(AirPurifierActionSetActivity.class, deviceInfo, 0);
                                break;
                            case ONE_KEY:
                                startActionSetActivity(OneKeyActionSetActivity.class, deviceInfo, 0);
                                break;
                            default:
                                break;
                        }
                        break;
                    case DATABASE:
                        // The same ordinal rule applies here with DatabaseType. Only AC, STB, TV
                        // and IPTV open a screen.
                        switch (DatabaseType.values()[deviceInfo.mSubType]) {
                            case AC:
                                startActionSetActivity(AirConditionActionSetActivity.class, deviceInfo, 0);
                                break;
                            case STB:
                                startActionSetActivity(STBActionSetActivity.class, deviceInfo, 0);
                                break;
                            case TV:
                                startActionSetActivity(TVActionSetActivity.class, deviceInfo, 0);
                                break;
                            case IPTV:
                                startActionSetActivity(IPTVActionSetActivity.class, deviceInfo, 0);
                                break;
                            default:
                                break;
                        }
                        break;
                    case BGM:
                        startActionConfirm(deviceInfo);
                        break;
                    case SYLAREX:
                        // The SYLAREX types listed here have no dedicated setup screen and go to
                        // the generic confirm screen.
                        switch (DeviceTypeUtils.getSylarexType(deviceInfo.mSubType)) {
                            case THINKER_PRO:
                            case THINKER_MINI:
                            case WIFI_CURTAIN:
                            case VOICE_PANEL:
                            case FEEDBACK_SWITCH_1:
                            case FEEDBACK_SWITCH_2:
                            case FEEDBACK_SWITCH_3:
                            case FEEDBACK_SWITCH_4:
                            case PLUG:
                            case PLUG_FOUR:
                            case PLUG_POWER:
                                Log.e("InvitationActivity",
                                        "startActionConfirmAty 111111111111: Global.addActionDev = "
                                        + Global.addActionDev);
                                startActionConfirm(deviceInfo);
                                break;
                            case DIMMING_PANEL:
                                // The panel is remembered because the reply comes back later as a
                                // broadcast carrying no device. That reply continues the flow in
                                // onMyReceive.
                                pendingDevice = deviceInfo;
                                //获取色温控制范围
                                Global.soLib.lightHandle.toDeviceColorTemAct(Global.homeInfo.mHomeId,
                                        deviceInfo.mDeviceId, ActionFullType.GET, new ColorTempRangeInfo(0, 6000, 1000));
                                break;
                            case RGBW_BULB:
                            case RGBW_LIGHT_STRIP:
                                startActionSetActivity(ColorBulbActionSetActivity.class, deviceInfo, 0);
                                break;
                            default:
                                break;
                        }
                        break;
                    case MT:
                        startActionSetActivity(MtAirSwitchActionActivity.class, deviceInfo, 0);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Publishes the device in Global.addActionDev for ActionSetInfoActivity. Its result returns
     * under request code 10.
     */
    private void startActionConfirm(DeviceInfo deviceInfo) {
        Global.addActionDev = deviceInfo;
        Log.e("InvitationActivity", "startActionConfirmAty: Global.addActionDev = " + Global.addActionDev);
        Intent intent = new Intent(context, ActionSetInfoActivity.class);
        intent.putExtra("isEdit", isEditMode);
        intent.putExtra("isInsertAction", isInsertAction);
        startActivityForResult(intent, 10);
    }

    /**
     * Unlike startActionConfirm, isEdit is not forwarded. roomType is sent as "ctrType", and every
     * caller here passes 0.
     */
    private void startActionSetActivity(Class clazz, DeviceInfo deviceInfo, int roomType) {
        Global.addActionDev = deviceInfo;
        Intent intent = new Intent(context, clazz);
        intent.putExtra("isInsertAction", isInsertAction);
        intent.putExtra("ctrType", roomType);
        startActivityForResult(intent, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 is handled. A cancelled or failed child leaves this screen open, so
        // the user can pick another device.
        switch (requestCode) {
            case 10:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    /**
     * Without a control center the list stays empty. THINKER_MINI and THINKER_MINI_86 centers read
     * devices directly. Other centers request center-link data first, and the list is filled when
     * "fromDeviceCenterLinkGetOk" arrives.
     */
    private void loadDevices() {
        DeviceInfo controlDev = Global.controlCenter;
        if(controlDev == null){
            return;
        }
        if (DeviceTypeUtils.getSylarexType(controlDev.mSubType) == SylarexType.THINKER_MINI
                || DeviceTypeUtils.getSylarexType(controlDev.mSubType) == SylarexType.THINKER_MINI_86) {
            rooms = NewDeviceUtils.getControllableRoomDevices(context, Global.homeInfo.mHomeId);
            deviceAdapter.setDatas(rooms);
        } else {
            Global.soLib.centerLinkHandle.toDeviceCenterLinkGet(Global.homeInfo.mHomeId, Global.controlCenter.mDeviceId);
        }

    }

}
