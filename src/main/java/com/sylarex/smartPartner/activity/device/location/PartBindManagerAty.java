/*
 * Shows one location part, the one in Global.deviceInfo, with its name and its bound home member,
 * and lets the user rename, rebind or delete it. Renaming writes the new name straight through the
 * room handle, and rebinding opens BindNemberManagerAty. Deleting a part that still has a bound
 * member first sends a modify request that clears that member's mAccessory, and the delete happens
 * only when homeMemberSetOk arrives; waitingUnbind marks that such a request is pending.
 */
package com.sylarex.smartPartner.activity.device.location;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.gl.MemberInfo;

import java.util.List;

public class PartBindManagerAty extends BaseActivity {

    private TextView nameView;
    private TextView bindView;
    /**
     * The member whose mAccessory matched the part's md5 at the last showBoundMember; null until a
     * match is found.
     */
    private MemberInfo boundMember;
    private TimeoutRunnable timeoutTask;
    /**
     * True only while an unbind started by the delete button is pending, and it is what makes
     * homeMemberSetOk lead to deletion.
     */
    private boolean waitingUnbind;

    private void initDialog() {
        AlertDialogUtils.showNameInputDialog(context, R.string.text_input_new_name, nameView.getText().toString(), name -> renamePart(name));
    }

    /**
     * Follows the same flow as in BindNemberManagerAty: the md5 is written into the member object,
     * and a 3000 ms timeout and loading dialog start until the reply broadcast cancels them;
     * passing an empty md5 unbinds the member.
     */
    private void bindMember(MemberInfo member, String md5) {
        if (timeoutTask == null) {
            timeoutTask = new TimeoutRunnable(context);
        }
        handler.postDelayed(timeoutTask, 3000);
        LoadingDialogUtils.show(context);
        member.mAccessory = md5;
        Global.soLib.homeHandle.homeMemberSetReq(Global.homeInfo.mHomeId, "modify", member);
    }

    /**
     * delPartOk is the action LocPartManagerAty registers to reload its part list, and it is sent
     * before this screen closes.
     */
    private void deletePart() {
        Global.soLib.roomHandle.roomDeviceSetDelete(Global.homeInfo.mHomeId, Global.deviceInfo.getDeviceId());
        sendBroadcast(new Intent("delPartOk"));
        finish();
    }

    /**
     * Updates the shared Global.deviceInfo and the label before sending the update, so other
     * screens that read Global.deviceInfo see the new name.
     */
    private void renamePart(String name) {
        Global.deviceInfo.mName = name;
        nameView.setText(name);
        Global.soLib.roomHandle.roomDeviceSetUpdate(Global.homeInfo.mHomeId, Global.deviceInfo);
    }

    /**
     * Takes the first member whose mAccessory equals the part md5: a member with no note shows its
     * account alone, and note Mom with account a@b shows Mom(a@b). With no match the default text
     * is shown and boundMember keeps its earlier value.
     */
    private void showBoundMember(List<MemberInfo> members) {
        for (MemberInfo member : members) {
            if (member.mAccessory.equals(Global.deviceInfo.mMd5)) {
                boundMember = member;
                StringBuilder bindText = new StringBuilder();
                if (TextUtils.isEmpty(member.mNote)) {
                    bindText.append(member.mAccount);
                } else {
                    bindText.append(member.mNote).append("(").append(member.mAccount).append(")");
                }
                bindView.setText(bindText.toString());
                return;
            }
        }
        bindView.setText(R.string.text_email_default);
    }

    @Override
    public void initView() {
        nameView = (TextView) findViewById(R.id.text_part_name);
        bindView = (TextView) findViewById(R.id.text_bind_menber);
        nameView.setText(Global.deviceInfo.mName);
        List<MemberInfo> members = Global.soLib.homeHandle.getHomeMemberList(Global.homeInfo.mHomeId);
        // An empty cache sends a fetch, and the default text shows until homeMemberGetOk calls
        // showBoundMember again.
        if (members.size() == 0) {
            Global.soLib.homeHandle.homeMemberGetReq(Global.homeInfo.mHomeId);
        }
        showBoundMember(members);

        findViewById(R.id.ll_part_mark).setOnClickListener(this);
        findViewById(R.id.ll_part_bind).setOnClickListener(this);
        findViewById(R.id.bnt_del).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_part_mark:
                initDialog();
                break;
            case R.id.ll_part_bind:
                Intent intent = new Intent(context, BindNemberManagerAty.class);
                startActivity(intent);
                break;
            case R.id.bnt_del:
                // A bound part is unbound first, so no member is left holding the md5 of a deleted
                // part.
                if (boundMember != null) {
                    waitingUnbind = true;
                    bindMember(boundMember, "");
                } else {
                    deletePart();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.part_bind_manager_layout);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("homeMemberGetOk");
        mFilter.addAction("homeMemberSetFail");
        mFilter.addAction("homeMemberSetOk");
        PartBindManagerAty.this.registerReceiver(mFilter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "homeMemberSetFail":
                // The loading dialog and timeout belong only to an unbind started here, so they
                // are cleared only then, and the part is not deleted.
                if (waitingUnbind) {
                    waitingUnbind = false;
                    handler.removeCallbacks(timeoutTask);
                    LoadingDialogUtils.dismiss();
                    ToastUtils.show(context, R.string.text_operate_fail);
                }
                // falls through: reload the bound member after a failed update
            case "homeMemberGetOk":
                showBoundMember(Global.soLib.homeHandle.getHomeMemberList(Global.homeInfo.mHomeId));
                break;
            case "homeMemberSetOk":
                // Set replies for any other member update are ignored here.
                if (waitingUnbind) {
                    handler.removeCallbacks(timeoutTask);
                    LoadingDialogUtils.dismiss();
                    deletePart();
                }
                break;
            default:
                break;
        }
    }
}
