package com.sylarex.smartPartner.activity.login.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.view.CommonViewPager;

/**
 * Second step of registering: the code sent to the account is checked with the server; its answer
 * ("onServerPinCodeVerOk" or an error) reaches the activity, which moves on to the password page.
 */
@SuppressLint("ValidFragment")
public class PinCodeInputFragment extends BaseFragment {
    private InputRegAccountFragment accountFragment;
    private EditText pinInput;
    /** The code last sent for checking; the password page registers with it. */
    public String pinCode = "";

    public PinCodeInputFragment(CommonViewPager viewPager, InputRegAccountFragment accountFragment) {
        this.accountFragment = accountFragment;
    }

    public PinCodeInputFragment() {
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.login_v2_pin_code_input, null);
    }

    @Override
    public void loadData() {
    }

    @Override
    protected void initViews(View view) {
        // The account page of the same pager, also when the system has rebuilt both pages
        // without their constructor arguments.
        accountFragment = findPage(getParentFragmentManager(), InputRegAccountFragment.class, accountFragment);
        pinInput = view.findViewById(R.id.pin_code);
        view.findViewById(R.id.pin_next).setOnClickListener(this);
        view.findViewById(R.id.pin_resend).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.pin_next:
                pinCode = pinInput.getText().toString().trim();
                if (!pinCode.isEmpty()) {
                    Global.soLib.userHandle.toServerPinCodeVer(accountFragment.getAccount(), pinCode, Global.companyType);
                }
                break;
            case R.id.pin_resend:
                Global.soLib.userHandle.toServerPinCodeSend(accountFragment.accountType, accountFragment.getAccount(),
                        Global.companyType, Global.languageType, "register");
                break;
            default:
                break;
        }
    }
}
