/*
 * Adds or edits a room: its name and who may access it. Access is held in allUsers, adminOnly and
 * selectedMembers, a set of indices into members. On save it becomes an empty string for all
 * users, "admin" for admin only, or comma-joined accounts for chosen members. Edit mode reads
 * Global.editRoom and asks for the home's members. When homeMemberGetOk arrives, it rebuilds the
 * selection from the stored account list. Saving either hands the values back as a result
 * (default-room mode) or calls roomSet with INSERT or UPDATE and sends a local broadcast. Deleting
 * asks for confirmation and then calls roomSet with DELETE.
 */
package com.sylarex.smartPartner.activity.room;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.ActionFullType;
import com.gl.MemberInfo;
import com.gl.RoomInfo;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class RoomSettingActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private EditText nameEdit;
    private TextView allUserView;
    private TextView adminView;
    private TagFlowLayout tagLayout;
    private Button deleteButton;

    /**
     * Taken from the "isAdd" extra. It decides between the add and edit layouts and between INSERT
     * and UPDATE on save.
     */
    private boolean isAdd;

    /**
     * At most one of allUsers and adminOnly is true. When both are false, selectedMembers alone
     * defines access.
     */
    private boolean allUsers;
    private boolean adminOnly;
    /**
     * When set, an added room is not created here; its values go back to the caller through
     * setResult.
     */
    private boolean addDefaultRoom;

     private com.sylarex.smartPartner.adapter.CommonAdapter<MemberInfo> memberAdapter;

    private final List<MemberInfo> members = new ArrayList<>();
    /**
     * Keys are positions in members, so it must be cleared whenever members is refilled.
     */
    private final SparseBooleanArray selectedMembers = new SparseBooleanArray();

    /**
     * Kept from the room's stored member string so the selection can be rebuilt once the member
     * list arrives.
     */
    private String[] memberAccounts;
    private String[] defaultRoomNames;

    private void bindRoomState() {
        if (isAdd) {
            nameEdit.setText(R.string.text_new_room);
            // Moves the cursor to the end of the prefilled name.
            nameEdit.setSelection(nameEdit.getText().length());
            toolbar.setMainTitle(R.string.text_add_new_room);
            toolbar.setRightText(context.getString(R.string.text_add));

            allUsers = true;
            adminOnly = false;
            selectedMembers.clear();

            deleteButton.setVisibility(View.GONE);
        } else {
            nameEdit.setText(Global.editRoom.mName);
            nameEdit.setSelection(Global.editRoom.mName.length());
            toolbar.setMainTitle(R.string.text_edit_room);
            toolbar.setRightText(context.getString(R.string.text_save));
            deleteButton.setVisibility(View.VISIBLE);

            // This local shadows the members field, which is why the loop below writes
            // this.members.
            String members = Global.editRoom.mMembers;
            // A null or empty string means every user.
            if (TextUtils.isEmpty(members)) {
                allUserView.setSelected(true);
                allUsers = true;
                adminOnly = false;
                selectedMembers.clear();
            } else if (TextUtils.equals(members, "admin")) {
                adminView.setSelected(true);
                allUsers = false;
                adminOnly = true;
                selectedMembers.clear();
            } else {
                allUsers = false;
                adminOnly = false;
                selectedMembers.clear();
                // String.split drops trailing empty strings, so a stored "u1,u3," gives
                // ["u1","u3"].
                memberAccounts = members.split(",");
                for (int i = 0; i < memberAccounts.length; i++) {
                    // When called from onCreate, this.members has not been filled yet, so nothing
                    // matches here. The selection is rebuilt from memberAccounts in onMyReceive.
                    for (int m = 0; m < this.members.size(); m++) {
                        if (TextUtils.equals(memberAccounts[i], this.members.get(m).mAccount)) {
                            selectedMembers.put(m, true);
                            break;
                        }
                    }
                }
            }
        }
        // Final sync of both toggle views with the flags, whatever the earlier branches set.
        allUserView.setSelected(allUsers);
        adminView.setSelected(adminOnly);
    }

    private void saveRoom() {
        final String name = nameEdit.getText().toString();

        // An empty name stops the save and keeps the screen open.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(context, R.string.text_name_no_empty);
            return;
        }

        final String authority;
        if (allUsers) {
            authority = "";
        } else if (adminOnly) {
            authority = "admin";
        } else {
            StringBuilder accountBuilder = new StringBuilder();
            for (int i = 0; i < members.size(); i++) {
                if (selectedMembers.get(i)) {
                    // Each chosen account is followed by a comma: picking u1 and u3 gives
                    // "u1,u3,". An empty result encodes the same as all users.
                    accountBuilder.append(members.get(i).mAccount).append(",");
                }
            }
            authority = accountBuilder.toString();
        }

        if (isAdd) {
            if (addDefaultRoom) {
                final Intent intent = new Intent();
                intent.putExtra("ROOM_TITLE", name);
                // Picture id 0 is passed back with the name and access string for the caller to
                // use.
                intent.putExtra("ROOM_PIC_ID", 0);
                intent.putExtra("ROOM_MEMBERS", authority);
                setResult(Activity.RESULT_OK , intent);
            } else {
                final ActionFullType fullType = ActionFullType.INSERT;
                // A new room gets id 0 and picture 0, with the current size of Global.rooms as its
                // order.
                final RoomInfo roomInfo = new RoomInfo(0, name, 0, authority, Global.rooms.size());
                Global.soLib.roomHandle.roomSet(Global.editHome.mHomeId, fullType, roomInfo);
                // Adding sends "roomListChange", while an edit sends "roomChange".
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("roomListChange"));
            }
        } else {
            final ActionFullType fullType = ActionFullType.UPDATE;
            // An update keeps the room's id, picture and order; only the name and access string
            // change.
            final RoomInfo roomInfo = new RoomInfo(Global.editRoom.mRoomId, name, Global.editRoom.mPicId, authority, Global.editRoom.mOrder);
            Global.soLib.roomHandle.roomSet(Global.editHome.mHomeId, fullType, roomInfo);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("roomChange"));
        }
        // Reached on every path past the name check, so any valid save closes the screen.
        finish();
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        final RelativeLayout layout = findViewById(R.id.setRoomLayout);
        nameEdit = findViewById(R.id.nameEdt);
        tagLayout = findViewById(R.id.flowlayout);
        allUserView = findViewById(R.id.allUserTv);
        adminView = findViewById(R.id.adminTv);
        deleteButton = findViewById(R.id.delBtn);

        defaultRoomNames = getResources().getStringArray(R.array.default_room_name);

        // All three views route to this activity's onClick.
        allUserView.setOnClickListener(this);
        adminView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                saveRoom();
            }
        });

        // 初始化标签选项，房间默认名称
        tagLayout.setAdapter(new TagAdapter<String>(defaultRoomNames) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                final LinearLayout rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_flowlayout, tagLayout, false);
                TextView nameTv = rootView.findViewById(R.id.nameTv);
                nameTv.setText(s);
                return rootView;
            }
        });
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Picking a default name replaces the typed text and hides the tag list.
                nameEdit.setText(defaultRoomNames[position]);
                nameEdit.setSelection(defaultRoomNames[position].length());
                tagLayout.setVisibility(View.GONE);
                return true;
            }
        });

        // 初始化成员选择适配器
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        memberAdapter = new CommonAdapter<MemberInfo>(context, R.layout.item_member_authority, members) {
            @Override
            public void convert(ViewHolder holder, MemberInfo info, int position) {
                // Shows the member's note when it has one, otherwise the account; the account is
                // also shown below.
                if (TextUtils.isEmpty(info.mNote)) {
                    holder.setText(R.id.name, info.mAccount);
                } else {
                    holder.setText(R.id.name, info.mNote);
                }
                holder.setText(R.id.account, info.mAccount);
                // In all-users or admin-only mode no row looks selected, whatever selectedMembers
                // holds.
                if (allUsers || adminOnly) {
                    holder.getView(R.id.itemContainer).setSelected(false);
                } else {
                    holder.getView(R.id.itemContainer).setSelected(selectedMembers.get(position, false));
                }
            }
        };

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(memberAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                // Tapping any member moves the screen to per-member mode.
                allUsers = false;
                adminOnly = false;
                // 普通成员操作
                if (selectedMembers.get(position, false)) {
                    // Tapping a selected member removes it.
                    selectedMembers.delete(position);
                // 判断不能超出授权上限
                } else if (selectedMembers.size() >= 10) {
                    AlertDialogUtils.showTipMessageDialog(context, getResources().getString(R.string.text_authority_members_out_of_limit), new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                        }
                    }, null, false, R.string.text_confirm, R.string.text_cancel);
                } else {
                    selectedMembers.put(position, true);
                }
                // Removing the last selected member falls back to all users; an empty selection
                // would also encode as all users.
                if(selectedMembers.size() == 0) {
                    allUsers = true;
                }
                allUserView.setSelected(allUsers);
                adminView.setSelected(adminOnly);

                // 更新成员选择的状态
                memberAdapter.notifyDataSetChanged();
                tagLayout.setVisibility(View.GONE);
            }
        }));

        // Any touch on the layout shows the default-name tags again. Returning false lets the
        // touch continue to the touched view.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tagLayout.setVisibility(View.VISIBLE);
                return false;
            }
        });
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tagLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.delBtn:
                AlertDialogUtils.showTipMessageDialog(context, getResources().getString(R.string.text_is_del) + Global.editRoom.mName+"？", new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        // Deletes the current Global.editRoom from the edited home. The screen
                        // then closes and the room list is told to refresh.
                        Global.soLib.roomHandle.roomSet(Global.editHome.getHomeId(), ActionFullType.DELETE, Global.editRoom);
                        RoomSettingActivity.this.finish();
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("roomListChange"));
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
                break;
            case R.id.adminTv:
                adminOnly = true;
                adminView.setSelected(true);
                allUsers = false;
                allUserView.setSelected(false);

                // Switching to admin only drops any per-member picks, so they are not restored if
                // the user goes back to custom mode.
                selectedMembers.clear();
                memberAdapter.notifyDataSetChanged();
                tagLayout.setVisibility(View.GONE);
                 break;
            case R.id.allUserTv:
                allUsers = true;
                allUserView.setSelected(true);
                adminOnly = false;
                adminView.setSelected(false);

                selectedMembers.clear();
                memberAdapter.notifyDataSetChanged();
                tagLayout.setVisibility(View.GONE);
                break;
            case R.id.nameEdt:
                tagLayout.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_setting_layout);

        IntentFilter filter = new IntentFilter();
        filter.addAction("homeMemberGetOk");
        filter.addAction("homeMemberGetFail");
        // Registered through the base activity, which delivers these actions to onMyReceive.
        registerReceiver(filter);

        Intent intent = getIntent();
        isAdd = intent.getBooleanExtra("isAdd", false);
        // The extra key is read exactly as "ADD_DEFAULE_ROOM".
        addDefaultRoom = intent.getBooleanExtra("ADD_DEFAULE_ROOM", false);
        initView();
        // Must run after initView, since it writes to the views that initView looks up.
        bindRoomState();
        if (!isAdd) {
            // Only edit mode asks for members, so in add mode the list stays empty and only all
            // users or admin only can be picked.
            Global.soLib.homeHandle.homeMemberGetReq(Global.editHome.mHomeId);
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        switch (intent.getAction()) {
            case "homeMemberGetOk":
                members.clear();
                // Both lists are cleared together because selection indices refer to positions in
                // the old member list.
                selectedMembers.clear();
                members.addAll(Global.soLib.homeHandle.getHomeMemberList(Global.editHome.mHomeId));
                //初始化已选
                if(!adminOnly && !allUsers && memberAccounts != null) {
                    for (int i = 0; i < memberAccounts.length; i++) {
                        for (int m = 0; m < members.size(); m++) {
                            if (TextUtils.equals(memberAccounts[i], members.get(m).mAccount)) {
                                selectedMembers.put(m, true);
                                break;
                            }
                        }
                    }
                }
                memberAdapter.notifyDataSetChanged();
                break;
            case "homeMemberGetFail":
                ToastUtils.show(context, R.string.text_get_member_fial);
                break;
        }
    }

}
