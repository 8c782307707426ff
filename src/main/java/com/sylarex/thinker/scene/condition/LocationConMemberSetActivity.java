/*
 * Lets the user choose a home-location condition: either one of six group options, such as all,
 * any, first or last member going home or out, or a single member with a go-home or go-out
 * direction. The group layouts and the member rows are mutually exclusive: picking a group sets
 * selectedIndex to -1, and picking a member clears every group layout. onCreate registers for the
 * member-list broadcasts, builds the views and then requests the members, and the list fills when
 * homeMemberGetOk arrives. The toolbar's right button closes the screen with result 11. In edit
 * mode, a delete button removes the edited entry.
 */
package com.sylarex.thinker.scene.condition;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.MemberInfo;

import java.util.ArrayList;
import java.util.List;

public class LocationConMemberSetActivity extends BaseActivity {

    private RecyclerView memberList;
    private CommonToolbar toolbar;
    private LinearLayout allMemberGoHomeLayout, allMemberGoOutLayout, anyMemberGoHomeLayout, anyMemberGoOutLayout, firstMemberGoHomeLayout, lastMemberGoOutLayout;
    /**
     * Filled only from the homeMemberGetOk broadcast, and empty until then.
     */
    private final List<MemberInfo> members = new ArrayList<>();
    /**
     * Position of the chosen member row, or -1 when a group option or nothing is chosen.
     */
    private int selectedIndex = -1;
    private String selectedAccount;
    private CommonAdapter<MemberInfo> memberAdapter;
    /**
     * goHome holds the direction of the current choice, for a group option and for a member row
     * alike. isTrigger decides whether the trigger-only options stay visible.
     */
    private boolean isTrigger, editMode, goHome;
    private int editPos;

    /**
     * Uses the custom result code 11 rather than RESULT_OK.
     */
    private void finishWithResult() {
        setResult(11);
        finish();
    }

