/*
 * Lets the user choose which host device of the home in Global.editHome acts as its control
 * center. onCreate registers for home and control-center result actions, builds the list in
 * initView and fills it in refreshHostList from the room handle, preselecting the host whose md5
 * matches the home's current control center. Tapping a row moves the selection and, for two
 * sub-types, shows a tip dialog. The modify button sends an update carrying the selected md5, and
 * onMyReceive closes the screen once homeGetOk arrives, storing the choice in
 * Global.controlCenter.
 */
package com.sylarex.thinker.mine.homeManage;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.DeviceIconUtil;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.gl.ActionFullType;
import com.gl.DeviceInfo;
import com.gl.SylarexType;
import com.gl.HomeInfo;
import com.gl.RoomInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeControlSettingActivity extends BaseActivity {

    /**
     * Attached to the recycler in initView and redrawn after every list or selection change. It
     * renders straight from hostList, so that list is cleared and refilled in place rather than
     * replaced.
     */
    private CommonAdapter<DeviceInfo> hostAdapter;

    /**
     * 选中的主机
     */
    private DeviceInfo curHost = null;
    //主机列表
    private final List<DeviceInfo> hostList = new ArrayList<>();
    private NestedScrollView hostLayout;
    private TextView emptyView;


    @Override
    public void initView() {
        RecyclerView hostRecycler = findViewById(R.id.host_list);
        hostLayout = findViewById(R.id.ctrlHostLayout);
        emptyView = findViewById(R.id.emptyView);
        Button btnModify = findViewById(R.id.btn_modify);
        btnModify.setOnClickListener(this);

        // Each row shows the device name, the room name when findRoomOf resolves one, and a type
        // icon. The check mark is shown only on the row whose md5 equals the selected host's.
        hostAdapter = new CommonAdapter<DeviceInfo>(context, R.layout.item_ctrl_center_layout, hostList) {
            @Override
            public void convert(ViewHolder holder, DeviceInfo deviceInfo, int position) {
                // findRoomOf re-reads the room list from the room handle for every bound row, so
                // room names follow the handle's data at bind time.
                RoomInfo roomInfo = findRoomOf(deviceInfo);
                if (roomInfo == null) {
                    holder.setText(R.id.item_name, deviceInfo.mName);
                } else {
                    String roomName = roomInfo.mName;
                    holder.setText(R.id.item_name, deviceInfo.mName);
                    holder.setText(R.id.item_room, roomName);
                }
                holder.setBackgroundRes(R.id.item_icon, DeviceIconUtil.getDeviceIcon(deviceInfo.getSylarexType()));
                if (curHost != null && curHost.mMd5.equals(deviceInfo.mMd5)) {
                    holder.getView(R.id.item_checked).setVisibility(View.VISIBLE);
                    Log.e("HomeControlSettingAct", "convert: " + "curHost.mMd5 = " + curHost.mMd5 + " ； deviceInfo.mMd5 = " + deviceInfo.mMd5);
                } else {
                    holder.getView(R.id.item_checked).setVisibility(View.GONE);
                }
                // The check mark is tinted light grey in dark mode and its filter is cleared
                // otherwise, so a recycled view does not keep a tint from an earlier bind.
                if (GatherUtil.isDarkMode(context)) {
                    ((ImageView) holder.getView(R.id.item_checked)).setColorFilter(Color.LTGRAY);
                } else {
                    ((ImageView) holder.getView(R.id.item_checked)).clearColorFilter();
                }
            }
        };
        hostRecycler.setLayoutManager(new LinearLayoutManager(context));
        hostRecycler.setAdapter(hostAdapter);
        hostRecycler.addOnItemTouchListener(new RecyclerItemClickListener(context, hostRecycler, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the host that is already selected does nothing, so the tip dialogs
                // appear only when the selection really changes. The whole list is redrawn to move
                // the check mark from the old row to the new one.
                if (curHost == null || !hostList.get(position).mMd5.equals(curHost.mMd5)) {
                    curHost = hostList.get(position);
                    hostAdapter.notifyDataSetChanged();
                    // The new selection is kept however the tip is closed; its confirm button only
                    // dismisses it. Hosts of other sub-types are selected without any tip.
                    if (DeviceTypeUtils.getSylarexType(curHost.mSubType) == SylarexType.THINKER_MINI) {
                        showControlCenterChangeTip();
                    } else if (DeviceTypeUtils.getSylarexType(curHost.mSubType) == SylarexType.THINKER_MINI_86) {
                        show86ControlCenterChangeTip();
                    }
                }

            }

        }));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_control_setting_layout);
        //注册广播
        IntentFilter filter = new IntentFilter();
        // homeSetOk and deviceCenterCheckOk are registered, but onMyReceive takes no action for
        // them. Completion is recognised only by homeGetOk.
        filter.addAction("homeSetOk");
        filter.addAction("homeGetOk");
        filter.addAction("homeSetFail");
        filter.addAction("deviceCenterCheckOk");
        filter.addAction("deviceCenterCheckFail");
        registerReceiver(filter);

        // initView must run before refreshHostList, which needs hostAdapter, hostLayout and
        // emptyView already assigned.
        initView();
        refreshHostList();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_modify:
                // curHost stays null until refreshHostList finds the current control center or the
                // user taps a row. While it is null, the button sends nothing and shows no loading
                // dialog.
                if (curHost == null) {
                    break;
                }
                LoadingDialogUtils.show(context, false);
                // Copies the edited home's id, name, image and admin, and puts the selected host's
                // md5 in as control center, so that is the only field the update changes.
                HomeInfo home = new HomeInfo(Global.editHome.mHomeId, Global.editHome.mName, Global.editHome.mImgId, Global.editHome.mAdmin, curHost.mMd5);
                Global.soLib.homeHandle.homeSetReq(ActionFullType.UPDATE, home);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        Log.e("HomeControlSettingAct", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            // Both failure actions dismiss the loading dialog opened by the modify button and keep
            // the current selection, so the user can press modify again.
            case "homeSetFail":
            case "deviceCenterCheckFail":
                LoadingDialogUtils.dismiss();
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            case "homeGetOk":
                LoadingDialogUtils.dismiss();
                ToastUtils.show(context, R.string.text_operate_success);
                // The selected host is stored in Global.controlCenter before the screen closes.
                Global.controlCenter = curHost;
                finish();
                break;
            default:
        }
    }

    private void refreshHostList() {
        // Rebuilds the list from the room handle's hosts for the edited home. With no edited home
        // the list stays empty and the empty view is shown.
        hostList.clear();
        if (Global.editHome != null) {
            hostList.addAll(Global.soLib.roomHandle.getHostList(Global.editHome.mHomeId));
            for (DeviceInfo deviceInfo : hostList) {
                Log.e("HomeControlSettingAct", "convert: " + "Global.editHome.mCtrlCenter = " + Global.editHome.mCtrlCenter + " ； info.mMd5 = " + deviceInfo.mMd5);

                // The match ignores case, so a stored control center "AB12" selects the host with
                // md5 "ab12". The loop stops at the first match.
                if (TextUtils.equals(Global.editHome.mCtrlCenter.toLowerCase(), deviceInfo.mMd5.toLowerCase())) {
                    curHost = deviceInfo;
                    break;
                }
            }
        }
        // Shows the list container when at least one host was found, and the empty view otherwise.
        if (hostList.size() > 0) {
            hostLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            hostLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        hostAdapter.notifyDataSetChanged();
    }

    /**
     * 提示修改主控
     */
    private void showControlCenterChangeTip() {
        AlertDialogUtils.showTipResDialog(context, R.string.text_mini_control_center_change_tip, new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, null, false, R.string.text_confirm, R.string.text_cancel);
    }

    /**
     * 提示修改主控
     */
    private void show86ControlCenterChangeTip() {
        AlertDialogUtils.showTipResDialog(context, R.string.text_86_mini_control_center_change_tip, new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, null, false, R.string.text_confirm, R.string.text_cancel);
    }


    /**
     * Returns the room whose id equals the device's mRoomId, or null when none matches. A default
     * room with id 0 is put at the front, so a device with mRoomId 0 is matched to it before any
     * later room with the same id.
     */
    private RoomInfo findRoomOf(DeviceInfo deviceInfo) {
        List<RoomInfo> roomList = Global.soLib.roomHandle.getRoomList(Global.homeInfo.mHomeId);
        //添加默认的房间
        roomList.add(0, new RoomInfo(0, context.getResources().getString(R.string.text_default_room), 1, "", 0));
        RoomInfo roomInfo = null;
        for (RoomInfo info : roomList) {
            if (deviceInfo.mRoomId == info.mRoomId) {
                roomInfo = info;
                break;
            }
        }
        return roomInfo;
    }
}
