/*
 * Wraps the SDK's device handles for time zones, firmware updates and multi-control groups. Each
 * call is sent through Answers, and on OK the result is read from the handle, not from the
 * broadcast. The handle is queried only after OK, so callers get null or an empty list on any
 * other state.
 */
package com.sylarex.smart.v2.global.handle

import com.gl.DeviceHandle
import com.gl.GlDeviceHandle
import com.gl.LightMultCtrlInfo
import com.gl.StateType
import com.gl.TimezoneAction
import com.gl.TimezoneActionInfo

/** Gateways and Wi-Fi devices: time zone and firmware. */
class DeviceHandleImpl(private val answers: Answers) {
    private val handle = DeviceHandle()
    /**
     * Firmware updates go through this second handle; every other request here uses handle.
     */
    private val glDeviceHandle = GlDeviceHandle()

    /** Reads or sets a device's time zone; resp gets the device's time zone as it now is. */
    fun devTimezoneAction(info: TimezoneActionInfo, resp: (StateType, TimezoneActionInfo?) -> Unit) {
        // A set and a read are answered on different actions, so the action picks which one to
        // wait for. Neither has a failure action, so a refused request surfaces only as
        // TIMEOUT_ERROR.
        val ok = if (info.action == TimezoneAction.TIMEZONE_ACTION_SET) "onDevTimezoneActionSet" else "onDevTimezoneAction"
        answers.request(ok, emptyMap(), { handle.devTimezoneAction(info) }) { state, _ ->
            resp(state, if (state == StateType.OK) handle.getTimezoneInfo(info.homeId, info.deviceId) else null)
        }
    }

    /** Updates a device's firmware to the given version. */
    fun deviceFirmwareUpdateReq(homeId: String, deviceId: Int, version: String, resp: (StateType) -> Unit) {
        answers.request(
            "deviceFirmwareUpdateRespOk",
            mapOf("deviceFirmwareUpdateRespFail" to StateType.FAILED),
            { glDeviceHandle.deviceFirmwareUpdateReq(homeId, deviceId, version) }
        ) { state, _ -> resp(state) }
    }

    /** Fetches the multi-control groups a host keeps; resp gets them (empty unless OK). */
    fun deviceLightMultCtrlGetReq(homeId: String, deviceId: Int, resp: (StateType, List<LightMultCtrlInfo>) -> Unit) {
        // No failure action is listened for, so a failed fetch reaches resp as TIMEOUT_ERROR with
        // an empty list.
        answers.request("LightMultCtrlGetOk", emptyMap(), { handle.deviceLightMultCtrlGetReq(homeId, deviceId) }) { state, _ ->
            resp(state, if (state == StateType.OK) handle.getLightMultCtrlList(homeId, deviceId) else emptyList())
        }
    }
}
