/*
 * Edits one member of a home, taking the member from Global.editMember and the home from
 * Global.editHome. The user can edit the member's note, either by typing or by tapping a preset
 * tag, and can pick one of eight icons. The toolbar's right button sends a "modify" request with
 * the new note and icon index. The delete button, after a confirm dialog, sends a "remove" request
 * and shows a loading dialog with a 3-second timeout. A "homeMemberSetOk" reply shows a toast and
 * closes the screen; "homeMemberSetFail" only shows a toast. When the current user is not admin of
 * the home, the icon picker, delete button and toolbar right text are hidden.
 */
package com.sylarex.thinker.mine.homeManage;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.utils.EmojiUtils;
import com.gl.MemberInfo;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class MemberInfoSetActivity extends BaseActivity implements CommonToolbar.RightListener {

    private CommonToolbar toolbar;
    private EditText remarkEdit;
    private ImageView remarkDot, memberIcon;
    private TextView accountTv;
    private Button deleteButton;
    private TagFlowLayout tagLayout;

    private RecyclerView iconList;
    private CommonAdapter<Integer> iconAdapter;
    private final List<Integer> iconIds = new ArrayList<>();
    /**
     * An index into iconIds, not a drawable id: it starts from editMember.mIcon, changes on icon
     * taps, and is sent as the icon in "modify".
     */
    private int iconId = 0;

    private String[] defaultMarks;
    private String remark = "";
    /**
     * Created once and reused, so the same instance posted here can be cancelled by
     * removeCallbacks in onMyReceive.
     */
    private TimeoutRunnable timeoutTask;

    private void showProgressWithTimeout() {
        if (timeoutTask == null) {
            timeoutTask = new TimeoutRunnable(context);
        }
        LoadingDialogUtils.show(context, false);
        // If no reply arrives within 3000 ms, timeoutTask runs; otherwise onMyReceive removes it
        // first.
        handler.postDelayed(timeoutTask, 3000);
    }

    /**
     * Must run after initView, because iconAdapter and memberIcon are created there; onCreate
     * keeps that order.
     */
    private void initIcons() {
        iconIds.clear();
        iconIds.add(R.drawable.member_icon0);
        iconIds.add(R.drawable.member_icon1);
        iconIds.add(R.drawable.member_icon2);
        iconIds.add(R.drawable.member_icon3);
        iconIds.add(R.drawable.member_icon4);
        iconIds.add(R.drawable.member_icon5);
        iconIds.add(R.drawable.member_icon6);
        iconIds.add(R.drawable.member_icon7);
        iconAdapter.notifyDataSetChanged();

        // mIcon is used as a list index, so only 0 to 7 map to an icon; for example, mIcon 3 shows
        // member_icon3.
        iconId = Global.editMember.mIcon;
        memberIcon.setImageResource(iconIds.get(iconId));
    }

    private void initRemarkInput() {
        remarkEdit.setFilters(EmojiUtils.createEmojiFilters(context));
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 改变备注编辑框的显示状态
                remarkDot.setSelected(s.toString().length() != 0);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void initView() {
        toolbar = findViewById(com.sylarex.smart.v2.R.id.title);
        accountTv = findViewById(R.id.accountTv);
        remarkEdit = findViewById(R.id.remarkEdt);
        remarkDot = findViewById(R.id.remarkDot);
        tagLayout = findViewById(R.id.flowLayout);

        memberIcon = findViewById(R.id.memberIconImgv);
        iconList = findViewById(R.id.iconListView);

        deleteButton = findViewById(R.id.btn_del_member);
        deleteButton.setOnClickListener(this);
        toolbar.setRightClick(this);

        initRemarkInput();

        accountTv.setText(Global.editMember.mAccount);
        remarkEdit.setText(Global.editMember.mNote);
        // Moves the cursor to the end of the loaded note.
        remarkEdit.setSelection(remarkEdit.getText().length());

        // 默认标签列表
        defaultMarks = context.getResources().getStringArray(R.array.defaul_door_marks);

        tagLayout.setAdapter(new TagAdapter<String>(defaultMarks) {
            @Override
            public View getView(FlowLayout parent, int position, String mark) {
                LinearLayout labelView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_flowlayout, tagLayout, false);
                TextView tv = labelView.findViewById(R.id.nameTv);
                tv.setText(mark);
                return labelView;
            }
        });

        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tapping a tag replaces the whole note with the tag text and puts the cursor
                // after it.
                String mark = defaultMarks[position];
                remarkEdit.setText(mark);
                remarkEdit.setSelection(mark.length());
                return true;
            }
        });


        // Four columns lay the eight icons out in two rows.
        iconList.setLayoutManager(new GridLayoutManager(context, 4));
        iconAdapter = new CommonAdapter<Integer>(context, R.layout.item_member_icon, iconIds) {
            @Override
            public void convert(ViewHolder holder, Integer iconId, int position) {
                holder.setImageResource(R.id.iconImagv, iconId);
            }
        };
        iconList.setAdapter(iconAdapter);

        iconList.addOnItemTouchListener(new RecyclerItemClickListener(context, iconList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                memberIcon.setImageResource(iconIds.get(position));
                // The position is stored rather than the resource id, matching the index form of
                // mIcon.
                iconId = position;
            }
        }));

        // 若用户为非管理员，则禁止设置 默认是设置
        if (!Global.soLib.homeHandle.getHomeAdminIsMe(Global.editHome.mHomeId)) {
            findViewById(R.id.userIconLayout).setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            toolbar.setRightTextVisible(false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_del_member) {
            // The message ends with the member's account; only the confirm button sends the
            // removal.
            AlertDialogUtils.showTipMessageDialog(context,
                    getString(R.string.text_confirm_del_member) + Global.editMember.mAccount,
                    new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                            // 发送删除请求
                            Global.soLib.homeHandle.homeMemberSetReq(Global.editHome.mHomeId, "remove", Global.editMember);
                            // 显示进度框
                            showProgressWithTimeout();
                        }
                    }, null, true, R.string.text_confirm, R.string.text_cancel);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_info_set_layout);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("homeMemberSetOk");
        intentFilter.addAction("homeMemberSetFail");
        registerReceiver(intentFilter);

        initView();
        initIcons();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Any reply cancels the pending timeout and dismisses the loading dialog, whether it
        // reports success or failure.
        handler.removeCallbacks(timeoutTask);
        LoadingDialogUtils.dismiss();
        String action = intent.getAction();
        switch (action) {
            case "homeMemberSetOk":
                ToastUtils.show(context, R.string.text_operate_success);
                finish();
                break;
            case "homeMemberSetFail":
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
        }
    }

    @Override
    public void rightClick() {
        remark = remarkEdit.getText().toString();

        // Account, accessory and valid flag are copied from editMember; only the note and icon
        // index change, and the last two fields are empty strings.
        MemberInfo info = new MemberInfo(Global.editMember.mAccount, remark,
                Global.editMember.mAccessory, Global.editMember.mValid, iconId, "", "");
        // No loading dialog is shown for "modify"; the result still arrives in onMyReceive, which
        // closes the screen on success.
        Global.soLib.homeHandle.homeMemberSetReq(Global.editHome.mHomeId, "modify", info);
    }
}
