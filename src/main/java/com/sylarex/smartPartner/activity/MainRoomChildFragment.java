/*
 * Lists the devices of one room in the current home and keeps them current. loadData registers for
 * device, home and camera broadcasts and fills the list; most of these actions reload it from
 * Global.soLib.roomHandle, while the state-get action only redraws rows. Tapping a row records the
 * device in Global.deviceInfo, calls addDeviceCount, and then either plays a camera or opens a
 * device dialog. refreshDeviceList uses the adapter and recycler view, so initViews must run
 * before loadData.
 */
package com.sylarex.smartPartner.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.CameraRealPlayActivity;
import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.been.DevDrawableAndStateInfo;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.thinker.utils.CameraLiveHelper;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one room's devices in a 3-column grid. The room id is read from the Bundle returned by
 * getArguments().
 */
public class MainRoomChildFragment extends BaseFragment {

    private RecyclerView deviceRecyclerView;

    /**
     * Backing list shared with deviceAdapter; it is cleared and refilled in place, never replaced,
     * so the adapter always sees the same list object.
     */
    private final List<DeviceInfo> deviceList = new ArrayList<>();
    private CommonAdapter<DeviceInfo> deviceAdapter;
    /**
     * Replaced on each portrait camera tap; stopCameraLive acts only on the latest one.
     */
    private CameraLiveHelper cameraLiveHelper;

