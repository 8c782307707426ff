/*
 * Drives sign-in: the form is filled from saved preferences, the fields are validated, and the
 * request goes out through Global.soLib.userHandle. Replies come back as the broadcast actions
 * registered in onCreate and are handled in onMyReceive. A successful login asks for the home
 * list, and only the first homeGetOk saves the account and opens MainActivity. Each login request
 * arms a 5-second TimeoutRunnable on the shared handler, and every received action cancels it. The
 * screen also starts WeChat authorization, opens registration for a result, and, for two company
 * types, offers a hidden five-tap gesture on the icon that leads to HotelLoginActivity.
 */
package com.sylarex.smartPartner.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.hotel.HotelLoginActivity;
import com.sylarex.smartPartner.activity.more.appWidget.service.DeviceCtrlService;
import com.sylarex.smartPartner.activity.more.appWidget.service.SceneCtrlService;
import com.sylarex.smartPartner.activity.more.appWidget.service.SecurityService;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.AesUtils;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.LoginAndRegistUtils;
import com.sylarex.smartPartner.utils.OemUtils;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.android.APKUtils;
import com.sylarex.smartPartner.utils.android.DeviceCodeGenerator;
import com.sylarex.smartPartner.utils.android.SystemUtils;
import com.sylarex.smartPartner.utils.android.UUIDUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.network.NetWortUtil;
import com.sylarex.smartPartner.utils.network.OkHttpUtil;
import com.sylarex.smartPartner.utils.third.WeChatOrAliPayUtil;
import com.sylarex.smartPartner.utils.third.WxLoginHelper;
import com.gl.CompanyType;
import com.gl.LoginDeviceInfo;
import com.gl.LoginInfo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 登录界面
 */
