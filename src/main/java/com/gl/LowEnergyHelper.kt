/*
 * A process-wide singleton that wraps a low-energy device handle. Requests go out through the
 * handle. Replies come back through the observer overrides, which only work after setup has made
 * this object the handle's observer. State reads are answered by local broadcast. Flag writes and
 * time-zone writes take a callback, which gets one of three things: the device reply,
 * OFFLINE_ERROR when sending fails, or TIMEOUT_ERROR from a timer. Both write kinds share one
 * timer field.
 */
package com.gl

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.Context
import android.content.Intent
import android.util.Log
import java.util.Timer
import java.util.TimerTask

class LowEnergyHelper private constructor() : LowEnergyObserver() {

    fun getLowEnergyInfo(homeId: String?, deviceId: Int): LowEnergyInfo {
        return handle.getLowEnergyInfo(homeId,deviceId)
    }

    private lateinit var timer: Timer
    private lateinit var handle: LowEnergyHandle
    private lateinit var context: Context

    /**
     * Holds the callback of the latest flag write. The device reply and the timeout both reach it
     * through onUpdateFlagSet.
     */
    private var onUpdateFlagSet: ((state: StateType, homeId: String, deviceId: Int) -> Unit)? = null

    override fun onStateGet(state: StateType, homeId: String, deviceId: Int) {
        Log.e("TAG", "onStateGet: ",)
        val intent = Intent()
        // Receivers filter on the companion action. They get the state as an ordinal and must map
        // it back through StateType's entries.
        intent.action = onStateGet
        intent.putExtra("state", state.ordinal)
        intent.putExtra("homeId", homeId)
        intent.putExtra("deviceId", deviceId)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    override fun onUpdateFlagSet(state: StateType, homeId: String, deviceId: Int) {
        onUpdateFlagSet?.invoke(state, homeId, deviceId)
        // Stops the pending timeout, so a reply that comes first is not followed by a timeout
        // error. The field is shared, so this cancels whichever timer was started last.
        timer.cancel()
    }

    private var onTimeZone:
            ((state: StateType, homeId: String?, deviceId: Int, actionType: ActionFullType?, timezone: Int) -> Unit)? = null

    override fun onTimeZone(
        state: StateType,
        homeId: String,
        deviceId: Int,
        actionType: ActionFullType,
        timezone: Int
    ) {
        onTimeZone?.invoke(state, homeId, deviceId, actionType, timezone)
        timer.cancel()
    }

    /**
     * Must run before any other call. It fills the lateinit fields and makes this object the
     * handle's observer; without that, no reply reaches the callbacks.
     */
    fun setup(context: Context, handle: LowEnergyHandle) {
        this.context = context
        this.handle = handle
        this.handle.setObserver(this)
    }

    /**
     * Only sends the request. The state itself arrives later through onStateGet as a broadcast.
     */
    fun toStateGet(homeId: String?, deviceId: Int): Byte {
        return this.handle.toStateGet(homeId, deviceId)
    }

    fun toUpdateFlagSet(
        homeId: String,
        deviceId: Int,
        flag: Int,
        resp: (state: StateType, homeId: String, deviceId: Int) -> Unit
    ) {
        if (this.handle.toUpdateFlagSet(
                homeId,
                deviceId,
                flag
            ) == SylarexSDK.REQ_SEND_SUCCESS
        ) {
            this.onUpdateFlagSet = resp
            // Replaces any earlier timer, so only the latest request can time out.
            if (::timer.isInitialized) timer.cancel()
            timer = Timer()
            // The task runs on the timer's thread and calls the override directly. The timeout
            // therefore reaches the same stored callback as a device reply would.
            timer.schedule(
                object : TimerTask() {
                    override fun run() {
                        onUpdateFlagSet(StateType.TIMEOUT_ERROR, homeId, deviceId)
                    }
                },
                SylarexSDK.REQ_TIMEOUT_RELAY
            )
        } else
            resp(StateType.OFFLINE_ERROR, homeId, deviceId)
    }

    fun toTimeZoneSet(
        homeId: String?,
        deviceId: Int,
        actionType: ActionFullType?,
        timezone: Int,
        resp: (state: StateType, homeId: String?, deviceId: Int, actionType: ActionFullType?, timezone: Int) -> Unit
    ) {
        if (this.handle.toTimeZoneSet(
                homeId,
                deviceId,
                actionType,
                timezone
            ) == SylarexSDK.REQ_SEND_SUCCESS
        ) {
            this.onTimeZone = resp
            // Kept in a local so the task cancels its own timer even after the field points at a
            // newer one.
            val timeZoneTimer = Timer()
            timer = timeZoneTimer
            timer.schedule(
                object : TimerTask() {
                    override fun run() {
                        // Clears the callback only if no newer time-zone request has replaced it.
                        // A late reply to this request then finds no callback.
                        if (onTimeZone === resp) onTimeZone = null
                        resp(StateType.TIMEOUT_ERROR, homeId, deviceId, actionType, timezone)
                        timeZoneTimer.cancel()
                    }
                },
                SylarexSDK.REQ_TIMEOUT_RELAY
            )
        } else
            resp(StateType.OFFLINE_ERROR, homeId, deviceId, actionType, timezone)
    }

    companion object {
        private var instance: LowEnergyHelper = LowEnergyHelper()
        fun share() = instance
        const val onStateGet = "LowEnergyHelper_onStateGet"
    }
}
