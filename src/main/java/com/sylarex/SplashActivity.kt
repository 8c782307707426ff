/*
 * Runs the launch screen and decides which screen follows it. onCreate drops a second launcher
 * start when the app is already running, otherwise it calls startInit. startInit updates screen
 * and language data, turns on FCM auto-init where Google services exist, deletes a stored APK and
 * asks two servers at once for a host and two ports, which it saves to preferences. The first
 * parsed reply, or a 2200 ms timer, calls startNextActivity. The main-thread jumped flag lets that
 * happen only once before it opens the safe-lock, main or login screen.
 */
package com.sylarex

import com.sylarex.smartPartner.utils.android.APKUtils
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.activity.MainActivity
import com.sylarex.smartPartner.activity.login.LoginActivity
import com.sylarex.smartPartner.activity.more.safeLock.SafeLockActivity
import com.sylarex.smartPartner.data.Global
import com.sylarex.smartPartner.handle.SoLibFactory
import com.sylarex.smartPartner.push.PushHelper
import com.sylarex.smartPartner.push.PushMessageBody
import com.sylarex.smartPartner.utils.GatherUtil
import com.sylarex.smartPartner.utils.OemUtils
import com.sylarex.smartPartner.utils.SharePrefUtil
import com.sylarex.smartPartner.utils.android.DeviceCodeGenerator
import com.sylarex.smartPartner.utils.android.FileUtils
import com.sylarex.smartPartner.utils.network.OkHttpUtil
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.umeng.message.UmengNotifyClickActivity
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject

class SplashActivity : UmengNotifyClickActivity() {
    /**
     * False until startNextActivity runs; the two server replies and the timeout all read it, so
     * only the first of them moves on.
     */
    private var jumped = false

    /**
     * Posts the form to the address built by OkHttpUtil.address(url), then saves host, UDP port
     * and TCP port. If a key is missing, getString or getInt throws, and any values already
     * written stay saved.
     */
    private fun fetchServerIp(url: String) {
        val params: FormBody = FormBody.Builder()
            .add("corp", "examplecorp")
            .add("type", "1")
            .add("code", DeviceCodeGenerator(this).getCode())
            .add("version", APKUtils.getVersionName(this))
            .add("sys", "1")
            .build()

        var request: Request = Request.Builder()
            .url(OkHttpUtil.address(url))
            .post(params)
            .build()

        // A new client is built for each call, and only the connect timeout is set, at 2 seconds.
        var client: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(2, TimeUnit.SECONDS)
            .build()

        // enqueue returns at once and the callbacks run on an OkHttp worker thread, so the jump is
        // posted back to the UI thread.
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val responseData: ResponseBody? = response.body

                // With a null body nothing is saved and nothing moves on; the startInit timer
                // still opens the next screen.
                if (responseData != null) {
                    try {
                        val jsonObject = JSONObject(responseData.string())
                        SharePrefUtil.putString2(
                            this@SplashActivity,
                            "ServerIP",
                            jsonObject.getString("host")
                        )
                        SharePrefUtil.putInt2(
                            this@SplashActivity,
                            "ServerPortUDP",
                            jsonObject.getInt("port")
                        )
                        SharePrefUtil.putInt2(
                            this@SplashActivity,
                            "ServerPortTCP",
                            jsonObject.getInt("tcp_port")
                        )
                    } catch (e: JSONException) {
                        Log.e("DEBUG", "fetchServerIp parse error: $e")
                        return
                    }

                    //尝试直接初始化下一步
                    // Checked on the main thread, where the other lookup and the timeout check it too.
                    runOnUiThread {
                        if (!jumped) {
                            startNextActivity()
                        }
                    }
                }
            }

            // Network failures are ignored, and the 2200 ms timer in startInit is the fallback.
            override fun onFailure(call: Call, exception: IOException) {

            }
        })

    }

    /**
     * Handles the intent from a tapped push message: the "body" extra is parsed as JSON into
     * PushMessageBody, and its extra map, when present, goes to PushHelper as a LaunchApp action.
     */
    override fun onMessage(intent: Intent?) {
        super.onMessage(intent)
        if (intent != null) {
            val msg = intent.getStringExtra("body")
            val map = Gson().fromJson(msg, PushMessageBody::class.java).extra
            if (map != null) {
                PushHelper.handleNotifyExtra(this, map, PushHelper.HandleType.LaunchApp)
            }
        }
        if (intent != null) {
            Log.e("DEBUG", "onMessage intent:$intent")
        }
    }


    /**
     * Sets Global.soLib and sets jumped at once, then picks the target 400 ms later; the safe-lock
     * preference is checked before login state.
     */
    private fun startNextActivity() {
        Global.soLib = SoLibFactory.create(this@SplashActivity)
        jumped = true
        Handler(mainLooper).postDelayed(object : Runnable {
            override fun run() {
                val intent = Intent()
                // When isOpenSafeLock is true, SafeLockActivity opens even if a user is logged in;
                // it is false when unset.
                if (SharePrefUtil.getBoolean(
                        this@SplashActivity,
                        "isOpenSafeLock",
                        false
                    )
                ) {
                    intent.setClass(this@SplashActivity, SafeLockActivity::class.java)
                    startActivity(intent)
                    overridePendingTransition(R.anim.fade, R.anim.hold)
                    finish()
                } else if (Global.soLib.mApi.hasLogin()) {
                    // Saves the current username as LAST_USER before the main screen opens.
                    SharePrefUtil.putString2(
                        this@SplashActivity,
                        "LAST_USER", Global.soLib.mApi.curUsername
                    )
                    intent.setClass(this@SplashActivity, MainActivity::class.java)
                    startActivity(intent)
                    overridePendingTransition(R.anim.fade, R.anim.hold)
                    finish()
                } else {
                    intent.putExtra("fromStart", true)
                    intent.setClass(this@SplashActivity, LoginActivity::class.java)
                    startActivity(intent)
                    overridePendingTransition(R.anim.fade, R.anim.hold)
                    finish()
                }
            }
        }, 400)
    }

    /**
     * Must run on the main thread, because it builds a Handler on mainLooper and shares jumped
     * with the callbacks.
     */
    fun startInit() {
        GatherUtil.calculateScreenSize(this)
        GatherUtil.updateLanguageType()

        if (OemUtils.isGoogleServiceAvailable(this)) {
            Log.e("DEBUG", "注册 FCM Token")
            val firebaseMessaging: FirebaseMessaging = FirebaseMessaging.getInstance()
            firebaseMessaging.isAutoInitEnabled = true
        }

        FileUtils.deleteApk(this)

        // 启动时更新服务器地址
        fetchServerIp("https://primary.example/thinker/router/getNPServerIP.php")
        // Both requests run at the same time, and whichever parses first triggers the jump.
        fetchServerIp("https://backup.example/thinker/router/getNPServerIP.php")

        // 未及时获取到服务器地址时也进入下一步
        Handler(mainLooper).postDelayed(object : Runnable {
            override fun run() {
                if (!jumped) {
                    startNextActivity()
                }
            }
        }, 2200)
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the app's task is already open, a fresh launcher intent (MAIN plus LAUNCHER) only
        // closes this copy and leaves the running task as it was.
        if (!this.isTaskRoot()) {
            val intent: Intent = getIntent()
            val action = intent.getAction()
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action == Intent.ACTION_MAIN) {
                finish() // 如果App已经在运行，则终止当前的 Activity
                return
            }
        }
        startInit()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is consumed so the user cannot leave the splash while it waits; all other
        // keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }
}
