/*
 * Reacts to three broadcasts. A connectivity change makes the EZVIZ API refresh its network state,
 * and a device-added action shows a toast with the device id. An OAuth success stores the SDK's
 * access token with its expiry and the save time, sends deviceInfoChange to local listeners, and
 * opens a camera screen chosen by Global.isFromAddPage. Any other action is ignored.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.videogo

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.util.Log

import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.activity.device.addGuide.camera.EZCameraSearchListActivity
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.ui.cameraList.EZCameraListActivity
import com.sylarex.smartPartner.data.Global
import com.sylarex.smartPartner.start.CrashApplication
import com.sylarex.smartPartner.utils.SharePrefUtil
import com.videogo.openapi.EZOpenSDK
import com.videogo.openapi.EzvizAPI
import com.videogo.util.Utils

/**
 * desc   : 监听网络变化、摄像头添加及授权成功广播
 */

class EzvizBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Log.e("EzvizBroadcastReceiver", "onReceive:" + intent.action)
        when (intent.action) {
            ConnectivityManager.CONNECTIVITY_ACTION -> { //网络变化广播
                val api = EzvizAPI.getInstance()
                // With no API instance there is nothing to refresh, so the broadcast is dropped.
                if (api == null) {
                    return
                }
                api.refreshNetwork()
            }
            "com.videogo.action.ADD_DEVICE_SUCCESS_ACTION" -> Utils.showToast(context, context.getString(R.string.device_is_added, intent.getStringExtra("com.videogo.EXTRA_DEVICE_ID")))
            "com.videogo.action.OAUTH_SUCCESS_ACTION" -> {
                Log.e("EzvizBroadcastReceiver", "onReceive: OAUTH_SUCCESS_ACTION")
                //授权成功 保存后面持续登录使用
                SharePrefUtil.putString2(context, "YS_ASSES_TOKEN", EZOpenSDK.getInstance().ezAccessToken.accessToken)
                SharePrefUtil.putLong2(context, "YS_TOKEN_EFFECT_DURATION", EZOpenSDK.getInstance().ezAccessToken.expire)//有效期
                // Storing the save time beside the expiry lets elapsed time be compared against
                // that duration.
                SharePrefUtil.putLong2(context, "YS_TOKEN_SAVE_TIME", System.currentTimeMillis())//保存到sp 的时间
                LocalBroadcastManager.getInstance(CrashApplication.instance.applicationContext).sendBroadcast(Intent("deviceInfoChange"))
                // Shadows the received intent; from here on, intent is the new one that launches
                // the screen.
                val intent = Intent()
                //判断是否是从添加通用摄像头页面跳转过来的
                if (Global.isFromAddPage) {
                    Log.e("EzvizBroadcastReceiver", "onReceive: Global.isFromAddPage" + Global.isFromAddPage)
                    intent.setClass(context, EZCameraSearchListActivity::class.java)
                } else {
                    Log.e("EzvizBroadcastReceiver", "onReceive: Global.isFromAddPage" + Global.isFromAddPage)
                    intent.setClass(context, EZCameraListActivity::class.java)
                }
                // A receiver's context is not an Activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        }
    }
}
