package com.sylarex.smartPartner.activity

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.fragment.app.Fragment
import com.sylarex.smartPartner.start.CrashApplication

/**
 * Fragment with one optional local receiver, registered on the application instance and removed in
 * onDestroy.
 */
open class BaseFragment2 : Fragment() {
    private var receiver: BroadcastReceiver? = null
    private var localBroadcastManager: LocalBroadcastManager? = null

    fun registerLocalReceiver(filter: IntentFilter?) {
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLocalReceive(intent)
            }
        }
        val application = CrashApplication.instance
        // Without an application instance nothing is registered, and onDestroy then has nothing to
        // remove.
        localBroadcastManager =
            if (application != null) LocalBroadcastManager.getInstance(application) else null
        if (localBroadcastManager != null) {
            localBroadcastManager!!.registerReceiver(receiver!!, filter!!)
        }
    }

    open fun onLocalReceive(intent: Intent?) {
    }

    override fun onDestroy() {
        // Here super.onDestroy runs before the receiver is removed, the reverse of BaseFragment.
        super.onDestroy()
        if (receiver != null) {
            if (localBroadcastManager != null) {
                localBroadcastManager!!.unregisterReceiver(receiver!!)
            }
        }
    }
}
