/*
 * Lets the current user hand the home's admin role to another member. On creation it requests the
 * members of Global.editHome. The "homeMemberGetOk" broadcast fills the list with valid members
 * other than the current user and preselects the first one, or shows an empty view when there are
 * none. The transfer button asks for confirmation, then sends an update of the home with the
 * chosen account and starts a 5-second timeout with a loading dialog. "homeSetOk" broadcasts
 * "homeInfoChange" and finishes with RESULT_OK, while "homeSetFail" dismisses the dialog and shows
 * a toast.
 */
package com.sylarex.thinker.mine.homeManage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.gl.ActionFullType;
import com.gl.HomeInfo;
import com.gl.MemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类用于家庭管理员转移
 */
public class HomeAdminTransferActivity extends BaseActivity {

    private RecyclerView memberList;
    private CommonAdapter<MemberInfo> memberAdapter;
    private final List<MemberInfo> members = new ArrayList<>();

    private Button transferButton;
    private TimeoutRunnable timeoutTask;
    /**
     * Null until the member list arrives or the user taps a row; the transfer button does nothing
     * while it is null.
     */
    private MemberInfo selectedMember;
    private NestedScrollView memberLayout;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_admin_transfer_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("homeSetOk");
        filter.addAction("homeSetFail");
        filter.addAction("homeMemberGetOk");
        registerReceiver(filter);
        initView();
        // Global.editHome must already be set before this screen opens, since its id is read here
        // and again in onMyReceive and the confirm handler.
        Global.soLib.homeHandle.homeMemberGetReq(Global.editHome.mHomeId); //请求当前家庭的家庭成员
    }

    @Override
    public void initView() {
        transferButton = (Button) findViewById(R.id.btn_transfer);
        transferButton.setOnClickListener(HomeAdminTransferActivity.this);
        memberLayout = findViewById(R.id.memberLayout);
        emptyView = findViewById(R.id.emptyView);
        memberList = (RecyclerView) findViewById(R.id.member_list);
        memberList.setLayoutManager(new LinearLayoutManager(context));
        memberAdapter = new CommonAdapter<MemberInfo>(context, R.layout.item_admin_transfer_member_layout, members) {
            @Override
            public void convert(ViewHolder holder, MemberInfo model, int position) {
                holder.setText(R.id.memberNameTv, model.mNote);
                holder.setText(R.id.accountTv, model.mAccount);
                // The check mark is matched by account string, so only the row with the selected
                // account shows it.
                if (selectedMember!=null &&  TextUtils.equals(model.mAccount, selectedMember.mAccount)) {
                    holder.getView(R.id.checkImgv).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.checkImgv).setVisibility(View.GONE);
                }
                if (GatherUtil.isDarkMode(HomeAdminTransferActivity.this.context)) {
                    ((ImageView) holder.getView(R.id.checkImgv)).setColorFilter(Color.LTGRAY);
                } else {
                    ((ImageView) holder.getView(R.id.checkImgv)).clearColorFilter();
                }
            }
        };
        memberList.setAdapter(memberAdapter);
        memberList.addOnItemTouchListener(new RecyclerItemClickListener(context, memberList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // No header is used, so the click position indexes members directly.
                selectedMember = members.get(position);
                memberAdapter.notifyDataSetChanged();
            }
        }));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_transfer:
                if (selectedMember == null) {
                    return;
                }
                // The confirmation text is built from two string resources around the selected
                // account, with the note in parentheses.
                String showStr = getResources().getString(R.string.text_is_set) + selectedMember.mAccount + "(" + selectedMember.mNote
                    + ")" + getResources().getString(R.string.text_set_admin_tip);
                AlertDialogUtils.showTipMessageDialog(context, showStr, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);

                        // Copies every field of Global.editHome except the fourth, which becomes
                        // the selected account. That is the same slot AddHomeActivity fills with
                        // the current username.
                        HomeInfo homeInfo = new HomeInfo(Global.editHome.mHomeId, Global.editHome.mName, Global.editHome.mImgId,
                            selectedMember.mAccount, Global.editHome.mCtrlCenter);

                        Global.soLib.homeHandle.homeSetReq(ActionFullType.UPDATE, homeInfo); //更新家庭数据告诉服务器

                        if (timeoutTask == null) {
                            timeoutTask = new TimeoutRunnable(context);
                        }
                        // The 5-second timeout is posted after the request is sent and is removed
                        // by the next broadcast of any kind.
                        handler.postDelayed(timeoutTask, 5000);
                        LoadingDialogUtils.show(context, false);
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
                break;
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Each of the three broadcasts cancels the pending timeout, including the member list
        // reply.
        handler.removeCallbacks(timeoutTask);
        final String action = intent.getAction();
        switch (action) {
            case "homeMemberGetOk":
                members.clear();
                List<MemberInfo> memberInfos = Global.soLib.homeHandle.getHomeMemberList(Global.editHome.mHomeId);
                for (MemberInfo memberInfo : memberInfos) {
                    // Leaves out the signed-in user and any member whose mValid is false, so only
                    // other valid members can be chosen.
                    if (!TextUtils.equals(memberInfo.mAccount, Global.soLib.userHandle.getCurUsername())
                        && memberInfo.mValid) {
                        members.add(memberInfo);
                    }
                }
                if(members.size()>0) {
                    // The first member is preselected, so the button works without a tap.
                    selectedMember = members.get(0);
                    memberLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }else {
                    memberLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                memberAdapter.notifyDataSetChanged();
                break;
            case "homeSetOk":
                // Lets other screens know the home's data changed before this screen closes.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("homeInfoChange"));
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case "homeSetFail":
                LoadingDialogUtils.dismiss();
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
        }
    }
}