    /**
     * Deselects all six group layouts. Each caller then selects at most one, so their selected
     * states act as a single choice.
     */
    private void clearSelection() {
        allMemberGoHomeLayout.setSelected(false);
        allMemberGoOutLayout.setSelected(false);
        anyMemberGoHomeLayout.setSelected(false);
        anyMemberGoOutLayout.setSelected(false);
        firstMemberGoHomeLayout.setSelected(false);
        lastMemberGoOutLayout.setSelected(false);
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(com.sylarex.smart.v2.R.id.title);
        allMemberGoOutLayout = findViewById(R.id.allMemberGoOutLayout);
        allMemberGoHomeLayout = findViewById(R.id.allMemberGoHomeLayout);
        anyMemberGoHomeLayout = findViewById(R.id.anyMemberGoHomeLayout);
        anyMemberGoOutLayout = findViewById(R.id.anyMemberGoOutLayout);
        firstMemberGoHomeLayout = findViewById(R.id.firstMemberGoHomeLayout);
        lastMemberGoOutLayout = findViewById(R.id.lastMemberGoOutLayout);
        memberList = (RecyclerView) findViewById(R.id.recyclerView);

        allMemberGoHomeLayout.setOnClickListener(this);
        allMemberGoOutLayout.setOnClickListener(this);
        anyMemberGoHomeLayout.setOnClickListener(this);
        anyMemberGoOutLayout.setOnClickListener(this);
        firstMemberGoHomeLayout.setOnClickListener(this);
        lastMemberGoOutLayout.setOnClickListener(this);

        memberList = findViewById(R.id.recyclerView);
        // 这行代码让RecycleView不能滑动
        memberList.setNestedScrollingEnabled(false);
        memberList.setHasFixedSize(true);
        memberList.setFocusable(false);
        memberList.setLayoutManager(new LinearLayoutManager(context));
        memberAdapter = new CommonAdapter<MemberInfo>(context, R.layout.item_location_condition_layout, members) {
            @Override
            public void convert(ViewHolder holder, final MemberInfo member, final int position) {
                // The row shows the member's note, and falls back to the account when the note is
                // empty.
                holder.setText(R.id.nameTv, TextUtils.isEmpty(member.mNote) ? member.mAccount : member.mNote);
                // Only the selected row lights one of its two buttons, chosen by goHome. Every
                // other row is reset, which matters because row views are recycled.
                if (selectedIndex == position) {
                    if (goHome) {
                        holder.getView(R.id.goHomeTv).setSelected(true);
                        holder.getView(R.id.goOutTv).setSelected(false);
                    } else {
                        holder.getView(R.id.goHomeTv).setSelected(false);
                        holder.getView(R.id.goOutTv).setSelected(true);
                    }
                } else {
                    holder.getView(R.id.goHomeTv).setSelected(false);
                    holder.getView(R.id.goOutTv).setSelected(false);
                }
                holder.getView(R.id.goHomeTv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both buttons record the member and the direction, rebind all rows so the
                        // previous member's highlight clears, and deselect the group layouts.
                        // position is the bind-time position, and members changes only through a
                        // full rebind.
                        selectedAccount = member.mAccount;
                        selectedIndex = position;
                        goHome = true;
                        memberAdapter.notifyDataSetChanged();
                        clearSelection();
                    }
                });
                holder.getView(R.id.goOutTv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedAccount = member.mAccount;
                        selectedIndex = position;
                        goHome = false;
                        memberAdapter.notifyDataSetChanged();
                        clearSelection();
                    }
                });
            }
        };

        // When the screen is not for a trigger, only the two all-member options stay visible.
        if (!isTrigger) {
            anyMemberGoHomeLayout.setVisibility(View.GONE);
            anyMemberGoOutLayout.setVisibility(View.GONE);
            firstMemberGoHomeLayout.setVisibility(View.GONE);
            lastMemberGoOutLayout.setVisibility(View.GONE);
        }
        // When editing, nothing is preselected here and the delete button is shown. When adding,
        // the default choice is all members going home.
        if (editMode) {
            Button delBtn = (Button) findViewById(R.id.bnt_del);
            delBtn.setVisibility(View.VISIBLE);
            delBtn.setOnClickListener(this);
        } else {
            clearSelection();
            goHome = true;
            allMemberGoHomeLayout.setSelected(true);
        }
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                finishWithResult();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each group option sets the direction and makes itself the only selected layout. It also
        // drops any member choice by setting selectedIndex to -1, then rebinds the rows to clear
        // their highlights.
        switch (v.getId()) {
            case R.id.allMemberGoHomeLayout:
                goHome = true;
                clearSelection();
                allMemberGoHomeLayout.setSelected(true);
                selectedIndex = -1;
                memberAdapter.notifyDataSetChanged();
                break;
            case R.id.allMemberGoOutLayout:
                goHome = false;
                clearSelection();
                allMemberGoOutLayout.setSelected(true);
                selectedIndex = -1;
                memberAdapter.notifyDataSetChanged();
                break;
            case R.id.anyMemberGoHomeLayout:
                goHome = true;
                clearSelection();
                anyMemberGoHomeLayout.setSelected(true);
                selectedIndex = -1;
                memberAdapter.notifyDataSetChanged();
                break;
            case R.id.anyMemberGoOutLayout:
                goHome = false;
                clearSelection();
                anyMemberGoOutLayout.setSelected(true);
                selectedIndex = -1;
                memberAdapter.notifyDataSetChanged();
                break;
            case R.id.firstMemberGoHomeLayout:
                goHome = true;
                clearSelection();
                firstMemberGoHomeLayout.setSelected(true);
                selectedIndex = -1;
                memberAdapter.notifyDataSetChanged();
                break;
            case R.id.lastMemberGoOutLayout:
                goHome = false;
                clearSelection();
                lastMemberGoOutLayout.setSelected(true);
                selectedIndex = -1;
                memberAdapter.notifyDataSetChanged();
                break;
            case R.id.bnt_del:
                // Deletion happens only after confirmation. The entry at editPos is removed from
                // Global.macroFullInfo.mAdditions, and RESULT_OK is returned to the caller.
                AlertDialogUtils.showTipResDialog(context, R.string.text_confirm_del_con, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        Global.macroFullInfo.mAdditions.remove(editPos);
                        setResult(RESULT_OK);
                        finish();
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_condition_set_layout);
        // If the caller omits the extras, the screen opens as a trigger in add mode at position 0.
        isTrigger = getIntent().getBooleanExtra("trigger", true);
        editMode = getIntent().getBooleanExtra("isEdit", false);
        editPos = getIntent().getIntExtra("editPos", 0);
        boolean fromSecneDetailPage = getIntent().getBooleanExtra("isFromSceneDetailPage", false);
        // The receiver is registered before the member request is sent, so a reply broadcast that
        // comes after the request is received.
        IntentFilter filter = new IntentFilter();
        filter.addAction("homeMemberGetOk");
        filter.addAction("homeMemberGetFail");
        registerReceiver(filter);
        // initView must run before the request, because the receiver notifies memberAdapter, which
        // initView creates.
        initView();
        Global.soLib.homeHandle.homeMemberGetReq(Global.editHome.mHomeId);
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {

            case "homeMemberGetOk":
                // The list is replaced wholesale with the current members of the edited home, then
                // rebound.
                members.clear();
                members.addAll(Global.soLib.homeHandle.getHomeMemberList(Global.editHome.mHomeId));
                memberAdapter.notifyDataSetChanged();
                setupView();
                break;
            case "homeMemberGetFail":
                // On failure the list keeps its previous contents, and only a toast is shown.
                ToastUtils.show(context, R.string.text_get_member_fial);
                break;
            default:
                break;
        }
    }

    private void setupView() {

    }


}