    private void refreshDeviceList() {
        // The Bundle is used directly, so arguments must be set; ROOM_ID falls back to 0 when
        // absent.
        Bundle bundle = getArguments();
        final int roomId = bundle.getInt("ROOM_ID", 0);
        String title = bundle.getString("ROOM_TITLE", "");
        // Replaces the list contents in place and notifies the adapter, so every row is rebound.
        deviceList.clear();
        deviceList.addAll(Global.soLib.roomHandle.getDeviceListByRoom(Global.homeInfo.mHomeId, roomId));
        deviceAdapter.notifyDataSetChanged();
        // An empty room hides the grid rather than showing an empty one.
        if (deviceList.size() == 0) {
            deviceRecyclerView.setVisibility(View.GONE);
        } else {
            deviceRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadData() {
        // Each action registered here has a case in onLocalReceive; registration happens before
        // the first refresh.
        IntentFilter filter = new IntentFilter();
        filter.addAction("homeInfoChange");
        filter.addAction("thinkerSubStateOk");
        filter.addAction("homeDeviceDownloadOk");
        filter.addAction("homeGetOk");
        filter.addAction("homeQuickDownloadOk");
        filter.addAction("CameraAddOk");
        filter.addAction("JdPlayDeviceAddOk");
        filter.addAction("DoorBellAddOk");
        filter.addAction("deviceHomeSetOk");
        filter.addAction("thinkerScanResultOk");
        filter.addAction("WRONG_PASSWORD");
        filter.addAction("deviceInfoChange");
        filter.addAction("LowEnergyHelper_onStateGet");
        registerLocalReceiver(filter);
        refreshDeviceList();
    }

    @Override
    protected void initViews(View mainView) {
        deviceRecyclerView = mainView.findViewById(R.id.recyclerView);
        deviceRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        deviceRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        deviceAdapter = new CommonAdapter<DeviceInfo>(mActivity, R.layout.item_room_child_dev_layout, deviceList) {
            @Override
            public void convert(ViewHolder holder, final DeviceInfo device, int position) {
                // Icon, icon tint, status text and state all come from one NewDeviceUtils lookup
                // per bind.
                DevDrawableAndStateInfo stateInfo = NewDeviceUtils.getDevDrawableAndState(mContext, device);
                holder.setImageResource(R.id.iconImgv, stateInfo.getDevIcon());
                holder.setText(R.id.nameTv, device.mName);
                holder.setText(R.id.stateTv, stateInfo.getDevStateDesc());
                CardView itemContainer = holder.getView(R.id.itemContainer);

                ImageView iconImgv = holder.getView(R.id.iconImgv);
                iconImgv.setColorFilter(stateInfo.getDevIconColor());

                // WHITE_ON uses the theme color as the card background; ONLINE and OFFLINE share
                // the dialog background and differ only in the fault icon, which shows for
                // OFFLINE. Other states change neither, so a recycled row keeps what its previous
                // binding set.
                switch (stateInfo.getState()) {
                    case WHITE_ON:
                        holder.getView(R.id.faultStatusImgv).setVisibility(View.GONE);
                        itemContainer.setCardBackgroundColor(mContext.getResources().getColor(R.color.app_theme));
                        break;
                    case ONLINE:
                        holder.getView(R.id.faultStatusImgv).setVisibility(View.GONE);
                        itemContainer.setCardBackgroundColor(mContext.getResources().getColor(R.color.dialog_bg));
                        break;
                    case OFFLINE:
                        holder.getView(R.id.faultStatusImgv).setVisibility(View.VISIBLE);
                        itemContainer.setCardBackgroundColor(mContext.getResources().getColor(R.color.dialog_bg));
                        break;
                    default:
                        break;
                }
            }
        };
        deviceRecyclerView.setAdapter(deviceAdapter);

        deviceRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mActivity, deviceRecyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores touches that resolve to no row, e.g. -1, or to a position past the end
                // of the current list.
                if (position < 0 || position >= deviceList.size()) {
                    return;
                }
                // Global.deviceInfo is set for every tapped device, cameras included; cameras also
                // set Global.editCameraDevInfo.
                Global.deviceInfo = deviceList.get(position);
                Global.soLib.homeHandle.addDeviceCount(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                if (deviceList.get(position).mMainType == DeviceMainType.CAMERA) {
                    Global.editCameraDevInfo = deviceList.get(position);
                    // In landscape the camera opens in CameraRealPlayActivity with its sub type as
                    // VIDEO_TYPE and request code 1; in portrait a new CameraLiveHelper plays it
                    // on this screen and is kept for stopCameraLive.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        Intent intent = new Intent(mActivity, CameraRealPlayActivity.class);
                        intent.putExtra("VIDEO_TYPE", Global.editCameraDevInfo.mSubType);
                        startActivityForResult(intent, 1);
                    } else {
                        cameraLiveHelper = new CameraLiveHelper(mActivity);
                        cameraLiveHelper.playCamera(Global.editCameraDevInfo);
                    }
                } else {
                    NewDeviceUtils.showDeviceDialog(mActivity, deviceList.get(position));
                }
            }
        }));
    }

    /**
     * Row taps go through the RecyclerView touch listener, not this method.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.main_room_child_fragment, null);
    }

    @Override
    public void onLocalReceive(Intent intent) {
        super.onLocalReceive(intent);
        Log.e("RoomChildFragment", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            // A state update only rebinds the existing rows; the device list itself is not
            // reloaded.
            case "LowEnergyHelper_onStateGet":
                deviceAdapter.notifyDataSetChanged();
                break;
            case "deviceInfoChange":
            case "thinkerScanResultOk":
            case "thinkerSubStateOk":
            case "homeDeviceDownloadOk":
            case "homeQuickDownloadOk":
            case "homeGetOk":
            case "homeInfoChange":
            case "CameraAddOk":
            case "JdPlayDeviceAddOk":
            case "DoorBellAddOk":
            case "deviceHomeSetOk":
                // Each of these actions rereads the room's device list, reading ROOM_ID from the
                // arguments again.
                refreshDeviceList();
                break;
            case "WRONG_PASSWORD":
                // A wrong password leads to stopCameraLive only while Global.isPlayInRoomFragment
                // is set.
                if (Global.isPlayInRoomFragment) {
                    stopCameraLive();
                }
                break;
            default:
                break;
        }
    }

    public void stopCameraLive() {
        // Does nothing if no camera has been played in portrait from this fragment; otherwise
        // calls verifyCamera on the most recent helper.
        if (cameraLiveHelper != null) {
            cameraLiveHelper.verifyCamera();
        }
    }
}
