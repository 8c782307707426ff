/*
 * Shows whether the current account name is a phone number and, from that, whether a number counts
 * as bound. A phone-number username shows the bound group with the number appended to the label;
 * any other name shows only the bind button. Both the change and bind buttons only show an
 * "unsupported" toast, so the screen never changes the binding.
 */
package com.sylarex.smartPartner.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.LoginAndRegistUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;

public class PhoneBindingActivity extends BaseActivity {

    private LinearLayout hasBoundViews;
    private Button changeBindingBtn;
    private Button goBindingBtn;
    private TextView boundPhoneNumTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_binding);
        initView();
    }

    @Override
    public void initView() {
        hasBoundViews = findViewById(R.id.has_bound_views);
        changeBindingBtn = findViewById(R.id.change_binding_btn);
        goBindingBtn = findViewById(R.id.go_binding_btn);
        boundPhoneNumTv = findViewById(R.id.bound_phone_num_tv);
        String username = Global.soLib.accountHandle.getCurUsername();
        // An empty username fails the length check first and falls to the unbound branch before
        // the phone-number test runs.
        if(username.length()>0&& LoginAndRegistUtils.isPhoneNumber(username)){
            // The number is appended to the label's existing layout text, so any prefix defined in
            // the layout is kept in front of it.
            boundPhoneNumTv.setText(boundPhoneNumTv.getText()+username);
            hasBoundViews.setVisibility(View.VISIBLE);
            goBindingBtn.setVisibility(View.GONE);
        }else {
            hasBoundViews.setVisibility(View.GONE);
            goBindingBtn.setVisibility(View.VISIBLE);
        }
        changeBindingBtn.setOnClickListener(this);
        goBindingBtn.setOnClickListener(this);
    }

    @Override
    public void onMyReceive(Intent intent) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Both buttons share one branch and give the same toast.
            case R.id.change_binding_btn:
            case R.id.go_binding_btn:
                ToastUtils.show(context, R.string.text_unsupport);
                break;
        }
    }

}
