/*
 * Lists the devices, grouped by room, that can take an action in a smart timing, and opens the
 * action-setting screen that matches the tapped device's type. onCreate reads the insert flag,
 * builds the grid and adapter in initView, then fills them in loadDevices. That order matters
 * because loadDevices uses the adapter and empty view created in initView. The chosen device is
 * handed on through Global.addActionDev. An OK result from the opened screen is passed back to
 * this screen's caller before this screen closes.
 */
package com.sylarex.thinker.timing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.base.adapter.DeviceChooseAdapter;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import com.sylarex.smartPartner.basePart.sectionrecyclerview.SectionSpanSizeLookup;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.bean.RoomDevicesInfo;
import com.sylarex.thinker.scene.action.ACFanActionSetActivity;
import com.sylarex.thinker.scene.action.AirConditionActionSetActivity;
import com.sylarex.thinker.scene.action.AirPurifierActionSetActivity;
import com.sylarex.thinker.scene.action.CurtainRemoteActionSetActivity;
import com.sylarex.thinker.scene.action.CustomKeyActionSetActivity;
import com.sylarex.thinker.scene.action.FanActionSetActivity;
import com.sylarex.thinker.scene.action.IPTVActionSetActivity;
import com.sylarex.thinker.scene.action.OneKeyActionSetActivity;
import com.sylarex.thinker.scene.action.ProjectorActionSetActivity;
import com.sylarex.thinker.scene.action.RCLightActionSetActivity;
import com.sylarex.thinker.scene.action.STBActionSetActivity;
import com.sylarex.thinker.scene.action.SoundBoxActionSetActivity;
import com.sylarex.thinker.scene.action.TVActionSetActivity;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.DeviceInfo;
import com.sylarex.smart.v2.R;

import java.util.ArrayList;
import java.util.List;

public class SmartTimingDeviceChooseActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TextView emptyView;
    private DeviceChooseAdapter adapter;
    /**
     * Room groups shown by the adapter. The list starts empty and loadDevices replaces it, so the
     * click listener reads this field at click time rather than holding on to the first list.
     */
    private List<RoomDevicesInfo> roomDevices = new ArrayList<>();
    /**
     * Passed unchanged to each action screen. It is false when the launching intent has no
     * "isInsertAction" extra.
     */
    private boolean isInsertAction = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sylarex.smart.v2.R.layout.activity_smart_timing_action_device_choose_layout);
        getIntent().getBooleanExtra("isEdit", false);
        isInsertAction = getIntent().getBooleanExtra("isInsertAction", false);
        initView();
        loadDevices();
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(R.id.title);
        emptyView = findViewById(com.sylarex.smart.v2.R.id.emptyView);
        recyclerView = findViewById(com.sylarex.smart.v2.R.id.recyclerView);
        // The empty message is filled with the name from Global.deviceInfo, so that global must be
        // set before this screen starts or this line fails.
        emptyView.setText(
                String.format(context.getString(com.sylarex.smart.v2.R.string.text_none_smart_timing_dev_note), Global.deviceInfo.mName));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        // The adapter begins with the empty initial list; loadDevices later pushes the real groups
        // through setDatas.
        adapter = new DeviceChooseAdapter(context, roomDevices);
        recyclerView.setAdapter(adapter);
        // Three columns per row, with span sizes supplied by a SectionSpanSizeLookup built over
        // the same adapter.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        gridLayoutManager.setSpanSizeLookup(new SectionSpanSizeLookup(adapter, gridLayoutManager));
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter.setOnItemClickListener(new DeviceChooseAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int groupPosition, int childPosition) {
                // groupPosition picks the room and childPosition picks the device within it, both
                // indexing the list last assigned by loadDevices.
                final DeviceInfo deviceInfo = roomDevices.get(groupPosition).mDevices.get(childPosition);
                // Set before the switch, so it stays set even for types that open no screen.
                Global.addActionDev = deviceInfo;
                switch (deviceInfo.mMainType) {
                    case CUSTOM:
                        // mSubType is used as an ordinal into CustomType, so its numbering must
                        // follow the enum's declaration order; for example, 0 selects the first
                        // constant. A value outside that range throws
                        // ArrayIndexOutOfBoundsException.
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
                            case CUSTOM:
                                startActionSetActivity(CustomKeyActionSetActivity.class, deviceInfo, 0);
                                break;
                            // Custom subtypes without a case do nothing on tap.
                            default:
                                break;
                        }
                        break;
                    case DATABASE:
                        // Same ordinal lookup, against DatabaseType. In this switch AC opens the
                        // air conditioner screen, while TV, STB and IPTV reuse the screens used
                        // for the custom types.
                        switch (DatabaseType.values()[deviceInfo.mSubType]) {
                            case AC:
                                startActionSetActivity(AirConditionActionSetActivity.class, deviceInfo, 0);
                                break;
                            case TV:
                                startActionSetActivity(TVActionSetActivity.class, deviceInfo, 0);
                                break;
                            case STB:
                                startActionSetActivity(STBActionSetActivity.class, deviceInfo, 0);
                                break;
                            case IPTV:
                                startActionSetActivity(IPTVActionSetActivity.class, deviceInfo, 0);
                                break;
                            default:
                                break;
                        }
                        break;
                    // Main types other than CUSTOM and DATABASE are ignored on tap.
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x0A is the request code startActionSetActivity uses, so this catches the result of
        // every action screen opened here.
        if (requestCode == 0x0A) {
            // When the action was saved, OK is forwarded and this chooser closes, returning
            // straight to its caller. Any other result leaves the list open for another pick.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Every call in this class passes ctrType 0. The global is set again here so any caller hands
     * on the device, and the intent marks the request as a smart timing action.
     */
    private void startActionSetActivity(Class<?> cls, DeviceInfo deviceInfo, int ctrType) {
        Global.addActionDev = deviceInfo;
        Intent intent = new Intent(context, cls);
        intent.putExtra("isInsertAction", isInsertAction);
        intent.putExtra("isSmartTimingAction", true);
        intent.putExtra("ctrType", ctrType);
        startActivityForResult(intent, 0x0A);
    }

    private void loadDevices() {
        // Returns room groups, each with its mDevices list, for the current home and
        // Global.deviceInfo. The field is reassigned so that later clicks index this result.
        roomDevices = NewDeviceUtils.getSameMd5RoomDevices(context, Global.homeInfo.mHomeId, Global.deviceInfo);
        adapter.setDatas(roomDevices);

        // The empty view is shown only when no room groups came back.
        if (roomDevices.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
