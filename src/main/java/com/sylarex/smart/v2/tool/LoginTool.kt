/*
 * Drives log-in from the Compose screens. It works out the brand and language, builds the SDK's
 * log-in and device info, and follows a successful log-in with a home fetch, so onResult reports
 * OK only once the homes are loaded too. It also opens the agreement and policy screens. For
 * WeChat log-in it trades WeChat's code for a union id over HTTP with OkHttp and posts the result
 * back to the main thread.
 */
package com.sylarex.smart.v2.tool

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import com.gl.CompanyType
import com.gl.LanguageType
import com.gl.LoginDeviceInfo
import com.gl.LoginInfo
import com.gl.StateType
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.view.login.privacy.PrivacyPolicyActivity
import com.sylarex.smart.v2.view.login.privacy.UserAgreementActivity
import com.sylarex.smartPartner.activity.MainActivity
import com.sylarex.smartPartner.utils.network.OkHttpUtil
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/** Log-in and account settings of the Compose screens. */
object LoginTool {

    /** The brand this build is made for: the first the SDK knows. */
    val companyType: CompanyType
        get() = CompanyType.values()[0]

    /** The language the server writes to the user in, from the phone's language. */
    val languageType: LanguageType
        get() {
            // Any language other than Chinese gives ENGLISH. For Chinese, Hong Kong and Taiwan
            // give TRADITIONAL_CHINESE, and any other region, or none, gives SIMPLIFIED_CHINESE.
            // Example: zh-TW gives TRADITIONAL_CHINESE and fr-FR gives ENGLISH.
            val locale = Locale.getDefault()
            if (!locale.language.equals("zh", ignoreCase = true)) return LanguageType.ENGLISH
            // The country is lowercased with a fixed locale, so the comparison does not depend on
            // the phone's own case rules.
            return when (locale.country.lowercase(Locale.ENGLISH)) {
                "hk", "tw" -> LanguageType.TRADITIONAL_CHINESE
                else -> LanguageType.SIMPLIFIED_CHINESE
            }
        }

    /** Accounts may be phone numbers as well as e-mail addresses. */
    fun isSupportPhoneAccount(): Boolean = true

    /**
     * Starts the screen without NEW_TASK, so context should be an activity.
     */
    fun goUserAgreement(context: Context) {
        context.startActivity(Intent(context, UserAgreementActivity::class.java))
    }

    fun goPrivacyPolicy(context: Context) {
        context.startActivity(Intent(context, PrivacyPolicyActivity::class.java))
    }

    /** The app's main screen, opened once logged in. */
    fun mainPageIntent(context: Context): Intent = Intent(context, MainActivity::class.java)

    /**
     * Logs in with a phone number or e-mail address and its password (imgCode: the picture code
     * the server asked for, and onNeedAuthCode hears when it asks for one; token: a WeChat id when
     * logging in through WeChat). On success the account's homes are fetched before onResult gets OK.
     */
    fun toServerUserLogin(
        context: Context,
        phoneOrEmail: String,
        pwd: String,
        token: String,
        inviteCode: String,
        imgCode: String = "",
        onNeedAuthCode: () -> Unit = {},
        onResult: (StateType) -> Unit
    ) {
        // versionName can be null, hence the fallback; this getPackageInfo overload is deprecated
        // on newer APIs.
        @Suppress("DEPRECATION")
        val appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        // A non-empty token switches the log-in type from normal to weixin; phoneOrEmail and pwd
        // are passed on as given.
        val loginInfo = LoginInfo(
            if (token.isEmpty()) "normal" else "weixin", phoneOrEmail, pwd, imgCode, token,
            companyType, inviteCode, true, appVersion, "0"
        )
        // The phone's ANDROID_ID goes to the server as the device id; it is empty if the system
        // returns none.
        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        val deviceInfo = LoginDeviceInfo(2, deviceId, Build.MODEL ?: "", Build.MANUFACTURER ?: "")
        Global.soLib.userHandleImpl.toServerUserLogin(loginInfo, deviceInfo) { state, needAuthCode ->
            if (needAuthCode) onNeedAuthCode()
            if (state == StateType.OK) {
                // onResult gets the home fetch's state: a log-in that succeeds but whose home
                // fetch times out reports TIMEOUT_ERROR.
                Global.soLib.homeHandleImpl.homeGetReq { homeState, _ -> onResult(homeState) }
            } else {
                onResult(state)
            }
        }
    }

    /**
     * Asks WeChat's server for the account's union id from the code WeChat's log-in gave; the
     * answer comes back on the main thread.
     */
    fun getWechatUnionId(context: Context, code: String, onSuccess: (String) -> Unit, onError: (Exception) -> Unit) {
        // With no app id the call fails at once, without touching the network.
        if (PhoneAlarmTool.getWechatAppId().isEmpty()) {
            onError(IllegalStateException("WeChat is not set up in this build"))
            return
        }
        val url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + PhoneAlarmTool.getWechatAppId() +
            "&code=" + code + "&grant_type=authorization_code"
        // OkHttp calls back on its own threads; posting to the main looper lets the callbacks
        // touch the UI.
        val handler = android.os.Handler(context.mainLooper)
        OkHttpClient().newCall(Request.Builder().url(OkHttpUtil.address(url)).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handler.post { onError(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                val unionId = try {
                    // Bad JSON, an empty body or a missing unionid all give an empty string, which
                    // then leads to onError with "no unionid".
                    JSONObject(response.body?.string() ?: "").optString("unionid")
                } catch (e: Exception) {
                    ""
                }
                handler.post {
                    if (unionId.isNotEmpty()) onSuccess(unionId) else onError(IOException("no unionid"))
                }
            }
        })
    }
}
