/*
 * Login screen for a hotel account, backed by a native user handle that answers through
 * broadcasts. onCreate registers the login-result actions, switches GatherUtil to the hotel server
 * and fills a tappable debug line with the version, a masked server address, a device code and a
 * push token. The login button checks the input and picks a push token, then login sends a
 * LoginInfo and posts a 5-second timeout. onMyReceive cancels that timeout and acts on the result.
 * The back button and the back key both restore the normal server and reopen LoginActivity.
 */
package com.sylarex.smartPartner.activity.hotel

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.binding.HotelLoginActivityBinding
import com.sylarex.smartPartner.activity.BaseActivity
import com.sylarex.smartPartner.activity.login.LoginActivity
import com.sylarex.smartPartner.data.Global
import com.sylarex.smartPartner.utils.GatherUtil
import com.sylarex.smartPartner.utils.LoginAndRegistUtils
import com.sylarex.smartPartner.utils.OemUtils
import com.sylarex.smartPartner.utils.SharePrefUtil
import com.sylarex.smartPartner.utils.TimeoutRunnable
import com.sylarex.smartPartner.utils.android.APKUtils
import com.sylarex.smartPartner.utils.android.DeviceCodeGenerator
import com.sylarex.smartPartner.utils.android.UUIDUtils
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils
import com.sylarex.smartPartner.utils.dialog.ToastUtils
import com.sylarex.smartPartner.utils.network.NetWortUtil
import com.gl.LoginDeviceInfo
import com.gl.LoginInfo
import com.umeng.message.PushAgent

class HotelLoginActivity : BaseActivity() {
    private var username: String? = null
    private var password: String? = null
    private var domesticToken: String? = null
    private var fcmToken: String? = null
    /**
     * Sent as the image code in LoginInfo. It stays "0000" until the image-code field is
     * non-empty, and after that it keeps the last non-empty value across later taps.
     */
    private var imgCode: String? = "0000"
    private lateinit var binding: HotelLoginActivityBinding

