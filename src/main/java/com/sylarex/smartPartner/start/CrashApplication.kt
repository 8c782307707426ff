/*
 * Sets up the process. It pins the font scale to its default, stores itself in a static field,
 * starts the media and device SDKs, and counts started activities to pause and resume the device
 * network. For push, it turns on Firebase messaging when Google services are present. It starts
 * Umeng push with vendor channels only when no FCM token is stored. Incoming Umeng messages pass
 * through a handler that reads their extras and can play a bundled warning sound.
 */
package com.sylarex.smartPartner.start

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.multidex.MultiDexApplication
import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.data.Global
import com.sylarex.smartPartner.push.FCMMsgService
import com.sylarex.smartPartner.push.PushHelper
import com.sylarex.smartPartner.push.PushMessageBody
import com.sylarex.smartPartner.utils.OemUtils
import com.sylarex.smartPartner.utils.SharePrefUtil
import com.sylarex.smartPartner.utils.third.JdPlayImageUtils
import com.gl.CompanyType
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.judian.support.jdplay.sdk.JdPlayManager
import com.judian.support.jdplay.sdk.manager.DeviceUpdateManager
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.entity.UMessage
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.mezu.MeizuRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar

class CrashApplication : MultiDexApplication() {

    /**
     * When the font scale is not 1, the configuration is reset to defaults, whose font scale is 1,
     * so text ignores the system font size. Every other configuration field is reset as well.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        if (res.getConfiguration().fontScale != 1f) {//非默认值
            val config = Configuration()
            config.setToDefaults()
            res.updateConfiguration(config, res.getDisplayMetrics())
        }
        return res
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != 1f) {//非默认值
            // Read only for its side effect: the getResources override resets the scale after the
            // system has changed it.
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate() {
        super.onCreate()
        Log.e("CrashApplication", " CrashApplication on create!!!!!!!!!!!!!!!!!!!");
        // Set before the other steps, so code without a Context can reach the application through
        // instance.
        instance = this

        /**
         * 初始化萤石播放器
         */
        if (OemUtils.getCompanyType() == CompanyType.SYLAREX || OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
            OemUtils.initEzvizAppKey(this)
        }

        JdPlayImageUtils.getInstance().init(this)

        JdPlayManager.getInstance().initialize(this)

        DeviceUpdateManager.getInstance().init(this)

        // Takes the application context, not this, though both refer to the same process-wide
        // object.
        SdkInitializer.getInstance().init(applicationContext)

        registerActivityLifecycleCallbacks(LifecycleCallbacks())

        PushHelper.createNotificationChannels(this)
        //创建FCMToken
        if(FCMMsgService.isGmsAvailable(this)){
            Log.e("Push","打开 FCM Token 注册")
            FirebaseApp.initializeApp(this)
            val firebaseMessaging = FirebaseMessaging.getInstance();
            firebaseMessaging.isAutoInitEnabled = true
        }
        //没有FCM Token时启动友盟推送
        val fcmToken = FCMMsgService.getFcmToken(this)
        // The choice rests on the token stored at this moment. An empty value starts Umeng
        // registration in this run.
        if (fcmToken.isEmpty()) {
            Log.e("Push", "启动友盟推送注册")
            initUmeng()
        } else {
            Log.e("Push", "不启动友盟推送注册")
        }



    }

    companion object {
        @JvmField
        var activityCount = 0
        /**
         * Filled at the top of onCreate. Reading it earlier throws.
         */
        lateinit var instance: CrashApplication
    }

    protected class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
            activityCount++
            if (activityCount == 1) {
                Global.mDialogActivity = false
                if (Global.soLib != null) {
                    Global.soLib?.network?.networkContinue()
                }
            }
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
            activityCount--
            if (activityCount == 0) {
                Global.mDialogActivity = true
                Global.soLib?.network?.networkStop()
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {
        }
    }


    //region 友盟推送
    private val messageHandler = object : UmengMessageHandler() {
        // Runs for every Umeng message before it is shown. The extra values are read into
        // PushMessageBody.Extra, each as JSON where it is JSON (eventInfo) and as plain text
        // otherwise, and handled as a running-app receive.
        override fun getNotification(context: Context, msg: UMessage): Notification? {
            Log.e(
                "DEBUG",
                "getNotification msg.title:${msg.title} msg.text:${msg.text} msg.sound:${msg.sound} msg.extra:${msg.extra}"
            )
            if (msg.extra != null) {
                val extra = Gson().fromJson(PushHelper.extraJson(msg.extra), PushMessageBody.Extra::class.java)
                PushHelper.handleNotifyExtra(context, extra, PushHelper.HandleType.RunningReceive)
            }
            // For this sound, the SDK's own sound is turned off. The bundled raw file plays at
            // once as a ringtone, and the superclass still builds the notification.
            if (msg.sound == "gl_warning_sound") {
                msg.play_sound = false
                val uri = Uri.parse(
                    "android.resource://" + packageName + "/" + R.raw.gl_warning_sound
                )
                RingtoneManager.getRingtone(applicationContext, uri).play()
            }
            Log.e("DEBUG", "return super.getNotification(context, msg)")
            return super.getNotification(context, msg)
        }
    }

    fun initUmeng() {
        //开启U- Push的debug模式
        UMConfigure.setLogEnabled(true)
        // The channel name given to UMConfigure.init.
        val source = "normal"
        UMConfigure.init(
            this,
            "YOUR_UMENG_APP_KEY",
            source,
            UMConfigure.DEVICE_TYPE_PHONE,
            "YOUR_UMENG_MESSAGE_SECRET"
        )

        val mPushAgent = PushAgent.getInstance(this)
        // The package whose resources the push SDK uses for its notifications.
        mPushAgent.resourcePackageName = "com.sylarex.smartPartner"
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                Log.i("DEBUG", "注册友盟Token成功 deviceToken:$deviceToken")
                // The callback runs on every register call, so the stored devToken always holds
                // the latest token.
                SharePrefUtil.putString2(this@CrashApplication, "devToken", deviceToken)
            }

            override fun onFailure(s: String, s1: String) {
                // The failure is only logged. Nothing is stored, and no retry happens here.
                Log.e("DEBUG", "注册友盟Token失败 s:$s s1:$s1")
            }
        })
        // Registers the phone makers' push channels, so Umeng messages can arrive through the
        // maker's own service.
        HuaWeiRegister.register(this)
        MiPushRegistar.register(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY")
        MeizuRegister.register(this, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY")
        VivoRegister.register(this)
        OppoRegister.register(this, "", "")

        // Set after registration. Until this line runs, messages skip the extra and sound
        // handling.
        mPushAgent.messageHandler = messageHandler

    }

    //endregion
}
