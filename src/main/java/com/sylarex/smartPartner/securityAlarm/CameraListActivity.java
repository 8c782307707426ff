/*
 * Lists the current home's cameras and doorbells and opens a live view for the one tapped.
 * loadCameraList fills cameraList, and the same list object backs both the adapter and the click
 * handler, so row positions match list indexes. The chosen device reaches the player either
 * through Global fields or through intent extras, depending on its type.
 */
package com.sylarex.smartPartner.securityAlarm;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.ixretro.play.DoorBellPlayActivity;
import com.ixretro.play.DoorBellPlayHDActivity;

import java.util.ArrayList;
import java.util.List;

public class CameraListActivity extends BaseActivity {

    private List<DeviceInfo> cameraList;

    /**
     * Rebuilds the list from scratch on each call, keeping only CAMERA and DOORBELL devices in
     * their original order. Global.soLib and Global.homeInfo must be set before this runs.
     */
    private void loadCameraList(){
        cameraList = new ArrayList<>();
        List<DeviceInfo> deviceInfoList = Global.soLib.deviceHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        for (DeviceInfo deviceInfo : deviceInfoList) {
            switch (deviceInfo.mMainType) {
                case CAMERA:
                    cameraList.add(deviceInfo);
                    break;
                case DOORBELL:
                    cameraList.add(deviceInfo);
                    break;

                default:
                    break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_camera_list);
        initView();
    }

    @Override
    public void initView() {
        TextView textTip = findViewById(R.id.text_tip);
        TextView empty_tv = findViewById(R.id.empty_tv);
        CommonToolbar commonToolbar = findViewById(R.id.toolbar);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        commonToolbar.setRightTextVisible(false);
        commonToolbar.setMainTitle(R.string.text_check_locale);
        textTip.setText(R.string.text_choose_camera);
        loadCameraList();
        // An empty list still gets an adapter, with zero rows; only the empty message changes.
        if (cameraList.size() == 0) {
            empty_tv.setVisibility(View.VISIBLE);
        } else {
            empty_tv.setVisibility(View.GONE);
        }
        // Each row of item_camera_list gets an icon chosen by type and the device's mName.
        CommonAdapter<DeviceInfo> cameraAdapter = new CommonAdapter<DeviceInfo>(context, R.layout.item_camera_list, cameraList) {
            @Override
            public void convert(ViewHolder holder, DeviceInfo deviceInfo, int position) {

                // Anything that is not a CAMERA here must be a DOORBELL, since the list holds only
                // those two types. mSubType 0 gets scene_doorbell and any other subtype gets
                // scene_tosee_camera.
                if (deviceInfo.mMainType == DeviceMainType.CAMERA) {
                    holder.setBackgroundRes(R.id.member_photo, R.drawable.room_shexiangtou_normal);
                    holder.setText(R.id.mamber_name, deviceInfo.mName);
                } else {
                    if (deviceInfo.mSubType == 0) {
                        holder.setBackgroundRes(R.id.member_photo, R.drawable.scene_doorbell);
                        holder.setText(R.id.mamber_name, deviceInfo.mName);
                    } else {
                        holder.setBackgroundRes(R.id.member_photo, R.drawable.scene_tosee_camera);
                        holder.setText(R.id.mamber_name, deviceInfo.mName);
                    }
                }

            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(cameraAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes cameraList directly, which holds because the adapter was
                // built on the same list.
                if (cameraList.get(position).mMainType == DeviceMainType.CAMERA) {
                    // The camera is handed over only through Global.editCameraDevInfo; the intent
                    // carries no extras.
                    Global.editCameraDevInfo = cameraList.get(position);
                    startActivity(new Intent(context, HomeCameraRealPlayActivity.class));
                } else {
                    // For a doorbell, the current home goes into Global.editHome and the player is
                    // chosen by orientation: DoorBellPlayHDActivity in landscape,
                    // DoorBellPlayActivity otherwise.
                    Global.editHome = Global.homeInfo;
                    Intent intent = new Intent();
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        intent.setClass(context, DoorBellPlayHDActivity.class);
                    } else {
                        intent.setClass(context, DoorBellPlayActivity.class);
                    }
                    // The doorbell is identified by its mCamUID under the "did" key, and isPreView
                    // is set to true.
                    intent.putExtra("did", cameraList.get(position).mCamUID);
                    intent.putExtra("isPreView", true);
                    startActivity(intent);
                }

            }
        }));

    }
}
