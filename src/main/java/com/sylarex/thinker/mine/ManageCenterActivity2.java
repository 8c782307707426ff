/*
 * Shows a list of grouped shortcut tiles, each tile opening another screen, with the set of tiles
 * depending on the OEM company type and the system language. buildGroups fills the shared groups
 * list, which the outer adapter created in initView already holds. Each group row builds its own
 * three-column grid of items. A tap on a tile is routed through openItem, which runs a few
 * per-screen checks or setup steps before starting the target activity. onCreate needs initView to
 * run first so the adapter exists before buildGroups fills the list it is bound to.
 */
package com.sylarex.thinker.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.location.LocPartManagerAty;
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.ui.cameraList.EZCameraListActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.ui.util.ActivityUtils;
import com.sylarex.smartPartner.activity.more.HistoryActivity;
import com.sylarex.smartPartner.activity.security.SecuritySettingActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.been.ManageCenterGroup;
import com.sylarex.smartPartner.been.ManageCenterItem;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.OemUtils;
import com.sylarex.smartPartner.utils.android.SystemUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.mine.phoneAlarm.PhoneAlarmActivity;
import com.gl.CompanyType;

import java.util.ArrayList;
import java.util.List;

public class ManageCenterActivity2 extends BaseActivity {

    private RecyclerView recyclerView;
    private CommonAdapter<ManageCenterGroup> adapter;
    /**
     * Backing list for the outer adapter. buildGroups clears and refills it in place, and openItem
     * looks taps up in it by group and item index, so the positions the adapter shows must match
     * this list.
     */
    private final List<ManageCenterGroup> groups = new ArrayList<>();

    /**
     * Rebuilds the groups from scratch on each call; the clear keeps repeated calls from
     * duplicating groups. Each item pairs an icon, a label and the activity class that openItem
     * launches.
     */
    private void buildGroups() {
        groups.clear();
        List<ManageCenterItem> firstItems = new ArrayList<>();
        // The TAIITSU company type gets a reduced first group of three tiles (devices, rooms,
        // firmware). Every other type gets eight tiles, including scenes, security, history,
        // multi-control and location.
        if (OemUtils.getCompanyType() == CompanyType.TAIITSU) {
            firstItems.add(new ManageCenterItem(R.drawable.icon_dev_manage, context.getString(R.string.text_dev_manage), DeviceManageActivity.class));
            firstItems.add(new ManageCenterItem(R.drawable.icon_room_manage, context.getString(R.string.text_room_manager), RoomsManageActivity.class));
            firstItems.add(new ManageCenterItem(R.drawable.icon_dev_upgrade, context.getString(R.string.text_firmware_updates), FirmwareUpgradeActivity.class));
        } else {
            firstItems.add(new ManageCenterItem(R.drawable.icon_dev_manage, context.getString(R.string.text_dev_manage), DeviceManageActivity.class));
            firstItems.add(new ManageCenterItem(R.drawable.icon_scene_manage, context.getString(R.string.text_scene_manage), ScenesManageActivity.class));
            firstItems.add(new ManageCenterItem(R.drawable.icon_room_manage, context.getString(R.string.text_room_manager), RoomsManageActivity.class));
            firstItems.add(new ManageCenterItem(R.drawable.icon_security_manage, context.getString(R.string.text_security_manage), SecuritySettingActivity.class));
            firstItems.add(new ManageCenterItem(R.drawable.icon_message_history, context.getString(R.string.text_record), HistoryActivity.class));
            firstItems.add(new ManageCenterItem(R.drawable.icon_dev_upgrade, context.getString(R.string.text_firmware_updates), FirmwareUpgradeActivity.class));
            firstItems.add(new ManageCenterItem(R.drawable.icon_multi_ctrl, context.getString(R.string.text_muti_control), MultiControlSettingActivity.class));
            firstItems.add(new ManageCenterItem(R.drawable.icon_location_manage, context.getString(R.string.text_location_manage), LocPartManagerAty.class));
        }
        groups.add(new ManageCenterGroup(context.getString(R.string.text_dev_and_application), firstItems));

        // The service group, holding only the phone-alarm tile, is added only when the system
        // language is simplified Chinese. On other systems the group indexes shift down by one.
        if (SystemUtils.isSimplifiedChinese()) {
            List<ManageCenterItem> smartServiceItems = new ArrayList<>();
            smartServiceItems.add(new ManageCenterItem(R.drawable.icon_new_phone_alarm, context.getString(R.string.text_security_phone_alarm), PhoneAlarmActivity.class));
            groups.add(new ManageCenterGroup(context.getString(R.string.text_service), smartServiceItems));
        }

        // This list always holds at least the notification tile, so the size check below always
        // passes. The camera-list tile is appended only under simplified Chinese.
        List<ManageCenterItem> thirdDeviceItems = new ArrayList<>();
        thirdDeviceItems.add(new ManageCenterItem(R.drawable.icon_doorbell_notification, context.getString(R.string.text_tosee_notification), ToSeeCameraManagerActivity.class));
        if (SystemUtils.isSimplifiedChinese()) {
            thirdDeviceItems.add(new ManageCenterItem(R.drawable.icon_ez_camera, context.getString(R.string.text_ying_shi_camera), EZCameraListActivity.class));
        }
        if (thirdDeviceItems.size() > 0) {
            groups.add(new ManageCenterGroup(context.getString(R.string.text_video_dev_management), thirdDeviceItems));
        }
    }

