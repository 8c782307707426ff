/*
 * Edits the user's nickname. The UserInfo passed in the "userInfo" extra fills the text field.
 * Save checks the input, shows a loading dialog, starts a three-second timeout and sends the
 * edited info to the server. The result arrives as one of the two broadcasts registered in
 * onCreate: success closes the screen, and failure shows a toast.
 */
package com.sylarex.smartPartner.activity.more;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.ClearEditText;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.UserInfo;

/**
 * 修改用户昵称
 * 
 */
public class NickNameModifyActivity extends BaseActivity {

    private ClearEditText nickNameEdit;
    private UserInfo userInfo;
    private TimeoutRunnable timeoutTask;
    /**
     * Set when a save is sent, so an edit-success broadcast only closes the screen after this
     * screen asked for the edit.
     */
    private boolean modifying = false;

    @Override
    public void initView() {
        CommonToolbar uiToolBar = findViewById(R.id.toolbar);
        nickNameEdit = findViewById(R.id.nick_name_edt);
        nickNameEdit.setText(userInfo.mNickname);
        // Places the cursor after the existing name.
        nickNameEdit.setSelection(nickNameEdit.getText().length());
        uiToolBar.setRightText(getString(R.string.text_save));
        uiToolBar.setRightClick(new CommonToolbar.RightListener() {

            @Override
            public void rightClick() {
                String nameStr = nickNameEdit.getText().toString();
                if (TextUtils.isEmpty(nameStr)) {
                    ToastUtils.show(context, R.string.text_input_empty);
                    return;
                }
                // Names of up to 24 characters are sent; a 25-character name is rejected here with
                // a toast.
                if (nameStr.length() > 24) {
                    ToastUtils.show(context, R.string.text_input_account_too_long);
                    return;
                }
                LoadingDialogUtils.show(context);
                if (timeoutTask == null) {
                    timeoutTask = new TimeoutRunnable(context);
                }
                modifying = true;
                handler.postDelayed(timeoutTask, 3000);
                // The passed-in UserInfo is changed in place and sent whole, so its other fields
                // go back to the server as they came in the extra.
                userInfo.mNickname = nameStr;
                Global.soLib.userHandle.toServerUserInfoEdit(userInfo, "normal", null, null);
            }
        });
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_nick_name_modify);
        // userInfo must be read before initView, which dereferences it to fill the text field.
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("onServerUserInfoEditOk");
        intentFilter.addAction("onServerUserInfoEditFail");
        registerReceiver(intentFilter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Either broadcast cancels the pending timeout first.
        handler.removeCallbacks(timeoutTask);
        String action = intent.getAction();
        switch (action) {
            case "onServerUserInfoEditOk":
                if (modifying == true) {
                    modifying = false;
                    LoadingDialogUtils.dismiss();
                    finish();
                }
                break;
            case "onServerUserInfoEditFail":
                // The loading dialog is only dismissed if a save has been started on this screen,
                // since that is the only place timeoutTask is created. The failure toast shows in
                // every case.
                if (timeoutTask != null) {
                    handler.removeCallbacks(timeoutTask);
                    LoadingDialogUtils.dismiss();
                }
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
        }
    }
}
