/*
 * Builds an "away from home" scene from the home's devices. On create, loadRooms lists each room's
 * supported devices whose mMd5 matches the control center or a linked center, every one pre-marked
 * as collected, and the adapter shows them in a sectioned grid where taps toggle entries. The
 * toolbar's right button runs saveAwayHomeScene, which turns each still-collected device into an
 * ActionInfo and wraps them in a LEAVE-mode MacroFullInfo stored in Global.macroFullInfo before
 * opening SceneInfoDetailActivity. initView must run before loadRooms, because loadRooms ends by
 * notifying the adapter that initView creates.
 */
package com.sylarex.thinker.scene.recommend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.base.adapter.RoomCollectionAdapter;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.basePart.sectionrecyclerview.SectionSpanSizeLookup;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.bean.CollectionDevInfo;
import com.sylarex.thinker.bean.RoomCollectionData;
import com.sylarex.thinker.scene.SceneInfoDetailActivity;
import com.gl.ActionInfo;
import com.gl.CenterLinkInfo;
import com.gl.ColorBulbState;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.DbAcCtrlInfo;
import com.gl.DeviceInfo;
import com.gl.KeyType;
import com.gl.LightSwitchState;
import com.gl.MacroActionType;
import com.gl.MacroFullInfo;
import com.gl.RcStateInfo;
import com.gl.RoomInfo;
import com.gl.SecurityModeType;
import com.gl.SlaveType;
import com.gl.SwitchCtrlInfo;

import java.util.ArrayList;
import java.util.List;

public class AwayHomeSceneActivity extends BaseActivity implements RoomCollectionAdapter.OnItemClickListener {

    private CommonToolbar toolbar;
    private RecyclerView deviceListView;

    /**
     * Handed to the adapter in initView; loadRooms clears and refills this same list instance
     * rather than replacing it, then calls notifyDataSetChanged so the adapter redraws from it.
     */
    private final List<RoomCollectionData> roomCollections = new ArrayList<>();
    /**
     * Filled by addDeviceAction during a save and passed as the action list of the macro built in
     * createMacroInfo; nothing here clears it, so it collects across every call to
     * saveAwayHomeScene.
     */
    private final ArrayList<ActionInfo> actionList = new ArrayList<>();
    private RoomCollectionAdapter adapter;

    /**
     * Walks every room and device and builds an action only for entries whose mIsCollected flag is
     * still set, so unselected devices are left out of the scene.
     */
    private void saveAwayHomeScene() {
        for (RoomCollectionData data : roomCollections) {
            for (CollectionDevInfo collectionDevInfo : data.mCollectionDevInfos) {
                if (collectionDevInfo.mIsCollected) {
                    addDeviceAction(collectionDevInfo.mDeviceInfo);
                }
            }
        }
        // The macro must be built after the loop, because it takes actionList as its action list
        // and would otherwise hold fewer or no actions.
        createMacroInfo();
        Intent intent = new Intent(context, SceneInfoDetailActivity.class);
        // The macro itself is handed over through Global.macroFullInfo; the intent only carries
        // the isEdit flag, set false here.
        intent.putExtra("isEdit", false);
        startActivity(intent);
        // RESULT_OK is set before finish so the activity that opened this screen receives it once
        // this one closes.
        this.setResult(RESULT_OK);
        finish();
    }

