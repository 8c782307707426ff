/*
 * Base for the app's activities, shared by all of them. It sets screen orientation from the screen
 * size class, sends messages from a main-thread Handler to messageDeal, and passes local
 * broadcasts to onMyReceive. On destroy it removes the receiver it holds and hides the loading
 * dialog.
 */
package com.sylarex.smartPartner.activity

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils

abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Set to this in onCreate and stays null until then.
     */
    @JvmField
    var context: BaseActivity? = null

    /**
     * Runs on the main looper, so messageDeal always runs on the UI thread, whichever thread sent
     * the message.
     */
    @JvmField
    var handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            messageDeal(msg)
        }
    }
    private var localBroadcastManager: LocalBroadcastManager? = null
    private var mBroadcastReceiver: BroadcastReceiver? = null

    override fun onClick(v: View) {
    }

    protected open fun initView() {}

    protected open fun messageDeal(msg: Message) {}

    open fun onMyReceive(intent: Intent) {
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        context = this
        // The mask keeps only the size class. For example, SIZE_NORMAL (2) stays portrait, while
        // SIZE_LARGE (3) and SIZE_XLARGE (4) follow the sensor.
        val screenLayout: Int = getResources().getConfiguration().screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        // 大屏跟随传感器方向，其余固定竖屏
        if (screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
    }

    protected override fun onDestroy() {
        super.onDestroy()
        if (mBroadcastReceiver != null) {
            // Runs only if registerReceiver was called; that call sets both fields, so the !!
            // holds.
            localBroadcastManager!!.unregisterReceiver(mBroadcastReceiver!!)
        }

        // 去掉loading框
        LoadingDialogUtils.dismiss()
    }

    /**
     * 注册广播.
     */
    fun registerReceiver(filter: IntentFilter?) {
        // Each call makes a new receiver and overwrites the field, and onDestroy unregisters only
        // the one held here.
        mBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onMyReceive(intent)
            }
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager!!.registerReceiver(mBroadcastReceiver!!, filter!!)
    }

    /**
     * 发送广播.
     */
    override fun sendBroadcast(intent: Intent) {
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(this)
        }
        localBroadcastManager!!.sendBroadcast(intent)
    }
}
