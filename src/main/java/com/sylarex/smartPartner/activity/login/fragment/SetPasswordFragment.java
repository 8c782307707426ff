package com.sylarex.smartPartner.activity.login.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.gl.RegisterInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonViewPager;

/**
 * Last step of registering: the password, typed twice, is registered for the account with the
 * checked code; the server's answer ("onServerUserRegisterOk" or an error) reaches the activity.
 */
@SuppressLint("ValidFragment")
public class SetPasswordFragment extends BaseFragment {
    private InputRegAccountFragment accountFragment;
    private boolean isRegister;
    private EditText passwordInput;
    private EditText passwordAgainInput;

    public SetPasswordFragment(CommonViewPager viewPager, InputRegAccountFragment accountFragment, boolean isRegister) {
        this.accountFragment = accountFragment;
        this.isRegister = isRegister;
    }

    public SetPasswordFragment() {
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.login_v2_set_password, null);
    }

    @Override
    public void loadData() {
    }

    @Override
    protected void initViews(View view) {
        // The account page of the same pager, also when the system has rebuilt both pages
        // without their constructor arguments.
        accountFragment = findPage(getParentFragmentManager(), InputRegAccountFragment.class, accountFragment);
        passwordInput = view.findViewById(R.id.set_password);
        passwordAgainInput = view.findViewById(R.id.set_password_again);
        view.findViewById(R.id.set_password_done).setOnClickListener(this);
    }

    /** The code the pin page checked, from its page in the same pager. */
    private String getPinCode() {
        for (Fragment fragment : getParentFragmentManager().getFragments()) {
            if (fragment instanceof PinCodeInputFragment) {
                return ((PinCodeInputFragment) fragment).pinCode;
            }
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() != R.id.set_password_done) {
            return;
        }
        String password = passwordInput.getText().toString();
        if (password.isEmpty()) {
            return;
        }
        if (!password.equals(passwordAgainInput.getText().toString())) {
            ToastUtils.show(getContext(), "The passwords differ");
            return;
        }
        Global.soLib.userHandle.toServerUserRegister(new RegisterInfo(accountFragment.accountType, accountFragment.getAccount(),
                password, getPinCode(), "", Global.companyType, Global.languageType));
    }
}