    /**
     * Picks one builder from the device's main type and subtype and appends its ActionInfo to
     * actionList; any type not named in a case adds nothing.
     */
    private void addDeviceAction(DeviceInfo deviceInfo) {
        switch (deviceInfo.mMainType) {
            case SYLAREX:
                switch (DeviceTypeUtils.getSylarexType(deviceInfo.mSubType)) {
                    case FEEDBACK_SWITCH_1:
                    case FEEDBACK_SWITCH_2:
                    case FEEDBACK_SWITCH_3:
                    case FEEDBACK_SWITCH_4:
                        //反馈开关
                        actionList.add(buildFeedbackSwitchAction(deviceInfo));
                        break;
                    case PLUG:
                    case PLUG_POWER:
                    case PLUG_FOUR:
                        //插排插座

                        actionList.add(buildPlugAction(deviceInfo));
                        break;
                    case RGBW_BULB:
                    case RGBW_LIGHT_STRIP:
                        //rgbw
                        actionList.add(buildColorBulbAction(deviceInfo));
                        break;
                    default:
                        break;
                }
                break;
            case SLAVE:
                SlaveType type = Global.soLib.roomHandle.getSlaveType(deviceInfo.mSubType);
                switch (type) {
                    //灯光调光窗帘
                    case DIMMER_SWITCH:
                        actionList.add(buildLightSwitchAction(deviceInfo));
                        break;
                    case CURTAIN:
                        actionList.add(buildCurtainOpenAction(deviceInfo));
                        break;
                    default:
                        // Slave types other than dimmer and curtain still produce an action when
                        // the library reports them as a feedback switch, reusing the same builder
                        // as the SYLAREX feedback switches.
                        if (Global.soLib.slaveTypeHandle.isFeedbackSwitch(type)) {
                            actionList.add(buildFeedbackSwitchAction(deviceInfo));
                        }
                        break;
                }
                break;
            case DATABASE:
                // The subtype is used directly as an index into DatabaseType.values(), so a
                // subtype outside that enum's range throws ArrayIndexOutOfBoundsException instead
                // of being skipped.
                if (DatabaseType.values()[deviceInfo.mSubType] == DatabaseType.AC) {
                    actionList.add(buildAcAction(deviceInfo));
                }
                break;
            case CUSTOM:
                // Same direct indexing as the DATABASE case, here into CustomType.values(); only
                // RC_LIGHT and CURTAIN add an action.
                switch (CustomType.values()[deviceInfo.mSubType]) {
                    case RC_LIGHT:
                        //关灯custom
                        actionList.add(buildRcLightOffAction(deviceInfo));
                        break;
                    case CURTAIN:
                        //关
                        actionList.add(buildCurtainCloseAction(deviceInfo));
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void createMacroInfo() {
        // Built with id 0, the localized away-home name, empty strings and lists for the other
        // fields, actionList as its actions and SecurityModeType.LEAVE as its security mode.
        MacroFullInfo macroFullInfo = new MacroFullInfo(0, context.getString(R.string.text_away_home_scene), 0, false, false, "",
                new ArrayList<>(), new ArrayList<>(), actionList, 0, SecurityModeType.LEAVE);
        Global.macroFullInfo = macroFullInfo;
    }

    /**
     * Works out how many gangs the switch has from its type, then sets that many control flags and
     * encodes them with the library's feedback-switch codec.
     */
    private ActionInfo buildFeedbackSwitchAction(DeviceInfo deviceInfo) {
        // number of gangs to control, one if the type is not recognised
        int gangCount = 1;
        switch (deviceInfo.mMainType) {
            case SYLAREX:
                switch (DeviceTypeUtils.getSylarexType(deviceInfo.mSubType)) {
                    case FEEDBACK_SWITCH_1:
                        gangCount = 1;
                        break;
                    case FEEDBACK_SWITCH_2:
                        gangCount = 2;
                        break;
                    case FEEDBACK_SWITCH_3:
                        gangCount = 3;
                        break;
                    case FEEDBACK_SWITCH_4:
                        gangCount = 4;
                        break;
                    default:
                        break;
                }
                break;
            case SLAVE:
                // Slave switches get their gang count from the library's gang checks, tried from
                // one to four; a type that matches none keeps the default of 1.
                SlaveType slaveType = Global.soLib.roomHandle.getSlaveType(deviceInfo.mSubType);
                if (Global.soLib.slaveTypeHandle.isOneGangFeedbackSwitch(slaveType)) {
                    gangCount = 1;
                } else if (Global.soLib.slaveTypeHandle.isTwoGangFeedbackSwitch(slaveType)) {
                    gangCount = 2;
                } else if (Global.soLib.slaveTypeHandle.isThreeGangFeedbackSwitch(slaveType)) {
                    gangCount = 3;
                } else if (Global.soLib.slaveTypeHandle.isFourGangFeedbackSwitch(slaveType)) {
                    gangCount = 4;
                }
                break;
            default:
                break;
        }
        // Every flag starts false; only the A to D control flags are then raised, one per gang, in
        // order.
        SwitchCtrlInfo st = new SwitchCtrlInfo(false, false, false, false, false, false, false,
                false, false);
        // Example: a two-gang slave switch gives gangCount 2, so only mACtrl and mBCtrl become
        // true. gangCount is always 1 to 4 here, so the final else is reached only for four gangs.
        if (gangCount == 1) {
            st.mACtrl = true;
        } else if (gangCount == 2) {
            st.mACtrl = true;
            st.mBCtrl = true;
        } else if (gangCount == 3) {
            st.mACtrl = true;
            st.mBCtrl = true;
            st.mCCtrl = true;
        } else {
            st.mACtrl = true;
            st.mBCtrl = true;
            st.mCCtrl = true;
            st.mDCtrl = true;
        }
        String value = Global.soLib.valueCodec.getFeedbackSwicthActionValue(st);
        ActionInfo alterSwitchInfo = new ActionInfo(deviceInfo.mMd5, deviceInfo.mSubId,
                value, 0, MacroActionType.DEVICE, "",
                "", "", "", new ArrayList<>(), 0);
        return alterSwitchInfo;
    }

    private ActionInfo buildPlugAction(DeviceInfo deviceInfo) {
        // The second constructor flag is the only one set true; the codec turns this fixed state
        // into the socket's action value.
        SwitchCtrlInfo ctrlInfo = new SwitchCtrlInfo(false, true,
                false, false, false, false, false, false, false);
        String value = Global.soLib.valueCodec.getWiFiSocketActionValue(ctrlInfo);
        ActionInfo action = new ActionInfo(deviceInfo.mMd5, deviceInfo.mSubId,
                value, 0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
        return action;
    }

    /**
     * Reads the bulb's current state for this home and device, then copies mode, white, RGB and
     * brightness unchanged and sets only the first field to false, so those settings carry over
     * into the action.
     */
    private ActionInfo buildColorBulbAction(DeviceInfo deviceInfo) {
        ColorBulbState bulbState = Global.soLib.glDeviceHandle.getColorBulbState(Global.homeInfo.mHomeId,
                deviceInfo.mDeviceId);
        ColorBulbState ctrlInfo = new ColorBulbState(false, bulbState.mMode, bulbState.mWhite,
                bulbState.mRed, bulbState.mGreen, bulbState.mBlue, bulbState.mBrightness);
        String value = Global.soLib.valueCodec.getColorBulbActionValue(ctrlInfo);
        Log.e("InvitationActivity", " value:" + value);
        ActionInfo action = new ActionInfo(deviceInfo.mMd5, deviceInfo.mSubId,
                value, 0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
        return action;
    }

    //关灯custom
    private ActionInfo buildRcLightOffAction(DeviceInfo deviceInfo) {
        // The byte passed is the key's enum ordinal plus one; for example an ordinal of 0 would be
        // sent as 1.
        String value = Global.soLib.valueCodec.getRCValueString((byte) (KeyType.CTL_LIGHT_OFF.ordinal() + 1));
        ActionInfo action = new ActionInfo(deviceInfo.mMd5, deviceInfo.mSubId,
                value, 0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
        return action;
    }

    private ActionInfo buildCurtainOpenAction(DeviceInfo deviceInfo) {
        // Encodes a fixed byte value of 100 with the curtain codec; the device's current state is
        // not read.
        String value = Global.soLib.valueCodec.getCurtainValueString((byte) 100);
        ActionInfo action = new ActionInfo(deviceInfo.mMd5, deviceInfo.mSubId,
                value, 0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
        return action;
    }

    //关
    private ActionInfo buildCurtainCloseAction(DeviceInfo deviceInfo) {
        // Uses the same ordinal-plus-one key encoding as buildRcLightOffAction, here for the
        // curtain-close key.
        String value = Global.soLib.valueCodec.getRCValueString((byte) (KeyType.CTL_CURTAIN_CLOSE.ordinal() + 1));
        ActionInfo action = new ActionInfo(deviceInfo.mMd5, deviceInfo.mSubId,
                value, 0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
        return action;
    }

    private ActionInfo buildLightSwitchAction(DeviceInfo deviceInfo) {
        // A fixed state (true, false, 0) is encoded; the switch's current state is not read.
        LightSwitchState ctrlInfo = new LightSwitchState(true, false, 0);
        String value = Global.soLib.valueCodec.getLightSwitchActionValue(ctrlInfo);
        ActionInfo action = new ActionInfo(deviceInfo.mMd5, deviceInfo.mSubId,
                value, 0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
        return action;
    }

    private ActionInfo buildAcAction(DeviceInfo deviceInfo) {
        // Reads the air conditioner's current state and keeps its mode, temperature, speed and
        // direction, replacing only the first field with 1 before encoding.
        RcStateInfo acState = Global.soLib.rcHandle.getRcState(Global.homeInfo.mHomeId, deviceInfo.mDeviceId);
        DbAcCtrlInfo ctrlInfo = new DbAcCtrlInfo(1, acState.mAcMode, acState.mAcTemperature,
                acState.mAcSpeed, acState.mAcDirection);
        String value = Global.soLib.valueCodec.getDBACValueString(ctrlInfo);
        ActionInfo action = new ActionInfo(deviceInfo.mMd5, deviceInfo.mSubId,
                value, 0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
        return action;
    }

    /**
     * 获取房间信息
     */
    @SuppressLint("NotifyDataSetChanged")
    private void loadRooms() {
        // Fetches this home's rooms from the library, then appends a default room with id 0 to the
        // returned list so devices with no assigned room are listed as well.
        List<RoomInfo> roomList = Global.soLib.roomHandle.getRoomList(Global.homeInfo.mHomeId);
        roomList.add(new RoomInfo(0, getResources().getString(R.string.text_default_room), 1, "", 0));
        roomCollections.clear();
        // Builds one RoomCollectionData per room, holding the devices that pass the type and
        // center checks below, each with mIsCollected already true, so by default every listed
        // device is part of the scene.
        for (RoomInfo roomInfo : roomList) {
            List<DeviceInfo> deviceList = Global.soLib.roomHandle.getDeviceListByRoom(Global.homeInfo.mHomeId, roomInfo.mRoomId);
            RoomCollectionData data = new RoomCollectionData();
            data.mRoom = roomInfo;
            for (DeviceInfo deviceInfo : deviceList) {
                switch (deviceInfo.mMainType) {
                    case SYLAREX:
                        switch (DeviceTypeUtils.getSylarexType(deviceInfo.mSubType)) {
                            case PLUG:
                            case PLUG_POWER:
                            case PLUG_FOUR:
                            case RGBW_BULB:
                            case RGBW_LIGHT_STRIP:
                            case FEEDBACK_SWITCH_1:
                            case FEEDBACK_SWITCH_2:
                            case FEEDBACK_SWITCH_3:
                            case FEEDBACK_SWITCH_4:
                                // SYLAREX devices are listed only when their mMd5 matches a
                                // linked center. The break stops after the first match so a device
                                // is added once.
                                for (CenterLinkInfo linkInfo : Global.linkInfos) {
                                    if (deviceInfo.mMd5.equals(linkInfo.mMd5)) {
                                        CollectionDevInfo collectionDevInfo = new CollectionDevInfo();
                                        collectionDevInfo.mDeviceInfo = deviceInfo;
                                        collectionDevInfo.mIsCollected = true;
                                        data.mCollectionDevInfos.add(collectionDevInfo);
                                        break;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case SLAVE:
                        // Slave devices are listed only when the library reports them as a
                        // feedback switch; all other slave types stop here.
                        SlaveType type = Global.soLib.roomHandle.getSlaveType(deviceInfo.mSubType);
                        if (!Global.soLib.slaveTypeHandle.isFeedbackSwitch(type)) {
                            break;
                        }
                        // A device on the main control center is accepted at once; otherwise it
                        // needs a matching linked center, and the break keeps a device matching
                        // several centers from being added twice.
                        if (deviceInfo.mMd5.equals(Global.controlCenter.mMd5)) {
                            CollectionDevInfo collectionDevInfo = new CollectionDevInfo();
                            collectionDevInfo.mDeviceInfo = deviceInfo;
                            collectionDevInfo.mIsCollected = true;
                            data.mCollectionDevInfos.add(collectionDevInfo);
                        } else {
                            for (CenterLinkInfo linkInfo : Global.linkInfos) {
                                if (deviceInfo.mMd5.equals(linkInfo.mMd5)) {
                                    CollectionDevInfo collectionDevInfo = new CollectionDevInfo();
                                    collectionDevInfo.mDeviceInfo = deviceInfo;
                                    collectionDevInfo.mIsCollected = true;
                                    data.mCollectionDevInfos.add(collectionDevInfo);
                                    break;
                                }
                            }
                        }
                        break;
                    case DATABASE:
                        // Only air conditioners are listed from the database type; the subtype
                        // indexes DatabaseType.values() directly, so an out-of-range subtype
                        // throws here.
                        switch (DatabaseType.values()[deviceInfo.mSubType]) {
                            case AC:
                                if (deviceInfo.mMd5.equals(Global.controlCenter.mMd5)) {
                                    CollectionDevInfo collectionDevInfo = new CollectionDevInfo();
                                    collectionDevInfo.mDeviceInfo = deviceInfo;
                                    collectionDevInfo.mIsCollected = true;
                                    data.mCollectionDevInfos.add(collectionDevInfo);
                                } else {
                                    for (CenterLinkInfo linkInfo : Global.linkInfos) {
                                        if (deviceInfo.mMd5.equals(linkInfo.mMd5)) {
                                            CollectionDevInfo collectionDevInfo = new CollectionDevInfo();
                                            collectionDevInfo.mDeviceInfo = deviceInfo;
                                            collectionDevInfo.mIsCollected = true;
                                            data.mCollectionDevInfos.add(collectionDevInfo);
                                            break;
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case CUSTOM:
                        // Only the custom AC subtype is listed, under the same
                        // control-center-then-linked-center check.
                        switch (CustomType.values()[deviceInfo.mSubType]) {
                            case AC:
                                if (deviceInfo.mMd5.equals(Global.controlCenter.mMd5)) {
                                    CollectionDevInfo collectionDevInfo = new CollectionDevInfo();
                                    collectionDevInfo.mDeviceInfo = deviceInfo;
                                    collectionDevInfo.mIsCollected = true;
                                    data.mCollectionDevInfos.add(collectionDevInfo);
                                } else {
                                    for (CenterLinkInfo linkInfo : Global.linkInfos) {
                                        if (deviceInfo.mMd5.equals(linkInfo.mMd5)) {
                                            CollectionDevInfo collectionDevInfo = new CollectionDevInfo();
                                            collectionDevInfo.mDeviceInfo = deviceInfo;
                                            collectionDevInfo.mIsCollected = true;
                                            data.mCollectionDevInfos.add(collectionDevInfo);
                                            break;
                                        }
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
            // Rooms left with no listed devices are dropped, so the grid shows no empty sections.
            if (data.mCollectionDevInfos.size() > 0) {
                roomCollections.add(data);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position, int secondPosition) {
        adapter.toggleCollected(position, secondPosition);
    }

    @Override
    public void initView() {
        toolbar = findViewById(com.sylarex.smart.v2.R.id.title);
        deviceListView = findViewById(R.id.devListView);
        // The adapter receives roomCollections itself, which is why loadRooms refills that list
        // instead of assigning a new one.
        adapter = new RoomCollectionAdapter(context, roomCollections, this);
        deviceListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        deviceListView.setNestedScrollingEnabled(false);
        deviceListView.setHasFixedSize(true);
        deviceListView.setFocusable(false);
        deviceListView.setAdapter(adapter);
        // Three columns per row; SectionSpanSizeLookup lets the adapter decide each item's span,
        // which allows room headers and device cells to take different widths.
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        manager.setSpanSizeLookup(new SectionSpanSizeLookup(adapter, manager));
        deviceListView.setLayoutManager(manager);

        // The right-hand toolbar action is the only path shown here that saves the scene.
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                saveAwayHomeScene();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a result for request code 10 comes back as RESULT_OK, this screen passes RESULT_OK
        // on and closes; any other request or result code leaves it open.
        if (requestCode == 10) {
            if(resultCode == RESULT_OK){
                this.setResult(RESULT_OK);
                finish();
            }
        }
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_away_home_scene_layout);
        // initView has to come first, since loadRooms finishes by calling notifyDataSetChanged on
        // the adapter that initView creates and would fail on a null adapter otherwise.
        initView();
        loadRooms();
    }

}
