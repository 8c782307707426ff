/*
 * Lists the current home's wall-plug devices and lets the user pick one, returning it to the
 * caller through Global.bindingSocket. onCreate calls initView to wire the list, adapter and
 * toolbar, then calls loadSockets to fill socketList. socketList is shared with the adapter, and
 * selectedIndex is shared between the row renderer, the row-tap handler and the toolbar confirm. A
 * tap only moves selectedIndex. The toolbar's right button publishes the chosen device, sets
 * RESULT_OK and closes the screen.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wifiSocket;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.DeviceInfo;
import com.sylarex.smart.v2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wifi插座选择
 */
public class SocketChooseActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private CommonAdapter<DeviceInfo> adapter;
    private final List<DeviceInfo> socketList = new ArrayList<>();
    /**
     * Index into socketList of the highlighted row, or -1 for none. loadSockets resets it to 0
     * whenever it finds at least one socket, so the first socket starts out preselected.
     */
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sylarex.smart.v2.R.layout.activity_socket_choose);
        // initView must run before loadSockets, because loadSockets uses adapter and emptyView,
        // which are still null until initView assigns them.
        initView();
        loadSockets();
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        recyclerView = findViewById(com.sylarex.smart.v2.R.id.recyclerView);
        emptyView = findViewById(com.sylarex.smart.v2.R.id.empty_tv);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this,
                com.sylarex.smart.v2.R.drawable.divider));
        recyclerView.addItemDecoration(divider);

        // The adapter is built on socketList itself rather than a copy, so loadSockets only has to
        // edit the list and call notifyDataSetChanged.
        adapter = new CommonAdapter<DeviceInfo>(context, com.sylarex.smart.v2.R.layout.item_socket_choose, socketList) {
            @Override
            public void convert(ViewHolder holder, DeviceInfo deviceInfo, int position) {
                holder.setText(com.sylarex.smart.v2.R.id.item_name, deviceInfo.mName);
                // Both branches set the flag on every bind because recycled row views keep the
                // selected state of the row they last showed.
                if (position == selectedIndex) {
                    holder.getView(com.sylarex.smart.v2.R.id.item_switch).setSelected(true);
                } else {
                    holder.getView(com.sylarex.smart.v2.R.id.item_switch).setSelected(false);
                }
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                selectedIndex = position;
                // A full refresh is needed so the previously highlighted row is rebound and loses
                // its selected state, not only the newly tapped one.
                adapter.notifyDataSetChanged();
            }
        }));

        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // The guard keeps get from being called with -1 when the list is empty. In that
                // case setResult is never called, so the caller gets Android's default
                // RESULT_CANCELED and Global.bindingSocket keeps its old value.
                if (selectedIndex >= 0) {
                    Global.bindingSocket = socketList.get(selectedIndex);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Keeps only SYLAREX devices of the current home whose sub type maps to PLUG_POWER. Clearing
     * first stops repeated calls from adding duplicates.
     */
    public void loadSockets() {
        socketList.clear();
        // The devices come from the SDK's device handle for Global.homeInfo's home id, so the home
        // must already be set before this screen opens.
        List<DeviceInfo> infosTmp = Global.soLib.deviceHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        for (DeviceInfo deviceInfo : infosTmp) {
            switch (deviceInfo.mMainType) {
                case SYLAREX:
                    switch (DeviceTypeUtils.getSylarexType(deviceInfo.mSubType)) {
                        case PLUG_POWER:
                            socketList.add(deviceInfo);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

        // With no sockets the empty hint is shown and selection is cleared. Otherwise the hint is
        // hidden and row 0 is selected, so confirming right away picks the first socket.
        if (socketList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            selectedIndex = -1;
        } else {
            emptyView.setVisibility(View.GONE);
            selectedIndex = 0;
        }
        adapter.notifyDataSetChanged();
    }

}
