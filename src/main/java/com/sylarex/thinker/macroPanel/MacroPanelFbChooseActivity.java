/*
 * Lists the home's feedback-switch devices grouped by room so the user can pick one for a macro
 * panel road. initView builds the adapter and the three-column grid, and then loadDevices fills
 * it. Tapping a device stores it in Global.addActionDev and opens MacroPanelFbActionSetActivity
 * with the same road. A thinkerSubStateOk broadcast reloads the list, and thinkerMacroPanelSetOk
 * closes this screen as well as the set screen.
 */
package com.sylarex.thinker.macroPanel;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.base.adapter.DeviceChooseAdapter;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import com.sylarex.smartPartner.basePart.sectionrecyclerview.SectionSpanSizeLookup;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.bean.RoomDevicesInfo;

import java.util.ArrayList;
import java.util.List;

public class MacroPanelFbChooseActivity extends BaseActivity {
    private DeviceChooseAdapter deviceAdapter;
    private List<RoomDevicesInfo> roomDevices = new ArrayList<>();
    /**
     * Road handed on unchanged to the set screen; defaults to 1.
     */
    private int roadNo = 1;

    /**
     * Replaces roomDevices with a fresh list for the current home and device md5 and hands it to
     * the adapter, so the click listener indexes the same list the grid shows.
     */
    private void loadDevices() {
        roomDevices = NewDeviceUtils.getFeedbackSwitchRoomDevices(
                context,
                Global.homeInfo.mHomeId,
                Global.deviceInfo.getMd5());
        deviceAdapter.setDatas(roomDevices);
    }

    @Override
    public void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        deviceAdapter = new DeviceChooseAdapter(context, roomDevices);
        recyclerView.setAdapter(deviceAdapter);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        // Span sizes come from the adapter's sections through SectionSpanSizeLookup over the three
        // columns.
        gridLayoutManager.setSpanSizeLookup(new SectionSpanSizeLookup(deviceAdapter, gridLayoutManager));
        recyclerView.setLayoutManager(gridLayoutManager);

        deviceAdapter.setOnItemClickListener(new DeviceChooseAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int groupPosition, int childPosition) {
                // groupPosition selects the room and childPosition selects the device within it.
                Global.addActionDev = roomDevices.get(groupPosition).mDevices.get(childPosition);
                Intent intent = new Intent(context, MacroPanelFbActionSetActivity.class);
                intent.putExtra("road", roadNo);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request-10 result of RESULT_OK is passed up as this screen's own RESULT_OK before it
        // closes.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            this.setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_macro_panel_fb_choose_layout);

        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        filter.addAction("thinkerMacroPanelSetOk");
        registerReceiver(filter);

        roadNo = getIntent().getIntExtra("road", 1);

        initView();
        // Must follow initView, which creates deviceAdapter.
        loadDevices();
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        switch (intent.getAction()) {
            case "thinkerSubStateOk":
                loadDevices();
                break;
            // Sent after a save succeeds, so this list closes together with the set screen.
            case "thinkerMacroPanelSetOk":
                finish();
                break;
        }
    }
}
