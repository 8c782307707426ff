/*
 * Shows and edits the settings of the home in Global.editHome: its name, control center, admin
 * transfer, member list, and delete or exit. onCreate registers for home and member broadcast
 * actions and decides isAdmin. initView then wires the rows and member list, sends the first
 * member request, and calls setupView to paint the home fields and switch the admin-only controls.
 * Requests go out through Global.soLib.homeHandle and their results return through onMyReceive,
 * which refreshes editHome or the member list or closes the screen. Child screens opened with
 * request code 10 also close this screen when they return RESULT_OK.
 */
package com.sylarex.thinker.mine.homeManage;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.OemUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.thinker.mine.homeManage.invite.InvitationActivity;
import com.gl.ActionFullType;
import com.gl.CompanyType;
import com.gl.DeviceInfo;
import com.gl.HomeInfo;
import com.gl.MemberInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeInfoSettingActivity extends BaseActivity {
    private TextView homeNameText, ctrlCenterText;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout homeNameRow, controlCenterRow, authorityRow;
    private RecyclerView memberRecycler;


    private CommonAdapter<MemberInfo> memberAdapter;
    private HeaderAndFooterWrapper wrapperAdapter;

    private Button delHomeButton;
    private ImageView nameArrow, centerArrow;
    private TextView delHomeNote;

    /**
     * Set once in onCreate before initView runs. It decides whether the invite footer is added and
     * which controls setupView enables.
     */
    private boolean isAdmin = false;

    /**
     * Reassigned on each member-get success. onItemClick indexes this field, so it has to stay the
     * same list the adapter is showing.
     */
    private List<MemberInfo> memberList = new ArrayList<>();

    /**
     * Sends an update built from editHome with only the name replaced. The screen shows the new
     * name only after a later homeGetOk refreshes editHome and calls setupView.
     */
    private void updateHomeName(String name) {
        HomeInfo home = new HomeInfo(Global.editHome.mHomeId,
                name, Global.editHome.mImgId, Global.editHome.mAdmin, Global.editHome.mCtrlCenter);
        Global.soLib.homeHandle.homeSetReq(ActionFullType.UPDATE, home);
        LoadingDialogUtils.show(context, false);
    }

    /**
     * Called at the end of initView and again after every homeGetOk. The control-center text shows
     * the device name from DeviceTypeUtils.getControlCenter, or the not-set text when that returns
     * null.
     */
    private void setupView() {
        homeNameText.setText(Global.editHome.mName);

        DeviceInfo info = DeviceTypeUtils.getControlCenter(Global.editHome);

        if (info != null) {
            ctrlCenterText.setText(info.mName);
        } else {
            ctrlCenterText.setText(R.string.text_no_setting);
        }
        // Admins get enabled name and control-center rows with arrows, plus the delete note and
        // the authority row. Others get disabled rows, these extras hidden, and the delete button
        // relabelled as exit.
        if (isAdmin) {
            homeNameRow.setEnabled(true);
            controlCenterRow.setEnabled(true);
            nameArrow.setVisibility(View.VISIBLE);
            centerArrow.setVisibility(View.VISIBLE);
            delHomeNote.setVisibility(View.VISIBLE);
            authorityRow.setVisibility(View.VISIBLE);
        } else {
            homeNameRow.setEnabled(false);
            controlCenterRow.setEnabled(false);
            nameArrow.setVisibility(View.GONE);
            centerArrow.setVisibility(View.GONE);
            delHomeNote.setVisibility(View.GONE);
            authorityRow.setVisibility(View.GONE);
            delHomeButton.setText(R.string.text_exit_home);
        }
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.refresh_layout);
        homeNameText = findViewById(R.id.text_home_name);
        homeNameRow = findViewById(R.id.rl_home_name);
        LinearLayout authorityLabel = findViewById(R.id.ll_authority);

        authorityRow = findViewById(R.id.rl_authority);
        controlCenterRow = findViewById(R.id.rl_control_center);
        ctrlCenterText = findViewById(R.id.ctrl_center_tv);
        memberRecycler = findViewById(R.id.recyclerView);
        nameArrow = findViewById(R.id.name_arrow);
        centerArrow = findViewById(R.id.center_arrow);
        delHomeNote = findViewById(R.id.del_home_note);
        delHomeButton = findViewById(R.id.btn_del_home);

        //添加监听
        homeNameRow.setOnClickListener(this);
        authorityRow.setOnClickListener(this);
        controlCenterRow.setOnClickListener(this);
        delHomeButton.setOnClickListener(this);

        //获取家庭成员
        Global.soLib.homeHandle.homeMemberGetReq(Global.editHome.mHomeId);
        //设置刷新监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()   {
            @Override
            public void onRefresh() {
                // Pull-to-refresh sends the member request again and stops the spinner after 3000
                // ms, whether or not the reply has arrived. The first request is sent once, when
                // initView runs.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 3000);
                Global.soLib.homeHandle.homeMemberGetReq(Global.editHome.mHomeId);
            }
        });

        //设置用户列表
        memberRecycler.setNestedScrollingEnabled(false);
        memberRecycler.setHasFixedSize(true);
        memberRecycler.setFocusable(false);
        memberAdapter = new CommonAdapter<MemberInfo>(context, R.layout.item_home_member_layout, memberList) {
            @Override
            public void convert(ViewHolder holder, MemberInfo memberInfo, int position) {
                // The name shows the member's note, falling back to the account when the note is
                // empty. The current user's own row is then overwritten with the myself text.
                if (TextUtils.isEmpty(memberInfo.mNote)) {
                    holder.setText(R.id.memberNameTv, memberInfo.mAccount);
                } else {
                    holder.setText(R.id.memberNameTv, memberInfo.mNote);
                }

                if (TextUtils.equals(memberInfo.mAccount, Global.soLib.userHandle.getCurUsername())) {
                    holder.setText(R.id.memberNameTv, R.string.text_myself);
                }

                // The second line marks the home's admin account. Every other member is labelled
                // valid or not valid according to mValid.
                if (TextUtils.equals(memberInfo.mAccount, Global.editHome.mAdmin)) {
                    holder.setText(R.id.accountTv, R.string.text_admin_account);
                } else {
                    if (memberInfo.mValid) {
                        holder.setText(R.id.accountTv, R.string.text_member_valided);
                    } else {
                        holder.setText(R.id.accountTv, R.string.text_member_disvalided);
                    }
                }
            }
        };

        wrapperAdapter = new HeaderAndFooterWrapper(memberAdapter);

        memberRecycler.setLayoutManager(new LinearLayoutManager(context));

        // The invite footer exists only for admins, which is why isAdmin must already be set when
        // initView runs.
        if (isAdmin) {
            //添加添加按钮
            View view = LayoutInflater.from(context).inflate(R.layout.add_member_footer, memberRecycler, false);
            wrapperAdapter.addFootView(view);
        }


        memberRecycler.setAdapter(wrapperAdapter);
        memberRecycler.addOnItemTouchListener(new RecyclerItemClickListener(context, memberRecycler, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // With the footer present, the position one past the last member is the footer.
                // For example, 3 members fill positions 0 to 2, and position 3 opens the
                // invitation screen.
                if (position == memberList.size()) {
                    startActivity(new Intent(context, InvitationActivity.class));
                } else {
                    // The chosen member reaches the next screen through Global.editMember.
                    Global.editMember = memberList.get(position);
                    startActivity(new Intent(context, MemberInfoSetActivity.class));
                }
            }
        }));

        //OEM适配 无主控
        if (OemUtils.getCompanyType() == CompanyType.TAIITSU) {
            // For this company type the control-center heading and row are hidden, so no control
            // center can be chosen from this screen.
            findViewById(R.id.home_control_center_label).setVisibility(View.GONE);
            controlCenterRow.setVisibility(View.GONE);
        }

        setupView();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The admin-transfer and control-center screens both use request code 10. A RESULT_OK from
        // either is passed on to this screen's caller, and this screen closes.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The same DELETE request is sent whether the button reads delete (admin) or exit
            // (member). The screen closes only when homeSetOk reports the delete action.
            case R.id.btn_del_home:
                // 解绑家庭
                AlertDialogUtils.showMessageDialog(context,
                        getString(R.string.text_warning),
                        getString(R.string.text_del_family_tip),
                        new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                Global.soLib.homeHandle.homeSetReq(ActionFullType.DELETE, Global.editHome);
                                LoadingDialogUtils.show(context, false);
                            }
                        },
                        null, true, R.string.text_confirm, R.string.text_cancel);
                break;
            case R.id.rl_home_name:
                if (isAdmin) {
                    // The dialog starts from the name currently shown, and the entered text goes
                    // to updateHomeName. A non-admin gets a no-authority toast instead.
                    AlertDialogUtils.showTextInputDialog(context, R.string.text_input_name, homeNameText.getText().toString(), 32, new AlertDialogUtils.ResultCallback() {
                        @Override
                        public void onResult(String inputText) {
                            updateHomeName(inputText);
                        }
                    });
                } else {
                    ToastUtils.show(context, R.string.text_no_authority);
                }
                break;

            case R.id.rl_authority:
                startActivityForResult(new Intent(context, HomeAdminTransferActivity.class), 10);
                break;
            case R.id.rl_control_center:
                Intent intent = new Intent(context, HomeControlSettingActivity.class);
                startActivityForResult(intent, 10);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_info_layout);
        //注册广播
        IntentFilter filter = new IntentFilter();
        // homeInfoChange and memberInfoChanged are registered, but onMyReceive has no case for
        // them.
        filter.addAction("homeSetOk");
        filter.addAction("homeSetFail");
        filter.addAction("homeGetOk");
        filter.addAction("homeInfoChange");
        filter.addAction("homeMemberSetOk");
        filter.addAction("homeMemberGetOk");
        filter.addAction("homeMemberGetFail");
        filter.addAction("memberInfoChanged");
        registerReceiver(filter);

        //判断是否管理员
        isAdmin = Global.soLib.homeHandle.getHomeAdminIsMe(Global.editHome.mHomeId);
        // Admin status is read before initView, which depends on it for the footer and, through
        // setupView, for the row states.
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        Log.e("HomeInfoSettingActivity", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "homeSetOk":
                LoadingDialogUtils.dismiss();
                ToastUtils.show(context, R.string.text_operate_success);
                // Only a delete result sets RESULT_OK and closes the screen. Any other action,
                // such as a rename, only shows the toast and waits for homeGetOk to refresh the
                // view.
                String action = intent.getStringExtra("action");
                assert action != null;
                switch (action) {
                    case "delete":
                        setResult(RESULT_OK);
                        finish();
                        break;
                    default:
                }
                break;
            case "homeSetFail":
                //提示用户
                LoadingDialogUtils.dismiss();
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            case "homeGetOk":
                //更新UI
                for (HomeInfo info : Global.homeInfoList) {
                    // Replaces editHome with the fresh entry of the same id from
                    // Global.homeInfoList, so setupView shows the latest name and control center.
                    // If no entry matches, the old object is kept.
                    if (TextUtils.equals(Global.editHome.mHomeId, info.getHomeId())) {
                        Global.editHome = info;
                        break;
                    }
                }
                setupView();
                break;
            case "homeMemberGetOk":
                // The new list goes to the inner adapter, but the wrapper is the one notified
                // because it is the adapter attached to the recycler.
                memberList = Global.soLib.homeHandle.getHomeMemberList(Global.editHome.mHomeId);
                memberAdapter.setDatas(memberList);
                wrapperAdapter.notifyDataSetChanged();
                break;
            case "homeMemberGetFail":
                //获取成员信息失败
                ToastUtils.show(context, R.string.text_get_member_fial);
                break;
            case "homeMemberSetFail":
                //操作失败
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            // After a member change the list is requested again, and the homeMemberGetOk case
            // redraws it.
            case "homeMemberSetOk":
                //刷新家庭成员
                Global.soLib.homeHandle.homeMemberGetReq(Global.editHome.mHomeId);
                break;
        }
    }
}
