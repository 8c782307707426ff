/*
 * Lists the location parts of the current home and, for the home admin, offers adding a part over
 * BLE and turning the home's automatic alarm on or off. initView loads parts and members from the
 * handles' local caches, wraps the part adapter in a HeaderAndFooterWrapper that carries the
 * admin-only add footer, and sends a CHECK location-state request. Broadcasts then refresh the
 * view: adding or deleting a part reloads the parts, getting or setting members reloads the
 * members, and the first location-state reply either sets the alarm switch or shows a dialog about
 * having no location host or an offline one. Tapping a part stores it in Global.deviceInfo and
 * opens PartBindManagerAty.
 */
package com.sylarex.smartPartner.activity.device.location;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.addGuide.location.BleConfigAty;
import com.sylarex.smartPartner.adapter.LocationPartAdapter;
import com.sylarex.smartPartner.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.decoration.SpaceItemDecoration;
import com.sylarex.smartPartner.enumdata.AddDevType;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SylarexType;
import com.gl.LocationStateAction;
import com.gl.MemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位配件管理
 */
public class LocPartManagerAty extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private LocationPartAdapter partAdapter;
    private Switch alarmSwitch;

    /**
     * Read once in initView; it decides whether the footer and the switch listener are added and
     * whether taps are allowed.
     */
    private boolean isAdmin;
    private HeaderAndFooterWrapper wrapper;
    private List<DeviceInfo> parts = new ArrayList<>();
    /**
     * The location-error branch reuses this list and clears it before each scan, so hosts never
     * pile up.
     */
    private final List<DeviceInfo> locationHosts = new ArrayList<>();
    private List<MemberInfo> members;
    /**
     * Set by the first location-state reply of either kind; after that, every later state
     * broadcast returns early without touching the switch or showing a dialog.
     */
    private boolean alarmStateReceived = false;

    @Override
    public void initView() {
        TextView alarmTip = (TextView) findViewById(R.id.part_alarm_tip);
        RecyclerView partList = (RecyclerView) findViewById(R.id.part_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        RelativeLayout relType = (RelativeLayout) findViewById(R.id.rl_auto_alarm);

        alarmSwitch = findViewById(R.id.locate_check_box);
        // An empty cached member list sends a fetch; the adapter starts with that empty list and
        // gets the real one through setMembers on homeMemberGetOk.
        members = Global.soLib.homeHandle.getHomeMemberList(Global.homeInfo.mHomeId);
        if (members.size() == 0) {
            Global.soLib.homeHandle.homeMemberGetReq(Global.homeInfo.mHomeId);
        }
        parts = Global.soLib.roomHandle.getLocationPartList(Global.homeInfo.mHomeId);
        // The cast requires getLocationPartList to return an ArrayList; any other List type would
        // throw ClassCastException here and in both reload paths.
        partAdapter = new LocationPartAdapter(context, (ArrayList<DeviceInfo>) parts, members);
        wrapper = new HeaderAndFooterWrapper<>(partAdapter);
        partList.setLayoutManager(new LinearLayoutManager(context));
        isAdmin = Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId);
        // Only admins get the add footer and a click listener on the alarm switch; in dark mode
        // the add icon is tinted light gray.
        if (isAdmin) {
            View footView = LayoutInflater.from(context).inflate(R.layout.footer_add_loc_part_layout, partList, false);
            ImageView addImg = footView.findViewById(R.id.add_img);
            addImg.setVisibility(View.VISIBLE);
            wrapper.addFootView(footView);
            alarmSwitch.setOnClickListener(this);
            if (GatherUtil.isDarkMode(context)) {
                addImg.setColorFilter(Color.LTGRAY);
            } else {
                addImg.clearColorFilter();
            }
        }
        // The RecyclerView holds the wrapper, not partAdapter, so data changes are announced on
        // the wrapper.
        partList.setAdapter(wrapper);
        partList.addItemDecoration(new SpaceItemDecoration(2));

        refreshLayout.setColorSchemeResources(R.color.app_theme);
        refreshLayout.setOnRefreshListener(this);
        partList.addOnItemTouchListener(new RecyclerItemClickListener(context, partList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                if (!isAdmin) {
                    ToastUtils.show(context, R.string.text_no_authority);
                    return;
                }
                // No header is added, so the footer comes right after the parts: with 3 parts,
                // positions 0 to 2 are parts and 3 is the add footer. Adding a part needs API 18
                // or higher.
                if (position == parts.size()) {
                    if (Build.VERSION.SDK_INT < 18) {
                        ToastUtils.show(context, R.string.ble_not_supported);
                        return;
                    }
                    Intent intent = new Intent(context, BleConfigAty.class);
                    intent.putExtra("devType", AddDevType.LocationPart.ordinal());
                    startActivity(intent);
                } else {
                    // The chosen part is handed over through Global.deviceInfo, which
                    // PartBindManagerAty reads in its initView.
                    Global.deviceInfo = parts.get(position);
                    Intent mIntent = new Intent(context, PartBindManagerAty.class);
                    startActivity(mIntent);
                }
            }
        }));

        // Sent last and after the receiver is registered in onCreate, so its
        // fromDeviceLocationStateOk or fromDeviceLocationStateLocationError reply is handled.
        Global.soLib.locationHandle.toDeviceLocationState(Global.homeInfo.mHomeId, LocationStateAction.CHECK);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.locate_check_box:
                // The switch has already toggled itself when this runs, so flipping it back
                // restores the shown state for a non-admin.
                if (!isAdmin) {
                    alarmSwitch.setChecked(!alarmSwitch.isChecked());
                    ToastUtils.show(context, R.string.text_no_authority);
                    return;
                }
                // The new checked state picks the request: checked sends SET_ALARM_ON and
                // unchecked sends SET_ALARM_OFF.
                if (alarmSwitch.isChecked()) {
                    Global.soLib.locationHandle.toDeviceLocationState(Global.homeInfo.mHomeId, LocationStateAction.SET_ALARM_ON);
                } else {
                    Global.soLib.locationHandle.toDeviceLocationState(Global.homeInfo.mHomeId, LocationStateAction.SET_ALARM_OFF);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loc_part_manager_frg_layout);

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("addPartOk");
        mFilter.addAction("delPartOk");

        mFilter.addAction("homeMemberGetOk");
        mFilter.addAction("homeMemberSetOk");
        mFilter.addAction("fromDeviceLocationStateOk");
        mFilter.addAction("fromDeviceLocationStateLocationError");
        registerReceiver(mFilter);

        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        Log.e("LocPartManagerAty", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "addPartOk":
            case "delPartOk":
                parts = Global.soLib.roomHandle.getLocationPartList(Global.homeInfo.mHomeId);
                partAdapter.setDatas((ArrayList<DeviceInfo>) parts);
                wrapper.notifyDataSetChanged();
                break;
            case "homeMemberGetOk":
            case "homeMemberSetOk":
                members = Global.soLib.homeHandle.getHomeMemberList(Global.homeInfo.mHomeId);
                partAdapter.setMembers((ArrayList<MemberInfo>) members);
                wrapper.notifyDataSetChanged();
                break;
            case "fromDeviceLocationStateOk":
                if (alarmStateReceived) {
                    return;
                }
                alarmStateReceived = true;
                int action = intent.getExtras().getInt("action");
                // An action of 0 only triggers a redraw, and the switch is set from autoAlarm in
                // every case; setChecked does not fire the click listener, so no SET request is
                // sent back.
                if (action == 0) {
                    wrapper.notifyDataSetChanged();
                }
                boolean autoAlarm = intent.getExtras().getBoolean("autoAlarm");
                alarmSwitch.setChecked(autoAlarm);

                break;
            case "fromDeviceLocationStateLocationError":
                if (alarmStateReceived) {
                    return;
                }
                alarmStateReceived = true;
                // Scans all devices for a SYLAREX LOCATION_HOST. Finding none gives the no-host
                // dialog; finding one or more gives the base-offline dialog.
                List<DeviceInfo> list = Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId);
                locationHosts.clear();
                for (DeviceInfo info : list) {
                    if (info.mMainType == DeviceMainType.SYLAREX && info.mSubType == SylarexType.LOCATION_HOST.ordinal()) {
                        locationHosts.add(info);
                    }
                }
                if (locationHosts.size() == 0) {
                    AlertDialogUtils.showTipResDialog(context,
                            R.string.text_none_location_host_note, new OnDialogBtnClickListenerImp(), null, false,
                            R.string.text_confirm, R.string.text_cancel);
                } else {
                    AlertDialogUtils.showMessageDialog(context,
                            context.getString(R.string.text_location_base_offline_title),
                            context.getString(R.string.text_location_base_offline),
                            new OnDialogBtnClickListenerImp(), null, false,
                            R.string.text_confirm, R.string.text_cancel);
                }
                // Both dialog branches lead here, where the adapter's part state is set to true
                // and every row is redrawn.
                partAdapter.setPartState(true);
                wrapper.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The spinner hides after a fixed 3000 ms whenever the data arrives; the reload itself
        // reads the local cache at once and sends no request.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 3000);
        parts = Global.soLib.roomHandle.getLocationPartList(Global.homeInfo.mHomeId);
        partAdapter.setDatas((ArrayList<DeviceInfo>) parts);
        wrapper.notifyDataSetChanged();
    }
}
