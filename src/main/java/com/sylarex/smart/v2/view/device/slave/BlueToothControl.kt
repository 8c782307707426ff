/*
 * Sends one setting of the current Bluetooth remote to its host as an UPDATE of the whole
 * sub-device record, and reports only the resulting state back to the caller.
 */
package com.sylarex.smart.v2.view.device.slave

import com.gl.ActionFullType
import com.gl.StateType
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.curDeviceInfo
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.extend.gl.subDevInfo

/** Settings of the current Bluetooth remote that its host keeps. */
object BlueToothControl {
    /** Sets whether the door-bell remote also rings the door bell; resp gets the host's answer. */
    fun doorbellCtrl(on: Boolean, resp: (StateType) -> Unit) {
        val subDevInfo = curDeviceInfo.subDevInfo.also { it.mCtrlDoorbell = on }
        // The host's callback gives three values, but only the state is passed on and the other
        // two are dropped.
        Global.soLib.slaveHandleImpl.thinkerSubSetReqSub(
            curHomeInfo.homeId, curDeviceInfo.deviceId, ActionFullType.UPDATE, subDevInfo
        ) { state, _, _ -> resp(state) }
    }
}
