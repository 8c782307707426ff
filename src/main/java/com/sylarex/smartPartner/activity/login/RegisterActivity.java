/*
 * Runs a three-step account flow in a pager: enter a phone or email, enter the code sent to it,
 * then set the password. InputRegAccountFragment calls back submitAccount, which requests a code
 * from Global.soLib.userHandle and arms a 5-second timeout. Replies arrive as broadcast actions in
 * onMyReceive, which cancels the timeout and either moves the pager forward or shows the error.
 * The isRegister extra picks the ending. A new registration returns the account to the caller with
 * result code 2. Binding, entered after a WeChat login, ends with a confirmation dialog.
 */
package com.sylarex.smartPartner.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.activity.login.fragment.InputRegAccountFragment;
import com.sylarex.smartPartner.activity.login.fragment.SetPasswordFragment;
import com.sylarex.smartPartner.activity.login.fragment.PinCodeInputFragment;
import com.sylarex.smartPartner.adapter.FragmentAdapter;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonViewPager;
import com.gl.AccountType;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends BaseActivity implements InputRegAccountFragment.AccountSubmitListener {

    private CommonViewPager viewPager;
    private FragmentAdapter pagerAdapter;
    private InputRegAccountFragment accountFragment;   //输入手机号或邮箱
    private PinCodeInputFragment pinCodeFragment;      //输入验证码
    private SetPasswordFragment setPasswordFragment;         //输入用户名，密码
    /**
     * Page order is fixed: index 0 is the account page, 1 the code page and 2 the password page.
     * onMyReceive moves between pages by these indexes.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private InputMethodManager inputMethodManager = null;
    /**
     * Created in onCreate after initView, posted by submitAccount and removed by every received
     * action.
     */
    private TimeoutRunnable timeoutTask;
    private boolean isRegister;   //判断是注册页面进入的还是微信登录未注册进入的

    /**
     * 触摸时隐藏键盘
     */
    private boolean hideKeyboardOnTouch(View v, MotionEvent event) {
        boolean isHidden = true;
        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        //隐藏键盘的方法，点击Viewpager区域，隐藏键盘
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return isHidden;
    }

    @Override
    public void initView() {
        viewPager = (CommonViewPager) findViewById(R.id.viewpager);
        // isRegister is read in onCreate before initView, so the fragments get the intent's value.
        // The code and password pages are built with the account page as an argument.
        accountFragment = new InputRegAccountFragment(viewPager, isRegister, this);    //注意要传this
        pinCodeFragment = new PinCodeInputFragment(viewPager, accountFragment);
        setPasswordFragment = new SetPasswordFragment(viewPager, accountFragment, isRegister);
        fragments.add(accountFragment);
        fragments.add(pinCodeFragment);
        fragments.add(setPasswordFragment);
        // After a rebuild the pager shows the account page the system restored, not the new one.
        accountFragment = BaseFragment.findPage(getSupportFragmentManager(), InputRegAccountFragment.class, accountFragment);
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setScanScroll(false);
        viewPager.setOffscreenPageLimit(fragments.size());   //一次性加载3条，保留数据用
        viewPager.setCurrentItem(0);    //默认显示第一页
        viewPager.setOnTouchListener((v, event) -> hideKeyboardOnTouch(v, event));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_one_viewpager);
        // A missing extra gives false, which means the binding flow.
        isRegister = getIntent().getBooleanExtra("isRegister", false);
        Log.e("RegisterActivity", "onCreate: isRegister = " + isRegister);
        IntentFilter filter = new IntentFilter();
        filter.addAction("onServerPinCodeSendOk");
        filter.addAction("onServerPinCodeSendSMSSendCountError");
        filter.addAction("onServerPinCodeSendNotRegisterError");
        filter.addAction("onServerPinCodeSendAlreadyRegisterError");
        filter.addAction("onServerPinCodeVerOk");
        filter.addAction("onServerPinCodeVerFail");
        filter.addAction("onServerPinCodeVerPinCodeError");
        filter.addAction("onServerUserRegisterOk");
        filter.addAction("onServerUserRegisterAlreadyRegisterError");
        registerReceiver(filter);
        initView();
        timeoutTask = new TimeoutRunnable(this);
    }


    @Override
    public void submitAccount(String accountVal, AccountType accountType) {
        // Any reply removes this timeout in onMyReceive. The request sends the account type and
        // value with the purpose "register".
        handler.postDelayed(timeoutTask, 5 * 1000);
        LoadingDialogUtils.show(this);
        Global.soLib.userHandle.toServerPinCodeSend(accountType, accountVal, Global.companyType,
                Global.languageType, "register");
    }

    @Override
    public void onMyReceive(Intent intent) {
        handler.removeCallbacks(timeoutTask);
        LoadingDialogUtils.dismiss();
        String action = intent.getAction();
        switch (action) {
            // The code was sent: show page 1 and tell the user where to look, SMS for a phone and
            // email otherwise.
            case "onServerPinCodeSendOk":
                //切换到页面2
                viewPager.setCurrentItem(1);
                if (accountFragment.accountType == AccountType.PHONE) {
                    ToastUtils.show(context, R.string.text_please_look_msg_get_code);
                } else {
                    ToastUtils.show(context, R.string.text_please_look_email_get_code);
                }
                break;
            case "onServerUserRegisterOk":
                //判断是注册还是绑定手机或邮箱
                if (isRegister) {
                    //注册跳转回登录界面
                    Intent data = new Intent();
                    // Result code 2 with "userName" is what LoginActivity's onActivityResult puts
                    // into its form.
                    data.putExtra("userName", accountFragment.getAccount());
                    setResult(2, data);
                    finish();
                } else {
                    //绑定跳转之后回到个人界面
                    AlertDialogUtils.showTipMessageDialog(context, getResources().getString(R.string.text_bind_successed), new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                            dialog.dismiss();
                            finish();
                        }
                    }, null, false, R.string.text_confirm, R.string.text_cancel);
                }
                break;
            case "onServerPinCodeVerOk":
                intent.getStringExtra("pinCodeSession");
                //切换到页面3
                viewPager.setCurrentItem(2);
                break;
            // Both verification failures show the same toast and leave the code page in place.
            case "onServerPinCodeVerFail":
            case "onServerPinCodeVerPinCodeError":
                //提示验证码错误
                Toast.makeText(context, R.string.text_code_err, Toast.LENGTH_SHORT).show();
                break;
            case "onServerPinCodeSendSMSSendCountError":
                ToastUtils.show(context, R.string.text_sms_send_count_outof_limit);
                break;
            case "onServerPinCodeSendNotRegisterError":
                ToastUtils.show(context, R.string.text_this_user_no_register);
                break;
            case "onServerPinCodeSendAlreadyRegisterError":
                // The message depends on the account type chosen on page 0.
                if (accountFragment.accountType == AccountType.PHONE) {
                    ToastUtils.show(context, R.string.text_phone_already_exist);
                } else {
                    ToastUtils.show(context, R.string.text_email_already_exist);
                }
                break;
            case "onServerUserRegisterAlreadyRegisterError":
                ToastUtils.show(context, R.string.text_user_already_register);
                break;
        }

    }

}
