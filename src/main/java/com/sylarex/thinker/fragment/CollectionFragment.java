/*
 * Shows the current home's followed devices in a three-column grid with a trailing footer cell,
 * and routes taps either to a device action or to the collection-management screen. The list is
 * kept in sync by copying Global.controlBtnInfoList into a local list whenever one of the
 * registered local broadcasts arrives or the management screen returns RESULT_OK. Camera taps
 * start live playback through a CameraLiveHelper that is kept in a field, so a later
 * WRONG_PASSWORD broadcast can reach the most recent one. refreshDevices notifies the
 * header/footer wrapper, which initViews must already have created.
 */
package com.sylarex.thinker.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import com.sylarex.smartPartner.activity.room.RoomCollectionManageActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.smartPartner.been.ControlBtnInfo;
import com.sylarex.smartPartner.been.DevDrawableAndStateInfo;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.thinker.utils.CameraLiveHelper;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;

import java.util.ArrayList;
import java.util.List;

public class CollectionFragment extends BaseFragment {

    private CameraLiveHelper cameraLiveHelper;
    //关注的设备
    private RecyclerView recyclerView;
    /**
     * Backing list shared by the inner adapter and the click handler; it is only replaced by
     * refreshDevices.
     */
    private final List<ControlBtnInfo> controlBtnInfos = new ArrayList<>();
    private CommonAdapter<ControlBtnInfo> adapter;
    private HeaderAndFooterWrapper headerAndFooterWrapper;

    /**
     * Every action registered here, except WRONG_PASSWORD, triggers a refresh in onLocalReceive;
     * an action added here but not there is received and ignored.
     */
    @Override
    public void loadData() {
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
        refreshDevices();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("CollectionFragment", "onResume: ");
    }

    @SuppressLint("ResourceType")
    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        adapter = new CommonAdapter<ControlBtnInfo>(mActivity, R.layout.item_room_child_dev_layout, controlBtnInfos) {
            @Override
            public void convert(ViewHolder holder, final ControlBtnInfo controlBtnInfo, final int position) {
                DeviceInfo deviceInfo = controlBtnInfo.deviceInfo;
                DevDrawableAndStateInfo info = NewDeviceUtils.getDevDrawableAndState(mContext, deviceInfo);
                holder.setImageResource(R.id.iconImgv, info.getDevIcon());
                ImageView iconImgv = (ImageView) holder.getView(R.id.iconImgv);
                iconImgv.setColorFilter(info.getDevIconColor());
                holder.setText(R.id.nameTv, deviceInfo.mName);
                holder.setText(R.id.stateTv, info.getDevStateDesc());
                CardView itemContainer = (CardView) holder.getView(R.id.itemContainer);
                // The card uses the theme color only for the WHITE_ON state; every other state,
                // including OFFLINE, gets the dialog background.
                itemContainer.setCardBackgroundColor(mContext.getResources().getColor((info.getState() == DevDrawableAndStateInfo.State.WHITE_ON?R.color.app_theme:R.color.dialog_bg)));
                // Both branches set visibility because grid cells are recycled; the fault icon
                // shows only for OFFLINE devices.
                if(info.getState() == DevDrawableAndStateInfo.State.OFFLINE){
                    holder.getView(R.id.faultStatusImgv).setVisibility(View.VISIBLE);
                }else{
                    holder.getView(R.id.faultStatusImgv).setVisibility(View.GONE);
                }

            }
        };
        // The RecyclerView is given the wrapper, not `adapter`, so the footer occupies the
        // position just after the last device.
        headerAndFooterWrapper = new HeaderAndFooterWrapper<>(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        recyclerView.setAdapter(headerAndFooterWrapper);
        View view1 = LayoutInflater.from(mActivity).inflate(R.layout.room_dev_collection_footer, recyclerView, false);
        headerAndFooterWrapper.addFootView(view1);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mActivity, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view1, int position) {
                // Positions below the device count are device cells; the only other position is
                // the footer. With 5 devices, positions 0–4 are devices and 5 opens the management
                // screen.
                if (position < controlBtnInfos.size()) {
                    Global.deviceInfo = controlBtnInfos.get(position).deviceInfo;
                    // The selected device is published to Global before branching, and a use
                    // counter is bumped for the current home.
                    Global.soLib.deviceHandle.addDeviceCount(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                    if (controlBtnInfos.get(position).deviceInfo.mMainType == DeviceMainType.CAMERA) {
                        Global.editCameraDevInfo = controlBtnInfos.get(position).deviceInfo;
                        // A new helper is created on every camera tap, replacing the previous
                        // reference, so stopCameraLive acts only on the latest one.
                        cameraLiveHelper = new CameraLiveHelper(mActivity);
                        cameraLiveHelper.playCamera(Global.editCameraDevInfo);
                    } else {
                        NewDeviceUtils.showDeviceDialog(mActivity, controlBtnInfos.get(position).deviceInfo);
                    }
                } else {
                    // Request code 1010 is matched in onActivityResult to refresh after editing
                    // the collection.
                    startActivityForResult(new Intent(mActivity, RoomCollectionManageActivity.class), 1010);
                }
            }
        }));

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_dev_collection, null);
    }

    /**
     * When no home is loaded, the previously stored Global list is reused instead of being
     * recomputed.
     */
    private void refreshDevices() {
        if (Global.homeInfo != null) {
            Global.controlBtnInfoList = NewDeviceUtils.getControlBtnList(Global.homeInfo.mHomeId);

        }
        controlBtnInfos.clear();
        controlBtnInfos.addAll(Global.controlBtnInfoList);
        // Notifying the wrapper rather than the inner adapter keeps the footer position consistent
        // with the new device count.
        headerAndFooterWrapper.notifyDataSetChanged();
    }

    @Override
    public void onLocalReceive(Intent intent) {
        super.onLocalReceive(intent);
        Log.e("CollectionFragment", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "homeInfoChange":
            case "thinkerSubStateOk":
            case "homeDeviceDownloadOk":
            case "homeGetOk":
            case "homeQuickDownloadOk":
            case "CameraAddOk":
            case "JdPlayDeviceAddOk":
            case "DoorBellAddOk":
            case "deviceHomeSetOk":
            case "thinkerScanResultOk":
            case "deviceInfoChange":
            case "LowEnergyHelper_onStateGet":
                refreshDevices();
                break;
            case "WRONG_PASSWORD":
                // The helper is only touched while Global.isPlayInRoomFragment is set.
                if (Global.isPlayInRoomFragment) {
                    stopCameraLive();
                }
                break;
        }
    }

    /**
     * Does nothing if no camera has been tapped in this fragment yet, since the helper is created
     * lazily on tap.
     */
    public void stopCameraLive() {
        if (cameraLiveHelper != null) {
            cameraLiveHelper.verifyCamera();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed return from the management screen leaves the current list
        // unchanged.
        if (1010 == requestCode && resultCode == Activity.RESULT_OK) {
            refreshDevices();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("CollectionFragment", "onPause: ");
    }

}
