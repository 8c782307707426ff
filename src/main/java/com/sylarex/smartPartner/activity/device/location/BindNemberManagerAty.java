/*
 * Lets the user choose which home member the current device in Global.deviceInfo is bound to. A
 * member counts as bound when its mAccessory equals the device's mMd5. The member list comes from
 * the home handle's local cache; when that cache is empty, the list is requested and filled in on
 * the homeMemberGetOk broadcast. A row tap only moves the selection marker, and the toolbar's
 * right button sends a modify request for the chosen member. The homeMemberSetOk broadcast then
 * closes the screen, while homeMemberSetFail reports the failure and reloads the list.
 */
package com.sylarex.smartPartner.activity.device.location;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.decoration.SpaceItemDecoration;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.MemberInfo;

import java.util.ArrayList;
import java.util.List;

public class BindNemberManagerAty extends BaseActivity implements CommonToolbar.RightListener {

    private RecyclerView memberList;
    private CommonAdapter<MemberInfo> adapter;
    private List<MemberInfo> members = new ArrayList<>();
    private TimeoutRunnable timeoutTask;
    /**
     * Position in members of the bound or chosen member, or -1 when there is none; a reload that
     * finds no match does not reset it, so it keeps its earlier value.
     */
    private int bindIndex = -1;

    /**
     * Writes the md5 into the given member object itself before sending it, then starts a 3000 ms
     * timeout task and a loading dialog, which onMyReceive cancels when the set reply arrives; the
     * task is created once and reused on later calls.
     */
    private void bindMember(MemberInfo info, String md5) {
        if (timeoutTask == null) {
            timeoutTask = new TimeoutRunnable(context);
        }
        handler.postDelayed(timeoutTask, 3000);
        LoadingDialogUtils.show(context);
        info.mAccessory = md5;
        Global.soLib.homeHandle.homeMemberSetReq(Global.homeInfo.mHomeId, "modify", info);
    }

    /**
     * Needs the adapter that initView creates. An empty cached list sends a fetch request and
     * leaves the rows empty until homeMemberGetOk arrives; otherwise the loop keeps the last
     * matching index, so matches at 0 and 2 give bindIndex 2.
     */
    private void loadMembers() {
        members = Global.soLib.homeHandle.getHomeMemberList(Global.homeInfo.mHomeId);
        if (members.size() == 0) {
            Global.soLib.homeHandle.homeMemberGetReq(Global.homeInfo.mHomeId);
        } else {
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).mAccessory.equals(Global.deviceInfo.mMd5)) {
                    bindIndex = i;
                    Log.e("BindNemberManagerAty", "onMyReceive: bingMemberIndex = " + bindIndex);
                }
            }
            adapter.setDatas(members);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initView() {
        memberList = (RecyclerView) findViewById(R.id.member_list);
        CommonToolbar partBindToolBar = (CommonToolbar) findViewById(R.id.title);
        memberList.setLayoutManager(new LinearLayoutManager(context));
        memberList.addItemDecoration(new SpaceItemDecoration(2));
        // Each row label has the form name(account): the signed-in user shows the admin-account
        // string, a member with no note shows its account twice, and a member with note Mom and
        // account a@b shows Mom(a@b); the bind icon is selected only on the row at bindIndex.
        adapter = new CommonAdapter<MemberInfo>(context, R.layout.part_bind_manager_list_item, members) {
            @Override
            public void convert(final ViewHolder holder, MemberInfo memberInfo, final int position) {
                TextView mAccount = holder.getView(R.id.member_account);
                ImageView bindState = holder.getView(R.id.bind_state);
                StringBuilder sb = new StringBuilder();
                if (TextUtils.equals(memberInfo.mAccount, Global.soLib.userHandle.getCurUsername())) {
                    sb.append(mContext.getResources().getString(R.string.text_admin_account)).append("(")
                            .append(memberInfo.mAccount).append(")");
                } else if (TextUtils.isEmpty(memberInfo.mNote)) {
                    sb.append(memberInfo.mAccount).append("(").append(memberInfo.mAccount).append(")");
                } else {
                    sb.append(memberInfo.mNote).append("(").append(memberInfo.mAccount).append(")");
                }

                mAccount.setText(sb.toString());
                bindState.setSelected(bindIndex == position);
            }
        };
        memberList.addOnItemTouchListener(new RecyclerItemClickListener(context, memberList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int index) {
                // A tap only moves the marker and redraws every row; nothing is sent until
                // rightClick.
                bindIndex = index;
                adapter.notifyDataSetChanged();
            }
        }));
        memberList.setAdapter(adapter);
        partBindToolBar.setRightClick(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.part_bind_menber_manager_layout);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("homeMemberGetOk");
        mFilter.addAction("homeMemberSetFail");
        mFilter.addAction("homeMemberSetOk");
        // The receiver is registered before loadMembers may send its fetch request, and
        // loadMembers runs after initView because it fills the adapter.
        BindNemberManagerAty.this.registerReceiver(mFilter);
        initView();
        loadMembers();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "homeMemberSetFail":
                handler.removeCallbacks(timeoutTask);
                LoadingDialogUtils.dismiss();
                ToastUtils.show(context, R.string.text_operate_fail);
                // falls through: reload the member list after a failed update
            case "homeMemberGetOk":
                // This is the same reload as loadMembers but without the fetch fallback, so an
                // empty list just clears the rows.
                members = Global.soLib.homeHandle.getHomeMemberList(Global.homeInfo.mHomeId);
                for (int i = 0; i < members.size(); i++) {
                    if (members.get(i).mAccessory.equals(Global.deviceInfo.mMd5)) {
                        bindIndex = i;
                        Log.e("BindNemberManagerAty", "onMyReceive: bingMemberIndex = " + bindIndex);
                    }
                }
                adapter.setDatas(members);
                adapter.notifyDataSetChanged();
                break;
            // On success the timeout is cancelled and the screen closes without reloading the
            // list.
            case "homeMemberSetOk":
                handler.removeCallbacks(timeoutTask);
                LoadingDialogUtils.dismiss();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void rightClick() {
        // Does nothing until a member is marked, and the index is read against the current members
        // list.
        if (bindIndex != -1) {
            bindMember(members.get(bindIndex), Global.deviceInfo.mMd5);
        }
    }
}
