/*
 * Asks the SDK for one device's state and passes on the answer that Answers receives, adding the
 * device id so that one callback can serve many devices.
 */
package com.sylarex.smart.v2.global.handle

import com.gl.DeviceHandle
import com.gl.StateType

/** Reading and switching the state of devices. */
class DeviceControlHandleImpl(private val answers: Answers) {
    private val handle = DeviceHandle()

    /** Asks a device for its state; resp gets the state of the answer and the device. */
    fun deviceSingleStateCheckReq(homeId: String, deviceId: Int, resp: (StateType, Int) -> Unit) {
        // thinkerSubStateOk maps to OK and thinkerSubStateFail to FAILED; with no answer, resp
        // gets TIMEOUT_ERROR.
        answers.request("thinkerSubStateOk", mapOf("thinkerSubStateFail" to StateType.FAILED), {
            handle.deviceSingleStateCheckReq(homeId, deviceId)
        }) { state, _ -> resp(state, deviceId) }
    }
}