public class LoginActivity extends BaseActivity {
    private EditText usernameInput;
    private EditText passwordInput;
    private LinearLayout imgCodeLayout;
    private ImageView imgCodeView;
    private CheckBox rememberPassCheck, agreeCheck;
    /**
     * Picture code sent with every login. It starts as "0000" and then keeps the last non-empty
     * value typed, because the login click only overwrites it when the code field has text.
     */
    private String imgCode = "0000";
    /**
     * Back presses in the last second. onKeyDown raises it and a background thread lowers it one
     * second later, so two presses inside that window end the process.
     */
    private int backPressCount = 0;
    /**
     * Created on the first login and reused after that. It is posted 5 s after each request and
     * removed whenever any registered action arrives.
     */
    private TimeoutRunnable task;
    /**
     * Set by the first homeGetOk so that later home replies don't save the account or start
     * MainActivity a second time.
     */
    private boolean homeLoaded = false;
    /**
     * Sliding window of the last five icon tap times, read from SystemClock.uptimeMillis, with the
     * oldest at index 0.
     */
    private long[] clickTimes = new long[5];
    /**
     * The account comes from preferences at start, from the form at login, or from the
     * registration result. It keys the stored password and names the user in the picture-code
     * request.
     */
    private String account, password;
    /**
     * True after the WeChat button and false after the normal login button. It decides whether a
     * not-registered reply opens binding and whether saveAccount stores the password.
     */
    private boolean wxLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // Login results, the home-list result and the WeChat auth code all arrive as these
        // actions, and onMyReceive switches on them.
        IntentFilter filter = new IntentFilter();
        filter.addAction("onServerUserLoginOk");
        filter.addAction("onServerUserLoginFail");
        filter.addAction("onServerUserLoginError");
        filter.addAction("onServerUserLoginPinCodeError");
        filter.addAction("onServerUserLoginNeedPinCodeError");
        filter.addAction("onServerUserLoginNotRegisterError");
        filter.addAction("onServerUserLoginAlreadyRegisterError");
        filter.addAction("homeGetOk");
        filter.addAction("getWxCodeOk");
        registerReceiver(filter);
        initView();
        GatherUtil.calculateScreenSize(this);
    }


    @Override
    public void initView() {
        usernameInput = (EditText) findViewById(R.id.et_username);
        passwordInput = (EditText) findViewById(R.id.et_password);
        imgCodeLayout = (LinearLayout) findViewById(R.id.ll_img_code);
        imgCodeView = (ImageView) findViewById(R.id.iv_imgcode);
        rememberPassCheck = (CheckBox) findViewById(R.id.checkBox_remember_pass);
        agreeCheck = (CheckBox) findViewById(R.id.checkBox);
        ImageView appIcon = (ImageView) findViewById(R.id.appIcon);
        appIcon.setOnClickListener(this);

        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.forget_pass).setOnClickListener(this);
        findViewById(R.id.register_now).setOnClickListener(this);
        findViewById(R.id.wx_login_btn).setOnClickListener(this);
        findViewById(R.id.user_protocol).setOnClickListener(this);
        findViewById(R.id.privacy_policy).setOnClickListener(this);

        rememberPassCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onRememberCheckChanged(buttonView,isChecked));
        // Only SYLAREX builds keep the layout's icon; every other company type shows the launcher
        // icon.
        if (OemUtils.getCompanyType() != CompanyType.SYLAREX) {
            appIcon.setImageResource(R.mipmap.ic_launcher_round);
        }
        agreeCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onAgreeCheckChanged(buttonView,isChecked));
        //默认添加上次登陆的账号，密码
        account = SharePrefUtil.getString(context, "account", "");
        usernameInput.setText(account);
        // Puts the caret after the saved name. With no saved account the field stays empty and the
        // password fill below is skipped.
        usernameInput.setSelection(account.length());
        boolean rememberPass = SharePrefUtil.getBoolean(context, "rememberPassWord", false);
        rememberPassCheck.setChecked(rememberPass);
        if (rememberPass && !TextUtils.isEmpty(account)) {
            // The password is stored encrypted with AesUtils under the account name plus
            // "password", the same key that saveAccount writes and onRememberCheckChanged removes.
            passwordInput.setText(AesUtils.decrypt(SharePrefUtil.getString(context, account + "password", "")));
        }
        //控制用户协议与隐私政策是否显示
        if (SystemUtils.isChineseLocale()) {
            findViewById(R.id.checkBox).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_user_protocol).setVisibility(View.VISIBLE);
            findViewById(R.id.privacy_policy).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.checkBox).setVisibility(View.GONE);
            findViewById(R.id.rl_user_protocol).setVisibility(View.GONE);
            findViewById(R.id.privacy_policy).setVisibility(View.GONE);
        }


        //控制微信登录是否显示
        if (SystemUtils.isChineseLocale()) {
            findViewById(R.id.wx_login_btn).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.wx_login_btn).setVisibility(View.GONE);
        }
    }

    /**
     * Saves the checkbox state at once. Unchecking also deletes the stored password of the current
     * account; checking stores nothing until a later login reaches saveAccount.
     */
    private void onRememberCheckChanged(CompoundButton buttonView,boolean isChecked){
        SharePrefUtil.putBoolean2(context, "rememberPassWord", isChecked);
        if (!isChecked && !TextUtils.isEmpty(account)) {
            SharePrefUtil.remove2(context, account + "password");
        }
    }

    /**
     * The login click handler checks agreeCheck again before sending anything.
     */
    private void onAgreeCheckChanged(CompoundButton buttonView,boolean isChecked){
        (findViewById(R.id.btn_login)).setEnabled(isChecked);
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is used for both RegisterActivity starts on this screen. After a
        // registration, RegisterActivity returns result code 2 with the new "userName". Any other
        // result goes straight to the superclass.
        if ((requestCode == 1) && (resultCode == 2)) {
            // 拿到注册成功的账号，自动填充到编辑框，并清空密码
            String userName = data.getStringExtra("userName");
            account = userName;
            // A null name leaves the form untouched.
            if (account != null) {
                usernameInput.setText(account);
                passwordInput.setText("");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_now:
                Intent intent = new Intent(context, RegisterActivity.class);
                // True marks a new registration, so RegisterActivity hands the account back
                // through onActivityResult instead of showing a bind dialog.
                intent.putExtra("isRegister", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.forget_pass:
                startActivity(new Intent(context, ForgetPawActivity.class));
                break;

            case R.id.wx_login_btn:
                // Set before the install check, so a later not-registered reply is treated as a
                // WeChat login. The auth code comes back as the getWxCodeOk action.
                wxLogin = true;
                if (WeChatOrAliPayUtil.isWeChatInstalled(context)) {
                    WeChatOrAliPayUtil.requestWeChatAuth(context);
                } else {
                    ToastUtils.show(context, R.string.text_wechat_not_installed);
                }
                break;
            case R.id.user_protocol:
                startActivity(new Intent(this, UserProtocolAmy.class));
                break;
            case R.id.privacy_policy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
            case R.id.btn_login:
                wxLogin = false;
                if (!agreeCheck.isChecked()) {
                    ToastUtils.show(context, R.string.text_is_no_agree);
                    break;
                }
                // Checks run in this order: agreement, account format (phone or email), empty
                // password, then length under 6. The first failure shows a toast and stops.
                // Example: a valid phone with password "12345" passes the format and empty checks
                // and stops at length 5 < 6.
                account = usernameInput.getText().toString();
                password = passwordInput.getText().toString();
                EditText imgCodeInput = (EditText) findViewById(R.id.et_img_code);
                if (!TextUtils.isEmpty(imgCodeInput.getText().toString())) {
                    imgCode = imgCodeInput.getText().toString();
                }
                //用户名错误
                if (!LoginAndRegistUtils.isPhoneNumber(account) && !LoginAndRegistUtils.isEmail(account)) {
                    ToastUtils.show(context, R.string.text_no_phonemail_desc);
                    break;
                }
                //密码为空
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show(context, R.string.camera_password_is_null);
                    break;
                }
                //密码长度小于6
                if (password.length() < 6) {
                    ToastUtils.show(context, R.string.text_input_psw_length_small);
                    break;
                }
                // The loading dialog stays until onMyReceive or the timeout task closes it.
                // doLogin closes it itself when there is no network.
                LoadingDialogUtils.show(context);
                doLogin();
                break;
            case R.id.appIcon:
                switch (OemUtils.getCompanyType()) {
                    case SYLAREX:
                    case SYLAREX_STORE_VERSION:
                        //2秒内连续点击5次进入酒店系统
                        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                        if (clickTimes[0] >= SystemClock.uptimeMillis() - 2000L) {
                            showHotelLoginDialog();
                            // Clearing the window means a sixth quick tap doesn't reopen the
                            // dialog; five new taps are needed.
                            clickTimes = new long[5];
                        }
                        break;
                    default:
                        break;
                }

                break;
        }
    }

    /**
     * Gathers the device identity, the country calling code (0 when none is saved) and a push
     * token. It then sends one login request and arms the timeout; the outcome arrives later as a
     * broadcast.
     */
    private void doLogin() {
        String deviceID = UUIDUtils.getDeviceId();
        String deviceName = UUIDUtils.getDeviceName();
        String vendorID = UUIDUtils.getVendorId();
        int countryCallingCode = SharePrefUtil.getInt(context, "COUNTRY_CODE", 0);
        if (!NetWortUtil.isNetworkConnected(context)) {
            ToastUtils.show(context, R.string.network_error_retry_prompt);
            LoadingDialogUtils.dismiss();
            return;
        }
        String deviceToken = "";
        String fcmToken = "";
        // An FCM token wins; otherwise the saved devToken is used. LoginInfo gets deviceToken when
        // it is non-empty and fcmToken otherwise, plus a flag that is true when deviceToken is
        // empty. So with an FCM token, the FCM token goes with true. With only a devToken, that
        // token goes with false. With neither, an empty token goes with true.
        if (!OemUtils.getFcmToken(context).isEmpty()) {
            Log.e("LoginActivity", "走 FCM 推送");
            fcmToken = OemUtils.getFcmToken(context);
        } else {
            Log.e("LoginActivity", "走国内推送");
            deviceToken = SharePrefUtil.getString(context, "devToken", "");
        }
        Log.e("LoginActivity", "deviceToken:" + deviceToken);
        Log.e("LoginActivity", "fcmToken:" + fcmToken);
        Log.e("LoginActivity", "code：" + imgCode);
        LoginInfo loginInfo = new LoginInfo("normal", account, password, imgCode, "",
                Global.companyType, deviceToken.isEmpty() ? fcmToken : deviceToken, deviceToken.isEmpty(), APKUtils.getVersionName(context), String.valueOf(countryCallingCode));
        LoginDeviceInfo deviceInfo = new LoginDeviceInfo(2, deviceID, deviceName, vendorID);
        Global.soLib.userHandle.toServerUserLogin(loginInfo, deviceInfo);
        // The same instance is reused because onMyReceive removes callbacks by this reference. A
        // new object per attempt would leave the earlier post pending.
        if (task == null) {
            task = new TimeoutRunnable(context);
        }
        handler.postDelayed(task, 5000);
    }

    /**
     * Called only from the first homeGetOk. The account name is always saved. The password is
     * saved only when remember is checked and the login was not through WeChat, since that path
     * never reads the password field.
     */
    private void saveAccount() {
        SharePrefUtil.putString2(context, "account", account);
        if (rememberPassCheck.isChecked() && !wxLogin) {
            String pass = AesUtils.encrypt(password);
            SharePrefUtil.putString2(context, account + "password", pass);
        }
    }

    //获取酒店服务器IP及端口
    private void requestServerIp(String url) {
        Log.e("serverinfo", "getServerIpInfo: ");
        // Posts a form carrying a device code and the app version. The reply's host, port and
        // tcp_port are stored as HotelServerIP, HotelServerPortUDP and HotelServerPortTCP.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("corp", "vendor");
        builder.add("type", "1");
        builder.add("code", new DeviceCodeGenerator(context).getCode());
        builder.add("version", APKUtils.getVersionName(this));
        builder.add("sys", "1");
        Request.Builder reqBuild = new Request.Builder();
        reqBuild.url(OkHttpUtil.address(url));
        reqBuild.post(builder.build());
        Request request = reqBuild.build();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Only the connect timeout is shortened, to 2 s. enqueue runs the call on OkHttp's
        // threads, so both callbacks run off the main thread.
        clientBuilder.connectTimeout(2, TimeUnit.SECONDS);
        clientBuilder.build().newCall(request).enqueue(new Callback() {
            // Failures are ignored, which leaves any previously stored server values in place.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    Log.e("serverinfo", "onResponse: result = " + result);
                    JSONObject serverInfoObj = new JSONObject(result);
                    SharePrefUtil.putString2(context, "HotelServerIP", serverInfoObj.getString("host"));
                    SharePrefUtil.putInt2(context, "HotelServerPortUDP", serverInfoObj.getInt("port"));
                    SharePrefUtil.putInt2(context, "HotelServerPortTCP", serverInfoObj.getInt("tcp_port"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts the server lookup before showing the dialog, so the values may still be arriving
     * while the user decides. Confirming opens HotelLoginActivity and closes this screen.
     */
    private void showHotelLoginDialog() {
        requestServerIp("https://hotel.vendor.example/thinker/router/getNPServerIP.php");
        AlertDialogUtils.showTipDialog(context, R.string.text_enter_hotel_system_tip, new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                super.onClick(dialog, which);
                Intent intent = new Intent(context, HotelLoginActivity.class);
                startActivity(intent);
                finish();
            }
        }, null, true, R.string.text_confirm, R.string.text_cancel, false);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("LoginActivity", "onKeyDown");
        // Example: a first press raises the count to 1 and shows the toast. A second press 0.5 s
        // later makes it 2 and ends the process. A second press 1.5 s later finds the count back
        // at 0 and only reaches 1.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressCount++;
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        backPressCount--;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            if (backPressCount >= 2) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } else {
                ToastUtils.show(context, R.string.text_click_once_more);
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Every arriving action cancels the pending timeout and closes the loading dialog,
        // including homeGetOk and getWxCodeOk.
        handler.removeCallbacks(task);
        LoadingDialogUtils.dismiss();
        String action = intent.getAction();
        switch (action) {
            case "onServerUserLoginError":
                AlertDialogUtils.showConfirmResDialog(this, R.string.text_user_login_err);
                break;
            case "onServerUserLoginPinCodeError":
                AlertDialogUtils.showConfirmResDialog(this, R.string.text_code_err);
                break;
            // The server wants a picture code, so the code row is shown and the image is loaded
            // for the current account, with the name URL-encoded. The user then types the code and
            // presses login again, which sends it as imgCode.
            case "onServerUserLoginNeedPinCodeError": {
                AlertDialogUtils.showConfirmResDialog(this, R.string.text_user_login_needcode);
                imgCodeLayout.setVisibility(View.VISIBLE);
                // 加载验证码图片
                String url = "https://www.vendor.example/thinker/imgcode/img.php?username=" + Uri.encode(account)
                        + OemUtils.getCorpParam();
                RequestBuilder<?> request = Glide.with(context).load(OkHttpUtil.address(url))
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // skipMemoryCache makes each load bypass Glide's memory cache.
                request.skipMemoryCache(true).into(imgCodeView);
                break;
            }
            case "onServerUserLoginNotRegisterError":
                // A WeChat account with no registered phone or email goes to RegisterActivity with
                // isRegister false, the binding flow. A normal login just shows the error.
                if(wxLogin){
                    ToastUtils.show(this, R.string.text_need_register_by_phone_or_email);
                    Intent intent1 = new Intent(context, RegisterActivity.class);
                    intent1.putExtra("isRegister", false);
                    startActivityForResult(intent1, 1);
                }else {
                    AlertDialogUtils.showConfirmResDialog(this, R.string.text_this_user_no_register);
                }
                break;
            case "onServerUserLoginAlreadyRegisterError":
                AlertDialogUtils.showConfirmResDialog(this, R.string.text_user_already_register);
                break;
            // Success alone does not leave this screen. It hides the code row, requests the home
            // list and starts each widget service whose preference flag is set. Navigation waits
            // for homeGetOk.
            case "onServerUserLoginOk":
                SharePrefUtil.putBoolean2(context, "HAS_LOGIN", true);
                imgCodeLayout.setVisibility(View.GONE);
                Global.soLib.homeHandle.homeGetReq();
                boolean secure_service_start = SharePrefUtil.getBoolean(context, "WIDGET_SCURITY_AVIRABLE", false);
                boolean device_service_start = SharePrefUtil.getBoolean(context, "WIDGET_DEVICE_AVIRABLE", false);
                boolean scene_service_start = SharePrefUtil.getBoolean(context, "WIDGET_SCENE_AVIRABLE", false);
                if (secure_service_start) {
                    context.startService(new Intent(context, SecurityService.class));
                }
                if (device_service_start) {
                    context.startService(new Intent(context, DeviceCtrlService.class));
                }
                if (scene_service_start) {
                    context.startService(new Intent(context, SceneCtrlService.class));
                }
                break;
            case "homeGetOk":
                if (!homeLoaded) {
                    homeLoaded = true;
                    LoadingDialogUtils.dismiss();
                    handler.removeCallbacks(task);
                    String lastUsername = SharePrefUtil.getString(context, "LAST_USER", "");
                    // When a different user than the last one logs in, CHOOSE_HOME_ID is removed,
                    // so the earlier user's home choice isn't kept. The same user keeps it.
                    if (!TextUtils.equals(lastUsername, account)) {
                        SharePrefUtil.remove2(context, "CHOOSE_HOME_ID");
                    }
                    saveAccount();
                    // LAST_USER is read from the username field, which holds the same text as
                    // account after a normal login.
                    SharePrefUtil.putString2(context, "LAST_USER", usernameInput.getText().toString());
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                }
                break;
            case "getWxCodeOk":
                String code = intent.getStringExtra("code");
                // An empty or missing code is ignored; a non-empty one is passed to WxLoginHelper.
                if (!TextUtils.isEmpty(code)) {
                    WxLoginHelper.getInstance(context).login(code, true, null);
                }
                break;
            // onServerUserLoginFail and any action without its own case share the generic failure
            // dialog.
            case "onServerUserLoginFail":
            default:
                AlertDialogUtils.showConfirmResDialog(this, R.string.text_user_login_fail);
                break;
        }
    }
}