    /**
     * Created on the first login and reused after that. It is posted 5000 ms after each request
     * and removed when any registered login broadcast arrives.
     */
    private var loginTimeoutTask: TimeoutRunnable? = null

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = HotelLoginActivityBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)

        // Every action added here is a login outcome handled by onMyReceive. The filter is
        // registered before any login can be started from this screen.
        val intentFilter = IntentFilter()
        intentFilter.addAction("onServerUserLoginOk")
        intentFilter.addAction("onServerUserLoginFail")
        intentFilter.addAction("onServerUserLoginError")
        intentFilter.addAction("onServerUserLoginPinCodeError")
        intentFilter.addAction("onServerUserLoginNeedPinCodeError")
        intentFilter.addAction("onServerUserLoginNotRegisterError")
        intentFilter.addAction("onServerUserLoginAlreadyRegisterError")
        registerReceiver(intentFilter)

        initView()

        // Runs before getServerInfo is read below. backToLogin undoes it with applyNormalServer.
        GatherUtil.applyHotelServer(context)
        var info = "v:"
        try {
            val pi = packageManager.getPackageInfo(
                packageName,
                0
            )
            // On API 28 and above the long version code is appended, so version "1.2" with code 34
            // gives "v:1.2(34)". Older devices show only the name.
            info += if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pi.versionName + "(" + pi.longVersionCode + ")"
            } else {
                pi.versionName
            }
        } catch (e: Exception) {
            // ignore
        }

        // Debug info shows only the last two parts of the server address
        val quip = Global.soLib.mApi.getServerInfo().ip.split("\\.".toRegex())
        val ip1 = quip[2]
        val ip2 = quip[3]
        info += (" s:"
                + "xxx." + "xxx." + ip1 + "." + ip2 + ":" + Global.soLib.mApi.getServerInfo().getUDPPort().toInt())
        info += "\n"
        info += "u:" + DeviceCodeGenerator(this).code
        info += "\n"
        // Shows the FCM token behind "ft:" when it is non-empty, otherwise the PushAgent
        // registration id behind "ut:". This mirrors the token choice in onClick.
        info += if (OemUtils.getFcmToken(this).isNotEmpty()) "ft:" + OemUtils.getFcmToken(this) else "ut:" + PushAgent.getInstance(
            this
        ).registrationId
        binding.debugInfo.text = info
        // Tapping the debug line copies the whole text, all three lines, to the clipboard.
        binding.debugInfo.setOnClickListener {
            val cmb =
                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText("Label", info))
            ToastUtils.show(this, R.string.copy_success)
        }
    }

    override fun onDestroy() {
        // Clears the global flag before the base teardown runs.
        Global.isOpenLoginAty = false
        super.onDestroy()
    }

    override fun initView() {
        // Restores the account saved by saveUsername. setSelection puts the cursor at the end of
        // the name.
        username = SharePrefUtil.getString(context, "hotelaccount", "")
        binding.etUsername.setText(username)
        binding.etUsername.setSelection(username!!.length)
        // Strip any spaces typed into the user name
        binding.etUsername.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Removes every space, so typing "ab c" leaves "abc". The setText call fires this
                // watcher again, but the new text has no space, so the branch is not re-entered.
                if (s.toString().contains(" ")) {
                    val strings =
                        s.toString().split(" ".toRegex()).toTypedArray()
                    val stringBuilder = StringBuilder()
                    for (string in strings) {
                        stringBuilder.append(string)
                    }
                    binding.etUsername.setText(stringBuilder.toString())
                    binding.etUsername.setSelection(start)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {}
        })
        binding.loginButton.setOnClickListener(this)
        binding.backButton.setOnClickListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 with result code 2 carries a "userName" extra. A non-null name replaces
        // the field and clears the password.
        if (requestCode == 1 && resultCode == 2) {
            username = data!!.getStringExtra("userName")
            if (username != null) {
                binding.etUsername.setText(username)
                binding.etUsername.setSelection(username!!.length)
                binding.etPassword.setText("")
            }
        }
    }

    override fun onClick(v: View) {
        if (v == binding.loginButton) {
            username = binding.etUsername.text.toString()
            password = binding.etPassword.text.toString()
            if (!TextUtils.isEmpty(binding.etImgcode.text.toString())) {
                imgCode = binding.etImgcode.text.toString()
            }
            // A non-empty FCM token takes priority and blanks the domestic token. Otherwise the
            // stored "devToken" is used, so both can end up empty.
            if (OemUtils.getFcmToken(this).isNotEmpty()) {
                Log.e("DEBUG", "走 FCM 推送")
                domesticToken = ""
                fcmToken = OemUtils.getFcmToken(this)
            } else {
                Log.e("DEBUG", "走国内推送")
                fcmToken = ""
                domesticToken = SharePrefUtil.getString(context, "devToken", "")
            }

            // Checks run in order: phone-or-email user name, non-empty password, then at least 6
            // characters. For example, "abc12" is refused for length.
            if (!LoginAndRegistUtils.isPhoneNumber(username) && !LoginAndRegistUtils.isEmail(username)) {
                ToastUtils.show(context, R.string.text_no_phonemail_desc)
            } else if (TextUtils.isEmpty(password)) {
                ToastUtils.show(context, R.string.camera_password_is_null)
            } else if (password!!.length < 6) {
                ToastUtils.show(context, R.string.text_input_psw_length_small)
            } else if (TextUtils.isEmpty(domesticToken) && TextUtils.isEmpty(fcmToken)) {
                AlertDialogUtils.showTipResDialog(
                    context, R.string.text_no_phonetoken_desc,
                    { dialog, which ->
                        login()
                        dialog.cancel()
                    },
                    null,
                    true,
                    R.string.text_confirm, R.string.text_cancel
                )
            } else {
                login()
            }
        } else if (v == binding.backButton) {
            backToLogin()
        }
    }

    private fun login() {
        val deviceType = 2
        val deviceId = UUIDUtils.getDeviceId()
        val phoneBrand = UUIDUtils.getVendorId()
        val phoneModel = UUIDUtils.getDeviceName()
        val countryCode = SharePrefUtil.getInt(context, "COUNTRY_CODE", 0)
        // Offline, only a toast is shown. No request is sent and no timeout is posted.
        if (!NetWortUtil.isNetworkConnected(context)) {
            ToastUtils.show(context, R.string.network_error_retry_prompt)
        } else {
            // The token argument takes the domestic token when present, else the FCM token. The
            // boolean is true on the FCM path, so fcmToken "abc" with domesticToken "" sends "abc"
            // with true.
            val sendBean =
                LoginInfo(
                    "normal",
                    username,
                    password,
                    imgCode,
                    "",
                    Global.companyType,
                    if (domesticToken.isNullOrEmpty()) fcmToken else domesticToken,
                    domesticToken.isNullOrEmpty(),
                    APKUtils.getVersionName(context),
                    countryCode.toString()
                )
            val deviceInfo =
                LoginDeviceInfo(deviceType, deviceId, phoneBrand, phoneModel)

            // The request goes out first, then the loading dialog appears. onMyReceive dismisses
            // it.
            Global.soLib.userHandle.toServerUserLogin(sendBean, deviceInfo)
            LoadingDialogUtils.show(this, false)
            if (loginTimeoutTask == null) {
                loginTimeoutTask = TimeoutRunnable(
                    this
                )
            }
            // If no login broadcast arrives within 5 seconds, the TimeoutRunnable bound to this
            // activity runs.
            handler.postDelayed(loginTimeoutTask!!, 5000)
        }
    }

    override fun onMyReceive(intent: Intent) {
        // The !! relies on login having created the task before any broadcast arrives. Every
        // outcome first clears the timeout and the loading dialog.
        handler.removeCallbacks(loginTimeoutTask!!)
        LoadingDialogUtils.dismiss()
        when (intent.action) {
            "onServerUserLoginOk" -> {
                // The saved account is read back by initView next time. HAS_LOGIN is set,
                // HotelMainActivity opens, and finish removes this screen from the back stack.
                saveUsername()
                SharePrefUtil.putBoolean2(context, "HAS_LOGIN", true)
                startActivity(
                    Intent(
                        context,
                        HotelMainActivity::class.java
                    )
                )
                finish()
            }

            "onServerUserLoginError" -> AlertDialogUtils.showConfirmResDialog(
                this,
                R.string.text_user_login_err
            )

            "onServerUserLoginFail" -> AlertDialogUtils.showConfirmResDialog(
                this,
                R.string.text_user_login_fail
            )

            "onServerUserLoginNotRegisterError" -> AlertDialogUtils.showConfirmResDialog(
                this,
                R.string.text_this_user_no_register
            )

            "onServerUserLoginNeedPinCodeError" -> AlertDialogUtils.showConfirmResDialog(
                this,
                R.string.text_user_login_needcode
            )

            "onServerUserLoginPinCodeError" -> AlertDialogUtils.showConfirmResDialog(
                this,
                R.string.text_code_err
            )

            "onServerUserLoginAlreadyRegisterError" -> AlertDialogUtils.showConfirmResDialog(
                this,
                R.string.text_user_already_register
            )

            else -> AlertDialogUtils.showConfirmResDialog(this, R.string.text_user_login_fail)
        }
    }

    private fun backToLogin() {
        // Switches back from the hotel server chosen in onCreate before opening the normal login
        // screen.
        GatherUtil.applyNormalServer(this)
        startActivity(
            Intent(context, LoginActivity::class.java)
        )
        finish()
    }

    private fun saveUsername() {
        // Stores the name exactly as it was sent, and only after a successful login.
        SharePrefUtil.putString2(context, "hotelaccount", username)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            // Back goes through backToLogin and returns true, so the default back handling is
            // skipped.
            KeyEvent.KEYCODE_BACK -> {
                backToLogin()
                true
            }

            else -> super.onKeyDown(keyCode, event)
        }
    }
}
