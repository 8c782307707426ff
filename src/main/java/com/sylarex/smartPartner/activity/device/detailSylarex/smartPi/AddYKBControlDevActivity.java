/*
 * Lists the device types that can be added under the current hub, in sections on a four-column
 * grid, and hands a tapped type to the matching add screen. onCreate reads the first-add flag,
 * builds the views and, on a first add, resolves the hub into Global.deviceInfo by its MD5. A tap
 * checks that the hub is known and online and turns the tapped type into intent extras. Types past
 * Dehumidifier and Dehumidifier itself go to RemoteControlBindActivity; lower types go to
 * AddRemoteControlActivity. The page then closes. Broadcasts close any loading dialog, report a
 * full hub, or close the page when a device is deleted.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.smartPi;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.addGuide.RC.RemoteControlBindActivity;
import com.sylarex.smartPartner.activity.device.remoteControl.AddRemoteControlActivity;
import com.sylarex.smartPartner.adapter.SectionAdapter;
import com.sylarex.smartPartner.basePart.sectionrecyclerview.SectionSpanSizeLookup;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.AddDevType;
import com.sylarex.smartPartner.interfaceimp.GestureTouchListener;
import com.sylarex.smartPartner.utils.OemUtils;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.CarrierType;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.GlDevStateInfo;

import java.util.List;

public class AddYKBControlDevActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private LinearLayout successLayout;
    private RelativeLayout delayLayout;
    private RecyclerView recyclerView;
    private List<List<AddDevType>> devTypeSections;
    private String[] sectionTitles;
    private SectionAdapter sectionAdapter;
    private GlDevStateInfo devStateInfo;
    /**
     * Set from the PI_MINI_FIRST_ADD extra before initView runs, which then uses it to pick the
     * title and whether the success and delay panels show.
     */
    private boolean firstAdd = false;
    private TimeoutRunnable timeoutTask;

    @Override
    public void initView() {
        toolbar = findViewById(com.sylarex.smart.v2.R.id.title);
        successLayout = findViewById(R.id.ll_success);
        delayLayout = findViewById(R.id.rl_delay);
        if (firstAdd) {
            toolbar.setMainTitle(R.string.text_adding_extension_ok);
            successLayout.setVisibility(View.VISIBLE);
            delayLayout.setVisibility(View.VISIBLE);
        } else {
            toolbar.setMainTitle(R.string.text_add_control_dev);
            successLayout.setVisibility(View.GONE);
            delayLayout.setVisibility(View.GONE);
        }
        // The delay panel is the only view sent to onClick, where tapping it just closes the page.
        delayLayout.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        devTypeSections = OemUtils.getSimpleAddDevTypeGroups();
        sectionTitles = OemUtils.getYkbDevTypeNames(context);
        // The section lists and their titles come from OemUtils, so the grid shows whatever groups
        // it returns.
        sectionAdapter = new SectionAdapter(context, 1, devTypeSections, sectionTitles);
        recyclerView.setAdapter(sectionAdapter);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        gridLayoutManager.setSpanSizeLookup(new SectionSpanSizeLookup(sectionAdapter, gridLayoutManager));
        recyclerView.setLayoutManager(gridLayoutManager);
        // Taps are read from a gesture detector over the whole list rather than from item
        // listeners; the view under the touch point is resolved back to an adapter position.
        recyclerView.addOnItemTouchListener(new GestureTouchListener(new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (view != null) {
                    int position = recyclerView.getChildAdapterPosition(view);
                    //屏蔽标题点击事件
                    if (sectionAdapter.isSectionHeaderPosition(position)) {
                        return true;
                    }
                    // Global.deviceInfo can be null on a first add when no device matched the MD5;
                    // that case gets the same offline toast as a device that is offline.
                    if (Global.deviceInfo == null) {
                        ToastUtils.show(context, R.string.text_offline_can_not_add);
                        return true;
                    }
                    devStateInfo = Global.soLib.glDevHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                    if (devStateInfo.mState == DevConnectState.OFFLINE) {
                        ToastUtils.show(context, R.string.text_offline_can_not_add);
                        return true;
                    }
                    // Turns the flat adapter position into [section, index] within
                    // devTypeSections. Section headers were already filtered out above.
                    int[] sectionAndIndex = sectionAdapter.getSectionAndIndex(position);
                    int devType = devTypeSections.get(sectionAndIndex[0]).get(sectionAndIndex[1]).ordinal();
                    Log.e("AddYKBControlDevActivit", "onSingleTapUp: devType1 = " + AddDevType.values()[devType].name());
                    // Both globals point at the current hub so the next screens know which hub the
                    // new device joins.
                    Global.addDevThinker = Global.addSlaveHost = Global.deviceInfo;
                    // The ordinal order of AddDevType drives routing. Types after Dehumidifier
                    // become custom remotes on the 38 carrier with file index 0; Dehumidifier uses
                    // the database entry with file index 1; all earlier types open
                    // AddRemoteControlActivity with the raw ordinal.
                    if (devType > AddDevType.Dehumidifier.ordinal()) {
                        int subType;
                        String devName;
                        switch (AddDevType.values()[devType]) {
                            case AC_FAN:
                                subType = CustomType.AC_FAN.ordinal();
                                devName = context.getString(R.string.text_ac_fan);
                                break;
                            case AIR_PURIFIER:
                                subType = CustomType.AIR_PURIFIER.ordinal();
                                devName = context.getString(R.string.text_air_purifire);
                                break;
                            case Curtain:
                                subType = CustomType.CURTAIN.ordinal();
                                devName = context.getString(R.string.text_curtain);
                                break;
                            case Fan:
                                subType = CustomType.FAN.ordinal();
                                devName = context.getString(R.string.text_fan);
                                break;
                            case Light:
                                subType = CustomType.RC_LIGHT.ordinal();
                                devName = context.getString(R.string.text_rc_light);
                                break;
                            case ONE_KEY:
                                subType = CustomType.ONE_KEY.ordinal();
                                devName = context.getString(R.string.text_one_key);
                                break;
                            case PROJECTOR:
                                subType = CustomType.PROJECTOR.ordinal();
                                devName = context.getString(R.string.text_projector);
                                break;
                            case SoundBox:
                                subType = CustomType.SOUNDBOX.ordinal();
                                devName = context.getString(R.string.text_sound_box);
                                break;
                            // Any type past Dehumidifier that has no case of its own is added as a
                            // generic custom device with the custom name.
                            default:
                                subType = CustomType.CUSTOM.ordinal();
                                devName = context.getString(R.string.text_custom);
                        }
                        startRemoteBind(DeviceMainType.CUSTOM, subType, 0, CarrierType.CARRIER_38, devName);
                    } else if (devType == AddDevType.Dehumidifier.ordinal()) {
                        startRemoteBind(DeviceMainType.DATABASE, DatabaseType.DEHUMIDIFIER.ordinal(), 1, CarrierType.CARRIER_38, context.getString(R.string.text_dehumidifier));
                    } else {
                        Intent intent = new Intent(context, AddRemoteControlActivity.class);
                        intent.putExtra("devType", devType);
                        context.startActivity(intent);
                    }
                    // The page closes after any type is chosen, whatever screen was started, so
                    // going back does not return here.
                    finish();
                }
                // Returning true consumes every single tap, including taps on headers, on empty
                // space and on rejected taps.
                return true;
            }

        })));
    }

    /**
     * Enums are passed as ordinals under fixed extra keys, so the receiving screen must map them
     * back using the same enum order.
     */
    private void startRemoteBind(DeviceMainType type, int subType, int fileIndex, CarrierType carrierType, String devName) {
        Intent intent = new Intent();
        intent.setClass(context, RemoteControlBindActivity.class);
        intent.putExtra("DEV_MAIN_TYPE", type.ordinal());
        intent.putExtra("SUB_TYPE", subType);
        intent.putExtra("FILE_ID", fileIndex);
        intent.putExtra("CARRIER_TYPE", carrierType.ordinal());
        intent.putExtra("DEV_NAME", devName);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_delay:
                finish();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ykb_control_dev);
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubSetOk");
        filter.addAction("deviceInfoChange");
        filter.addAction("thinkerSubSetFull");
        registerReceiver(filter);
        Intent activityIntent = getIntent();
        // When the extra is missing, the page behaves as a plain add-device page with the success
        // panels hidden.
        firstAdd = activityIntent.getBooleanExtra("PI_MINI_FIRST_ADD", false);
        initView();
        if (firstAdd) {
            // This runs after initView, but Global.deviceInfo is only read when a tap happens, so
            // it is in place before any routing.
            Global.deviceInfo = findDeviceByMd5(activityIntent.getStringExtra("PI_MINI_MD5"));
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "thinkerSubSetOk":
                // Only dismisses when a timeout task exists, so this broadcast leaves any loading
                // dialog alone if none was set.
                if (timeoutTask != null) {
                    LoadingDialogUtils.dismiss();
                    handler.removeCallbacks(timeoutTask);
                }
                break;

            case "deviceInfoChange":
                // Closes the page only when the change is a deletion; other device info changes
                // are ignored.
                if (intent.getBooleanExtra("isDevDel", false)) {
                    finish();
                }
                break;

            case "thinkerSubSetFull":
                // Unlike the success branch, this dismisses the dialog and shows the full-hub
                // toast with no null check on the timeout task.
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(timeoutTask);
                ToastUtils.show(context, R.string.text_device_full);
                break;

            default:
        }
    }

    /**
     * Searches every device in the current home and returns the first one whose MD5 matches. It
     * returns null when none matches, which later taps treat as an offline hub.
     */
    private DeviceInfo findDeviceByMd5(String md5) {
        List<DeviceInfo> deviceList = Global.soLib.deviceHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        for (DeviceInfo device : deviceList) {
            // TextUtils.equals treats two nulls as equal, so a missing MD5 extra can match a
            // device whose mMd5 is null.
            if (TextUtils.equals(device.mMd5, md5)) {
                return device;
            }
        }
        return null;
    }
}
