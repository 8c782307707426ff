/*
 * Collects the account, remark and avatar for a new home member and sends the invitation through
 * the home handle. onCreate reads the scanned account from the intent, registers for the success
 * and failure broadcasts, binds the views in initView, and then fills the avatar list in
 * loadMemberIcons. The order matters because loadMemberIcons uses the adapter and the image view
 * that initView creates. The toolbar's right button calls rightClick, which validates the account,
 * asks for confirmation and sends a request built from both fields and selectedIconIndex.
 * onMyReceive reports the outcome and closes the screen only on success.
 */
package com.sylarex.thinker.mine.homeManage.invite;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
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
import com.sylarex.smartPartner.utils.LoginAndRegistUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.utils.EmojiUtils;
import com.gl.MemberInfo;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class InviteInfoSetActivity extends BaseActivity implements CommonToolbar.RightListener {
    private CommonToolbar toolbar;
    private EditText accountEdit, remarkEdit;
    private ImageView accountDot, remarkDot;
    private TagFlowLayout tagLayout;
    private ImageView memberIcon;
    private RecyclerView iconListView;
    private String[] defaultMarks;
    private CommonAdapter<Integer> iconAdapter;
    /**
     * Holds the scanned account from the SCAN_RESULT extra. onCreate overwrites the empty default
     * and may set it to null when the activity starts without a scan; TextUtils.isEmpty in
     * initView treats null as empty.
     */
    private String scanResult = "";//扫描的二维码

    /**
     * Final list that is handed to iconAdapter in initView, filled afterwards in loadMemberIcons,
     * and then announced to the adapter.
     */
    private final List<Integer> iconResIds = new ArrayList<>();
    /**
     * Position of the chosen avatar in iconResIds, from 0 to 7 once the list is loaded. It is sent
     * as the icon number in MemberInfo, so the order of the list decides which number each picture
     * maps to.
     */
    private int selectedIconIndex = 0;

    /**
     * Both fields block emoji through the filters and mark their dot as selected while they are
     * not empty. setFilters replaces any filters set by the layout.
     */
    private void setupTextWatchers() {
        accountEdit.setFilters(EmojiUtils.createEmojiFilters(context));
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing one character selects the dot, and deleting back to empty clears it.
                accountDot.setSelected(s.toString().length() != 0);
            }
        });

        remarkEdit.setFilters(EmojiUtils.createEmojiFilters(context));
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                remarkDot.setSelected(s.toString().length() != 0);
            }
        });
    }

    /**
     * Rebuilds the eight-entry avatar list. Clearing it first stops a repeated call from adding
     * duplicate entries. initView must already have created iconAdapter and memberIcon, otherwise
     * these calls throw a NullPointerException.
     */
    private void loadMemberIcons() {
        // 将所有图标添加到列表中
        iconResIds.clear();
        iconResIds.add(R.drawable.member_icon0);
        iconResIds.add(R.drawable.member_icon1);
        iconResIds.add(R.drawable.member_icon2);
        iconResIds.add(R.drawable.member_icon3);
        iconResIds.add(R.drawable.member_icon4);
        iconResIds.add(R.drawable.member_icon5);
        iconResIds.add(R.drawable.member_icon6);
        iconResIds.add(R.drawable.member_icon7);

        // 通知适配器数据已更新
        iconAdapter.notifyDataSetChanged();
        
        // 设置默认选中的头像
        memberIcon.setImageResource(iconResIds.get(selectedIconIndex));
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title);
        accountEdit = (EditText) findViewById(R.id.accountEdt);
        remarkEdit = (EditText) findViewById(R.id.remarkEdt);
        accountDot = (ImageView) findViewById(R.id.accountDot);
        remarkDot = (ImageView) findViewById(R.id.remarkDot);
        tagLayout = (TagFlowLayout) findViewById(R.id.flowLayout);
        memberIcon = (ImageView) findViewById(R.id.memberIconImgv);
        iconListView = (RecyclerView) findViewById(R.id.iconListView);

        toolbar.setRightClick(this);
        
        // 初始化输入框监听器
        setupTextWatchers();
        
        // 初始化账号输入框
        if (!TextUtils.isEmpty(scanResult)) {
            accountEdit.setText(scanResult);
            accountEdit.setSelection(scanResult.length());
        }
        
        // 初始化备注输入框
        remarkEdit.setText(R.string.text_new_member);
        remarkEdit.setSelection(remarkEdit.getText().length());

        // 初始化标签布局
        defaultMarks = context.getResources().getStringArray(R.array.defaul_door_marks);
        tagLayout.setAdapter(new TagAdapter<String>(defaultMarks) {
            @Override
            public View getView(FlowLayout parent, int position, String t) {
                LinearLayout flowLayout = (LinearLayout) LayoutInflater.from(context)
                        .inflate(R.layout.item_flowlayout, tagLayout, false);
                TextView textView = (TextView) flowLayout.findViewById(R.id.nameTv);
                textView.setText(t);
                return flowLayout;
            }
        });
        
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // position can index defaultMarks because the same array backs the TagAdapter.
                String selectedMark = defaultMarks[position];
                remarkEdit.setText(selectedMark);
                remarkEdit.setSelection(selectedMark.length());
                return true;
            }
        });

        // 初始化图标列表
        iconListView.setLayoutManager(new GridLayoutManager(context, 4));
        iconAdapter = new CommonAdapter<Integer>(context, R.layout.item_member_icon, iconResIds) {
            @Override
            public void convert(ViewHolder holder, Integer iconResId, int position) {
                holder.setImageResource(R.id.iconImagv, iconResId);
            }
        };
        iconListView.setAdapter(iconAdapter);
        
        // 设置图标点击监听
        iconListView.addOnItemTouchListener(new RecyclerItemClickListener(context, iconListView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // The preview and the stored index change together, so the index sent later
                // matches the picture shown.
                memberIcon.setImageResource(iconResIds.get(position));
                selectedIconIndex = position;
            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_info_set_layout);
        // 获取扫码结果
        Intent intent = getIntent();
        scanResult = intent.getStringExtra("SCAN_RESULT");

        IntentFilter filter = new IntentFilter();
        filter.addAction("homeMemberSetOk");
        filter.addAction("homeMemberSetFail");
        registerReceiver(filter);

        initView();
        
        loadMemberIcons();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // A homeMemberSetFail broadcast only shows a toast and keeps the screen open so the user
        // can retry.
        switch (intent.getAction()) {
            case "homeMemberSetOk":
                ToastUtils.show(context, R.string.text_invite_successed);
                finish();
                break;
            case "homeMemberSetFail":
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
        }
    }

    @Override
    public void rightClick() {
        // Checks run in order: an empty account first, then the format. The format check passes
        // for a phone number, an email, or any text containing "winxin" in any letter case. When
        // no user is logged in, nothing happens and no message is shown.
        final String account = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(context, R.string.text_input_invite_account);
        } else if (!(LoginAndRegistUtils.isPhoneNumber(account) || LoginAndRegistUtils.isEmail(account) || account.toLowerCase().contains("winxin"))) {
            ToastUtils.show(context, R.string.text_no_phonemail_desc);
        } else if (Global.soLib.userHandle.hasLogin()) {
            AlertDialogUtils.showTipMessageDialog(
                    context, getResources().getString(R.string.text_sure_invite) + account + "？",
                    new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                            // MemberInfo receives the trimmed account, the trimmed remark and the
                            // avatar index; the remaining fields are empty strings and false.
                            MemberInfo info = new MemberInfo(account, remarkEdit.getText().toString().trim(), "", false, selectedIconIndex, "", "");
                            // Sends an "invite" for Global.editHome, whereas the share card on the
                            // invitation screen uses Global.homeInfo. This screen stays open until
                            // a homeMemberSetOk broadcast arrives.
                            Global.soLib.homeHandle.homeMemberSetReq(Global.editHome.mHomeId, "invite", info);
                        }
                    }, null, true, R.string.text_confirm, R.string.text_cancel);
        }
    }

}
