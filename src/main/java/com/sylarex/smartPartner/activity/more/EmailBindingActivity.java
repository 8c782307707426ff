/*
 * Shows whether the logged-in account name is an email address. If it is, the bound-email section
 * with that address is shown; otherwise only the button to start binding is shown. Both buttons
 * lead to the same toast saying the action is unsupported.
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

public class EmailBindingActivity extends BaseActivity {

    private LinearLayout boundViewsLayout;
    private TextView boundEmailText;
    private Button changeBindingButton;
    private Button goBindingButton;

    @Override
    public void onMyReceive(Intent intent) {

    }

    @Override
    public void initView() {
        boundViewsLayout =  findViewById(R.id.has_bound_views);
        changeBindingButton =  findViewById(R.id.change_binding_btn);
        goBindingButton =  findViewById(R.id.go_binding_btn);
        boundEmailText =  findViewById(R.id.bound_email_tv);
        String username = Global.soLib.accountHandle.getCurUsername();
        // The length test comes first, so an empty username always takes the not-bound branch
        // without calling isEmail.
        if (username.length() > 0 && LoginAndRegistUtils.isEmail(username)) {
            // Appends the address after the label text the layout already gives this view, so the
            // prefix comes from the layout.
            boundEmailText.setText(boundEmailText.getText() + username);
            boundViewsLayout.setVisibility(View.VISIBLE);
            goBindingButton.setVisibility(View.GONE);
        } else {
            boundViewsLayout.setVisibility(View.GONE);
            goBindingButton.setVisibility(View.VISIBLE);
        }
        changeBindingButton.setOnClickListener(this);
        goBindingButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. Only the two binding buttons are handled here,
        // and both show the same unsupported toast.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.change_binding_btn) {
            ToastUtils.show(context, R.string.text_unsupport);

        } else if (id == R.id.go_binding_btn) {
            ToastUtils.show(context, R.string.text_unsupport);

        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_email_binding);
        initView();
    }

}
