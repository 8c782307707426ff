/*
 * Turns the SDK's broadcast answers into callbacks. GLSoLib builds one Answers and gives it to
 * every handle wrapper. Each wrapper method calls Answers.request with the actions that end its
 * request and a lambda that sends it. request listens for those actions, fires the send, and hands
 * the first answer, or a time-out, to the callback exactly once. notify rebroadcasts events the
 * screens listen for.
 */
package com.sylarex.smart.v2.global.handle

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.gl.StateType
import com.gl.SylarexSDK
import com.gl.UserHandle

/**
 * The device SDK's handles as the Compose screens call them: each request takes a callback that
 * gets the answer the SDK broadcasts for it.
 */
class GLSoLib(context: Context) {
    /**
     * The application context keeps the registered receivers and broadcasts from holding an
     * activity; this one Answers is shared by all the wrappers below.
     */
    private val answers = Answers(context.applicationContext ?: context)

    /** Account and server of the SDK (who is logged in, where the server is). */
    val mApi = UserHandle()
    val userHandleImpl = UserHandleImpl(answers)
    val homeHandleImpl = HomeHandleImpl(answers)
    val macroHandleImpl = MacroHandleImpl(answers)
    val deviceHandleImpl = DeviceHandleImpl(answers)
    val slaveHandleImpl = SlaveHandleImpl(answers)
    val deviceControlHandleImpl = DeviceControlHandleImpl(answers)
}

/**
 * Waits for the SDK's answer to one request: the first broadcast of one of the given actions
 * (or, after the SDK's time-out, TIMEOUT_ERROR) goes to the callback once.
 */
class Answers(private val context: Context) {
    /**
     * A main-looper handler runs on the same thread LocalBroadcastManager delivers on, so the
     * time-out and the receiver never run at once and done needs no lock.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Sends a request and hands its answer on: the ok action as OK, each other action as the state
     * given for it.
     */
    fun request(ok: String, fails: Map<String, StateType>, send: () -> Unit, onAnswer: (StateType, Intent?) -> Unit) {
        val manager = LocalBroadcastManager.getInstance(context)
        val filter = IntentFilter(ok)
        fails.keys.forEach { filter.addAction(it) }
        // Whichever comes first, the answer or the time-out, sets this flag, so onAnswer runs once
        // and the other path then does nothing.
        var done = false
        // lateinit lets the receiver refer to the time-out before it exists; it is assigned before
        // the receiver is registered, so it is always set when onReceive runs.
        lateinit var timeout: Runnable
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context?, intent: Intent) {
                if (done) return
                done = true
                manager.unregisterReceiver(this)
                handler.removeCallbacks(timeout)
                // An action listed in fails gets its mapped state and the ok action gets OK;
                // FAILED is the fallback. Example: macroSetFull maps to FAILED.
                onAnswer(if (intent.action == ok) StateType.OK else fails[intent.action] ?: StateType.FAILED, intent)
            }
        }
        timeout = Runnable {
            if (!done) {
                done = true
                manager.unregisterReceiver(receiver)
                onAnswer(StateType.TIMEOUT_ERROR, null)
            }
        }
        // The receiver is registered before send, so an answer broadcast while send runs is still
        // matched. Two requests waiting on the same action at once both take its first broadcast.
        manager.registerReceiver(receiver, filter)
        // The wait uses the SDK's own time-out constant.
        handler.postDelayed(timeout, SylarexSDK.REQ_TIMEOUT_RELAY)
        send()
    }

    /** Tells the screens something changed: the action is the handle's name and the event's. */
    fun notify(action: String, extras: Intent? = null) {
        // Intent(extras) copies the extras and then the action is replaced: notify("X",
        // Intent().putExtra("deviceId", 3)) broadcasts action X carrying deviceId 3.
        val intent = if (extras != null) Intent(extras).setAction(action) else Intent(action)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
