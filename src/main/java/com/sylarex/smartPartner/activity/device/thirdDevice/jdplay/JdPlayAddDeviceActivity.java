/*
 * Lists speakers reported by the device-list presenter and lets the user add one to the current
 * room as a BGM device. onCreate builds the list, creates the presenter with this activity as its
 * view, loads the home's existing devices into localDevices, and shows a local-network tip.
 * onJdDeviceInfoChange replaces foundDevices and switches between the list and the empty view.
 * isAlreadyAdded matches a found uuid against each local device's mCamUID, which greys out rows
 * and blocks duplicate adds. Confirming an add inserts the device, broadcasts "JdPlayDeviceAddOk"
 * with its uid, opens the bind screen unless in hotel mode, and finishes.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.jdplay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.addGuide.jdplay.JdPlayBindActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.gl.ActionFullType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.judian.support.jdplay.api.data.JdDeviceInfo;
import com.judian.support.jdplay.sdk.JdDeviceListContract;
import com.judian.support.jdplay.sdk.JdDeviceListPresenter;

import java.util.ArrayList;
import java.util.List;

public class JdPlayAddDeviceActivity extends BaseActivity implements JdDeviceListContract.View {
    private RecyclerView recyclerView;
    private CommonAdapter<JdDeviceInfo> adapter;
    /**
     * Loaded once in onCreate from the current home; devices added while this screen is open are
     * not reflected here.
     */
    private List<DeviceInfo> localDevices = new ArrayList<>();
    /**
     * Backs the adapter directly, so it is cleared and refilled in place rather than reassigned.
     */
    private final List<JdDeviceInfo> foundDevices = new ArrayList<>();
    private LinearLayout emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bgm_speaker);
        initView();
        // The presenter is not kept in a field; it reports through onJdDeviceInfoChange on this
        // activity.
        new JdDeviceListPresenter(context, this);
        localDevices = Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        showLanTip();
    }

    @Override
    public void initView() {
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new CommonAdapter<JdDeviceInfo>(context, R.layout.item_bgm_speaker, foundDevices) {

            @Override
            public void convert(ViewHolder holder, JdDeviceInfo deviceInfo, final int position) {
                holder.setText(R.id.device_name, deviceInfo.getName());
                // Any status above zero counts as online.
                boolean isOnline = deviceInfo.getOnlineStatus() > 0;
                if (isOnline) {
                    holder.setText(R.id.device_status, context.getString(R.string.text_online));
                } else {
                    holder.setText(R.id.device_status, context.getString(R.string.text_offline));
                }
                // Already-added rows show the add_status marker and secondary text colour. Other
                // rows hide the marker with INVISIBLE, which keeps its space, and use primary
                // colour. Both branches are set because RecyclerView reuses row views.
                if (isAlreadyAdded(deviceInfo)) {
                    holder.getView(R.id.add_status).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.device_name)).setTextColor(context.getResources().getColor(R.color.secondary_text));
                    ((TextView) holder.getView(R.id.device_status)).setTextColor(context.getResources().getColor(R.color.secondary_text));
                } else {
                    holder.getView(R.id.add_status).setVisibility(View.INVISIBLE);
                    ((TextView) holder.getView(R.id.device_name)).setTextColor(context.getResources().getColor(R.color.primary_text));
                    ((TextView) holder.getView(R.id.device_status)).setTextColor(context.getResources().getColor(R.color.primary_text));
                }
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, final int position) {
                Log.e("JdPlayAddDeviceActivity", "onItemClick: selectDeviceUUID = " + foundDevices.get(position).getUuid());
                // Duplicates stop here with a toast, before any confirmation dialog is shown.
                if (isAlreadyAdded(foundDevices.get(position))) {
                    ToastUtils.show(context, R.string.tips_jdplay_duplicated);
                    return;
                }
                AlertDialogUtils.showTipResDialog(context, R.string.text_add_dev, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        // The new record carries the found device's name and uuid, the BGM type,
                        // and the current room's id and order; the remaining fields are zero or
                        // empty.
                        DeviceBaseInfo info = new DeviceBaseInfo(0, foundDevices.get(position).getName(),
                                DeviceMainType.BGM, "", 0, 0, foundDevices.get(position).getUuid(), "", "", Global.currentRoom.mRoomId, Global.currentRoom.mOrder);
                        Global.soLib.roomHandle.roomDeviceSet(Global.homeInfo.mHomeId, ActionFullType.INSERT, info);
                        Intent intent = new Intent();
                        intent.putExtra("dev_uid", foundDevices.get(position).getUuid());
                        intent.setAction("JdPlayDeviceAddOk");
                        sendBroadcast(intent);
                        // In hotel mode there is no bind step; the screen simply finishes after
                        // the insert and broadcast.
                        if (!Global.isHotelSystem) {
                            Intent intent2 = new Intent(context, JdPlayBindActivity.class);
                            intent2.putExtra("dev_name", foundDevices.get(position).getName());
                            intent2.putExtra("dev_uid", foundDevices.get(position).getUuid());
                            startActivityForResult(intent2, 1101);
                        }
                        finish();
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
            }
        }));
    }

    /**
     * Compares the found uuid with each local device's mCamUID; TextUtils.equals treats two nulls
     * as equal and a single null as unequal.
     */
    private boolean isAlreadyAdded(JdDeviceInfo deviceInfo) {
        String uuid = deviceInfo.getUuid();
        for (DeviceInfo localDevice : localDevices) {
            if (TextUtils.equals(localDevice.mCamUID, uuid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever the request code, closes this screen.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onJdDeviceInfoChange(List<JdDeviceInfo> infos) {
        // The whole list is replaced on every report, so a device missing from infos disappears
        // from the screen.
        foundDevices.clear();
        foundDevices.addAll(infos);
        adapter.notifyDataSetChanged();
        // The empty-view check runs on the UI thread after the list is refilled, so a report with
        // zero devices shows the empty view instead of a blank list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                if (foundDevices.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Asks the user to confirm the device is on the local network.
     */
    private void showLanTip() {
        AlertDialogUtils.showTipResDialog(context, R.string.text_comfirm_jdplay_device_is_on_the_LAN, new OnDialogBtnClickListenerImp(),
                null, false, R.string.text_confirm, R.string.text_cancel);
    }

}
