/*
 * Lists the user's homes in two RecyclerViews: homes where the current user is admin, and all the
 * others. Each list ends in a footer row: in the admin list it opens the add-home screen, and in
 * the other list it opens the invitation list. Tapping a home stores it in Global.editHome and
 * opens its settings screen. Every child screen is started with request code 10, and a RESULT_OK
 * reply reloads both lists. A "homeGetOk" broadcast also reloads them, while "homeInviteGetOk"
 * updates the pending-invitation badge. onCreate starts TimingUpdateService and finish stops it.
 */
package com.sylarex.thinker.mine.homeManage;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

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
import com.sylarex.smartPartner.service.TimingUpdateService;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.HomeInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeManageMainActivity extends BaseActivity {

    private RecyclerView adminList, generalList;
    private TextView invitationTip;

    private CommonAdapter<HomeInfo> adminAdapter, generalAdapter;
    private HeaderAndFooterWrapper adminWrapper, generalWrapper;
    /**
     * Both lists back the adapters directly, so they are cleared and refilled in place rather than
     * replaced; a new list object would not be seen by the adapters.
     */
    private final List<HomeInfo> adminHomes = new ArrayList<>();// 属于管理员的home
    private final List<HomeInfo> generalHomes = new ArrayList<>();// 属于普通成员的home


    /**
     * 加载属于管理员的家庭，和普通成员的家庭
     */
    private void loadHomes() {
        // Clearing first keeps repeated calls, from onActivityResult or a "homeGetOk" broadcast,
        // from duplicating homes.
        adminHomes.clear();
        generalHomes.clear();
        for (HomeInfo home : Global.soLib.homeHandle.getHomeList()) {
            // A home goes to exactly one list: the admin list when homeHandle reports the current
            // user as its admin, the general list otherwise.
            if (Global.soLib.homeHandle.getHomeAdminIsMe(home.mHomeId)) {
                adminHomes.add(home);
            } else {
                generalHomes.add(home);
            }
        }
        // The wrappers, not the inner adapters, are attached to the RecyclerViews, so they are the
        // ones notified.
        adminWrapper.notifyDataSetChanged();
        generalWrapper.notifyDataSetChanged();
        // 请求家庭邀请列表
        Global.soLib.homeHandle.homeInviteGetReq();
    }

    @Override
    public void finish() {
        super.finish();
        // Stops the service that onCreate started, so it runs only while this screen is open.
        stopService(new Intent(context, TimingUpdateService.class));
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(com.sylarex.smart.v2.R.id.title);

        adminList = findViewById(R.id.adminRecyclerView);
        generalList = findViewById(R.id.generalRecyclerView);

        // 属于管理员的家庭
        adminAdapter = new CommonAdapter<HomeInfo>(context, R.layout.item_home_manage_layout, adminHomes) {
            @Override
            public void convert(ViewHolder holder, HomeInfo home, int position) {
                holder.setText(R.id.nameTv, home.mName);
            }
        };
        adminWrapper = new HeaderAndFooterWrapper<HomeInfo>(adminAdapter);
        adminList.setLayoutManager(new LinearLayoutManager(context));
        View addFooterView = LayoutInflater.from(context).inflate(R.layout.add_home_footer, adminList, false);
        // The footer row is placed after the home rows, which is why a click position equal to the
        // list size means the footer.
        adminWrapper.addFootView(addFooterView);
        adminList.setAdapter(adminWrapper);

        adminList.addOnItemTouchListener(new RecyclerItemClickListener(context, adminList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                // With 3 admin homes, positions 0 to 2 are homes and position 3 is the add-home
                // footer.
                if (position == adminHomes.size()) {
                    // 添加家庭
                    startActivityForResult(new Intent(context, AddHomeActivity.class), 10);
                } else {
                    // The chosen home is passed through shared global state rather than the
                    // Intent, so it must be set before the activity starts.
                    Global.editHome = adminHomes.get(position);
                    startActivityForResult(new Intent(context, HomeInfoSettingActivity.class), 10);
                }
            }
        }));


        // 属于普通成员的家庭
        generalAdapter = new CommonAdapter<HomeInfo>(context, R.layout.item_home_manage_layout, generalHomes) {
            @Override
            public void convert(ViewHolder holder, HomeInfo home, int position) {
                holder.setText(R.id.nameTv, home.mName);
            }
        };
        generalWrapper = new HeaderAndFooterWrapper<HomeInfo>(generalAdapter);
        generalList.setLayoutManager(new LinearLayoutManager(context));
        View acceptView = LayoutInflater.from(context).inflate(R.layout.accept_invitation_footer, adminList, false);
        generalWrapper.addFootView(acceptView);
        // Kept as a field so onMyReceive can update the invitation count shown in the footer.
        invitationTip = acceptView.findViewById(R.id.new_invitation_tip);
        generalList.setAdapter(generalWrapper);

        generalList.addOnItemTouchListener(new RecyclerItemClickListener(context, generalList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                if (position == generalHomes.size()) {
                    // 接受家庭邀请
                    startActivityForResult(new Intent(context, InvitationListActivity.class), 10);
                } else {
                    Global.editHome = generalHomes.get(position);
                    startActivityForResult(new Intent(context, HomeInfoSettingActivity.class), 10);
                }
            }
        }));

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 with RESULT_OK reloads; a cancelled child screen leaves the lists
        // unchanged.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            loadHomes();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_manage_main_layout);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("homeInviteGetOk");
        intentFilter.addAction("homeGetOk");
        // The receiver is registered through BaseActivity, and matching intents arrive in
        // onMyReceive.
        registerReceiver(intentFilter);

        // initView must run before loadHomes, because loadHomes notifies adminWrapper and
        // generalWrapper, which only initView creates.
        initView();
        loadHomes();

        Intent intent = new Intent(context, TimingUpdateService.class);
        startService(intent);
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        switch (intent.getAction()) {
            case "homeInviteGetOk":
                // For example, 2 pending invitations show "2" on a visible badge; an empty list
                // resets the text to "0" and hides it.
                if (Global.inviteHomeList.size() > 0) {
                    invitationTip.setText(Global.inviteHomeList.size() + "");
                    invitationTip.setVisibility(View.VISIBLE);
                } else {
                    invitationTip.setText("0");
                    invitationTip.setVisibility(View.GONE);
                }
                break;
            case "homeGetOk":
                loadHomes();
                break;
        }
    }

}
