/*
 * Shows a door lock's members for one credential kind and hands almost all work to a
 * DoorLockMemberPresenter chosen from the passType extra. The extra selects passwords for 0, cards
 * for 1, and fingerprints for anything else. The activity only wires views. The presenter sets up
 * the toolbar, configures the list and supplies its adapter, handles item taps, loads data and
 * receives every broadcast passed to onMyReceive. finish releases the presenter and, for the
 * password kind only, reports RESULT_OK to the caller.
 */
package com.sylarex.smartPartner.activity.device.slave.doorLock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.slave.doorLock.presenter.DoorLockCardMemberPresenter;
import com.sylarex.smartPartner.activity.device.slave.doorLock.presenter.DoorLockFingerprintMemberPresenter;
import com.sylarex.smartPartner.activity.device.slave.doorLock.presenter.DoorLockPasswordMemberPresenter;
import com.sylarex.smartPartner.activity.device.slave.doorLock.base.DoorLockMemberPresenter;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.view.CommonToolbar;

public class DoorLockMemeberListAty extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView historyList;
    private DoorLockMemberPresenter memberPresenter;
    private int passType;

    @Override
    public void finish() {
        // Relies on initView having created the presenter, which is released before the activity
        // finishes.
        memberPresenter.destroy();
        // Only the password kind sets a result; card and fingerprint lists finish with the default
        // result.
        if (passType == 0) {
            //密码类型时
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void initView() {
        historyList = (RecyclerView) findViewById(R.id.history_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);

        CommonToolbar toolbar = findViewById(com.sylarex.smart.v2.R.id.title);
        ViewStub viewstub = (ViewStub) findViewById(R.id.ws_ll_pass_tip);
        // The tip stub is inflated for every kind. A ViewStub can be inflated only once, so this
        // line must not run twice for the same layout.
        viewstub.inflate();

        Intent intent = getIntent();
        // A missing extra defaults to 0, which selects the password presenter.
        passType = intent.getIntExtra("passType", 0);
        switch (passType) {
            case 0:
                memberPresenter = new DoorLockPasswordMemberPresenter(this,
                        Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, handler);
                break;
            case 1:
                memberPresenter = new DoorLockCardMemberPresenter(this,
                        Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, handler);
                break;
            default:
                memberPresenter = new DoorLockFingerprintMemberPresenter(this,
                        Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, handler);
                break;
        }

        memberPresenter.initToolbar(toolbar);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        historyList.addItemDecoration(dividerItemDecoration);

        historyList.setLayoutManager(new LinearLayoutManager(context));
        // The presenter configures the list after the divider and layout manager are in place and
        // before its adapter is attached on the next line.
        memberPresenter.initRecyclerView(historyList);
        historyList.setAdapter(memberPresenter.getAdapter());
        historyList.addOnItemTouchListener(new RecyclerItemClickListener(context,
                historyList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // Row positions go straight to the presenter, which owns the data shown in the
                // rows.
                memberPresenter.onItemClick(position);
            }
        }));

        refreshLayout.setOnRefreshListener(this);

        memberPresenter.loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);

        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Every broadcast is forwarded unfiltered, and the presenter decides which actions matter.
        memberPresenter.onReceive(intent);
    }

    @Override
    public void onRefresh() {
        memberPresenter.loadData();
        // The spinner stops after 2 s, regardless of when loadData's results arrive.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2000);
    }


}
