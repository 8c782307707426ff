/*
 * Shows the multi-control groups of the current device and opens AddMutiControlActivity to add or
 * edit one. initView requests the list, and on LightMultCtrlGetOk onMyReceive copies
 * Global.lightMutiCtrlInfoList into multiCtrlList. On LightMultCtrlSetOk it requests the list
 * again, so changes made in the editor show up here. Tapping the footer opens the editor for a new
 * group, and tapping a row hands that group over through Global.editLightMultCtrlInfo with IS_EDIT
 * set.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.mutiControl;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.gl.LightMultCtrlInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 复合控制集设置
 */

public class MutiControlSetActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private HeaderAndFooterWrapper wrapper;
    private CommonAdapter<LightMultCtrlInfo> adapter;
    /**
     * Adapter data, refilled from the global list on each successful get; click positions index
     * into it, and the footer sits at multiCtrlList.size().
     */
    private final List<LightMultCtrlInfo> multiCtrlList = new ArrayList<>();

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new CommonAdapter<LightMultCtrlInfo>(context, R.layout.item_muti_control_layout, multiCtrlList) {
            @Override
            public void convert(ViewHolder holder, LightMultCtrlInfo data, int pos) {
                holder.setText(R.id.name, data.mName);
            }
        };
        wrapper = new HeaderAndFooterWrapper<LightMultCtrlInfo>(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(wrapper);
        // The footer is always present and acts as the add button; its click position is
        // multiCtrlList.size().
        View footerView = LayoutInflater.from(context).inflate(R.layout.footer_add_muti_control_layout, recyclerView, false);
        wrapper.addFootView(footerView);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // The footer position opens the editor without IS_EDIT, so it creates a new group.
                if (position == multiCtrlList.size()){ //添加
                    Intent intent = new Intent(MutiControlSetActivity.this,AddMutiControlActivity.class);
                    startActivity(intent);
                }else{ //编辑
                    Intent intent = new Intent(context,AddMutiControlActivity.class);
                    intent.putExtra("IS_EDIT",true);
                    // The editor reads the group from this global, so it must be set before
                    // startActivity.
                    Global.editLightMultCtrlInfo = multiCtrlList.get(position);
                    startActivity(intent);
                }
            }
        }));
        //调用获取接口
        Global.soLib.deviceHandle.deviceLightMultCtrlGetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muti_control_set_layout);
        initView();

        // LightMultCtrlSetOk also arrives after insert, update or delete from the editor, which
        // triggers a reload here.
        IntentFilter filter = new IntentFilter();
        filter.addAction("LightMultCtrlGetOk");
        filter.addAction("LightMultCtrlSetOk");
        registerReceiver(filter);
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        Log.e("MutiControlSetActivity", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "LightMultCtrlGetOk": //获取成功
                multiCtrlList.clear();
                // The list is copied rather than shared, so clearing the global list in finish
                // does not empty the adapter's data.
                multiCtrlList.addAll(Global.lightMutiCtrlInfoList);
                wrapper.notifyDataSetChanged();
                break;
            case "LightMultCtrlSetOk":
                // After any successful set, the list is fetched again; the refresh appears when
                // LightMultCtrlGetOk arrives.
                Global.soLib.deviceHandle.deviceLightMultCtrlGetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                break;
        }
    }

    @Override
    public void finish() {
        // Clears the shared global list on leaving, before the normal finish.
        Global.lightMutiCtrlInfoList.clear();
        super.finish();
    }
}