    /**
     * Resolves a tapped tile from the two indexes given by the inner grid's click listener. Some
     * target classes get special handling; anything else is started directly with an Intent for
     * its class.
     */
    private void openItem(int groupPosition, int itemPosition) {
        ManageCenterItem item = groups.get(groupPosition).manageCenterItems.get(itemPosition);
        // The camera list is opened through ActivityUtils instead of a plain Intent.
        // Global.isFromAddPage is cleared first so that screen knows it was not reached from an
        // add flow.
        if (item.clazz == EZCameraListActivity.class) {
            Global.isFromAddPage = false;
            ActivityUtils.goToCameraList(context);
            return;
        }
        // When the home has no control center (an empty mCtrlCenter), a notice is shown instead.
        // The positive button still opens the location screen, while cancel does nothing.
        if (item.clazz == LocPartManagerAty.class && TextUtils.isEmpty(Global.homeInfo.mCtrlCenter)) {
            AlertDialogUtils.showMessageDialog(context, context.getString(R.string.no_center),
                    context.getString(R.string.text_local_function_need_ctrl_host_note), new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                            ManageCenterActivity2.this.startActivity(
                                    new Intent(ManageCenterActivity2.this.context, LocPartManagerAty.class));
                        }
                    }, null, true, R.string.text_go_ahead, R.string.cancel);
            return;
        }
        // The multi-control screen reads Global.deviceInfo, so it is pointed at the control center
        // before the screen starts.
        if (item.clazz == MultiControlSettingActivity.class) {
            Global.deviceInfo = Global.controlCenter;
        }
        startActivity(new Intent(context, item.clazz));
    }

    @Override
    public void initView() {
        CommonToolbar title = (CommonToolbar) findViewById(R.id.title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Outer adapter: one row per group, showing the group title above a nested grid of that
        // group's items.
        adapter = new CommonAdapter<ManageCenterGroup>(context, R.layout.item_manage_center_group, groups) {
            @Override
            public void convert(ViewHolder holder, final ManageCenterGroup group, final int groupPosition) {
                holder.setText(R.id.titleTv, group.title);
                RecyclerView itemRecyclerView = (RecyclerView) holder.getView(R.id.itemRecyclerView);
                // Each row's nested RecyclerView gets a new three-column grid manager and a new
                // item adapter on every bind, so a recycled row shows only the group it is now
                // bound to.
                itemRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
                List<ManageCenterItem> itemList = new ArrayList<>();
                CommonAdapter<ManageCenterItem> itemAdapter = new CommonAdapter<ManageCenterItem>(context,
                        R.layout.item_manage_center_item, itemList) {
                    @Override
                    public void convert(ViewHolder itemHolder, ManageCenterItem manageCenterItem, int i) {
                        itemHolder.setImageResource(R.id.iconImgv, manageCenterItem.iconResId);
                        if (GatherUtil.isDarkMode(context)) {
                            ((ImageView) itemHolder.getView(R.id.iconImgv)).setColorFilter(Color.GRAY);
                        } else {
                            ((ImageView) itemHolder.getView(R.id.iconImgv)).clearColorFilter();
                        }
                        itemHolder.setText(R.id.nameTv, manageCenterItem.itemName);
                    }
                };
                itemRecyclerView.setAdapter(itemAdapter);
                // The touch listener from an earlier bind is kept in the view's tag under
                // R.id.itemRecyclerView and removed here. Without this, a recycled row would
                // collect listeners, and one tap would also call openItem with a stale
                // groupPosition.
                Object oldTouchListener = itemRecyclerView.getTag(R.id.itemRecyclerView);
                if (oldTouchListener instanceof RecyclerView.OnItemTouchListener) {
                    itemRecyclerView.removeOnItemTouchListener((RecyclerView.OnItemTouchListener) oldTouchListener);
                }
                RecyclerItemClickListener touchListener = new RecyclerItemClickListener(context, itemRecyclerView, new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int i) {
                        openItem(groupPosition, i);
                    }
                });
                itemRecyclerView.addOnItemTouchListener(touchListener);
                itemRecyclerView.setTag(R.id.itemRecyclerView, touchListener);
                // The inner list is filled only after the adapter and listener are attached, then
                // refreshed, so the grid draws this group's items.
                itemList.addAll(group.manageCenterItems);
                itemAdapter.notifyDataSetChanged();
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_center2);
        // initView must come before buildGroups, because the adapter it creates is bound to the
        // groups list that buildGroups then fills.
        initView();
        buildGroups();
    }

}
