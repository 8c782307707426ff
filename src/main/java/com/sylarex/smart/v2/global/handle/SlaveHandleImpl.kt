/*
 * Sends requests about devices paired to a host through Answers. Most of them wait on a name+"Ok"
 * action and treat name+"Fail" as FAILED. Results that carry data, such as config items and macro
 * panel keys, are read from the SDK's ThinkerHandle only after OK. The macro panel check also
 * rebroadcasts its outcome, so screens other than the caller can update.
 */
package com.sylarex.smart.v2.global.handle

import android.content.Intent
import com.gl.ActionFullType
import com.gl.MacroPanelInfo
import com.gl.StateType
import com.gl.SubDevInfo
import com.gl.ThinkerHandle

/** Devices paired to a host: their config items, macro panels, safe modes, clearing and resets. */
class SlaveHandleImpl(private val answers: Answers) {
    private val handle = ThinkerHandle()

    /**
     * Builds the usual failure map from a request name: fail("thinkerSafeRcSet") gives
     * thinkerSafeRcSetFail mapped to FAILED.
     */
    private fun fail(name: String) = mapOf(name + "Fail" to StateType.FAILED)

    /** Sets one config item (type) of a paired device to value. */
    fun toDeviceSlaveConfigSetReq(homeId: String, deviceId: Int, type: Int, value: Int, resp: (StateType) -> Unit) {
        answers.request("toDeviceSlaveConfigSetOk", fail("toDeviceSlaveConfigSet"), {
            handle.toDeviceSlaveConfigSetReq(homeId, deviceId, type, value)
        }) { state, _ -> resp(state) }
    }

    /** Reads a paired device's config items; resp gets each one (type, value) in turn. */
    fun toDeviceSlaveConfigGetReq(homeId: String, deviceId: Int, resp: (Int, Int) -> Unit) {
        answers.request("toDeviceSlaveConfigGetOk", fail("toDeviceSlaveConfigGet"), {
            handle.toDeviceSlaveConfigGetReq(homeId, deviceId)
        }) { state, _ ->
            if (state == StateType.OK) {
                // resp runs once for each stored item and not at all unless the answer is OK. If
                // there are no items, it is never called.
                handle.getSlaveConfig(homeId, deviceId).forEach { (type, value) -> resp(type, value) }
            }
        }
    }

    /** Makes a curtain find its end positions again; resp gets the state and the device. */
    fun toDeviceCurtainLocationReset(homeId: String, deviceId: Int, resp: (StateType, Int) -> Unit) {
        // resp also gets deviceId, so one callback can follow several curtains.
        answers.request("toDeviceCurtainLocationResetOk", fail("toDeviceCurtainLocationReset"), {
            handle.toDeviceCurtainLocationReset(homeId, deviceId)
        }) { state, _ -> resp(state, deviceId) }
    }

    /** Clears the config items of a paired device. */
    fun toDeviceSlaveClearConfig(homeId: String, deviceId: Int, resp: (StateType) -> Unit) {
        answers.request("toDeviceSlaveClearConfigOk", fail("toDeviceSlaveClearConfig"), {
            handle.toDeviceSlaveClearConfig(homeId, deviceId)
        }) { state, _ -> resp(state) }
    }

    /** Clears the configuration of the device (the same request as toDeviceSlaveClearConfig). */
    fun toDeviceClearConfigReq(homeId: String, deviceId: Int, resp: (StateType) -> Unit) =
        toDeviceSlaveClearConfig(homeId, deviceId, resp)

    /** Clears what a connect module has learned. */
    fun toConnectModuleClearReq(homeId: String, deviceId: Int, resp: (StateType) -> Unit) {
        // This waits on fromConnectModuleClearRespOk with no failure action, so a refusal reaches
        // resp only as TIMEOUT_ERROR.
        answers.request("fromConnectModuleClearRespOk", emptyMap(), {
            handle.toConnectModuleClearReq(homeId, deviceId)
        }) { state, _ -> resp(state) }
    }

    /** Puts a connect module back to its factory state. */
    fun toConnectModuleFatoryReset(homeId: String, deviceId: Int, resp: (StateType) -> Unit) {
        answers.request("toConnectModuleFatoryResetOk", fail("toConnectModuleFatoryReset"), {
            handle.toConnectModuleFatoryReset(homeId, deviceId)
        }) { state, _ -> resp(state) }
    }

    /**
     * Reads what each key of a macro panel does; resp gets the keys (empty unless OK). The screens
     * also hear the outcome as "SlaveHandleImp_thinkerMacroPanelCheckResp" (deviceId, stateType).
     */
    fun thinkerMacroPanelCheckReq(homeId: String, deviceId: Int, resp: (StateType, ArrayList<MacroPanelInfo>) -> Unit) {
        // No failure action is listened for, so only OK or TIMEOUT_ERROR reaches the callback.
        answers.request("thinkerMacroPanelCheckOk", emptyMap(), {
            handle.thinkerMacroPanelCheckReq(homeId, deviceId)
        }) { state, _ ->
            answers.notify(
                "SlaveHandleImp_thinkerMacroPanelCheckResp",
                Intent().putExtra("deviceId", deviceId).putExtra("stateType", state.name)
            )
            // The broadcast goes out before resp. It carries the state as its enum name, e.g.
            // stateType "OK", and the deviceId that listeners use to match their panel.
            resp(state, if (state == StateType.OK) handle.getMacroPanelList(homeId, deviceId) else ArrayList())
        }
    }

    /** Turns the safe mode of a security remote on or off. */
    fun thinkerSafeRcSetReq(homeId: String, deviceId: Int, safeMode: Boolean, resp: (StateType) -> Unit) {
        answers.request("thinkerSafeRcSetOk", fail("thinkerSafeRcSet"), {
            handle.thinkerSafeRcSetReq(homeId, deviceId, safeMode)
        }) { state, _ -> resp(state) }
    }

    /** Turns the safe mode of a macro panel on or off. */
    fun toDeviceMacroPanelMode(homeId: String, deviceId: Int, safeMode: Boolean, resp: (StateType) -> Unit) {
        // The request is sent as toDeviceMacroPanelMode but answered on fromDeviceMacroPanelModeOk
        // or its Fail action.
        answers.request("fromDeviceMacroPanelModeOk", fail("fromDeviceMacroPanelMode"), {
            handle.toDeviceMacroPanelMode(homeId, deviceId, safeMode)
        }) { state, _ -> resp(state) }
    }

    /** Changes (UPDATE) or removes (DELETE) a paired device; resp gets the state, device and action. */
    fun thinkerSubSetReqSub(
        homeId: String,
        deviceId: Int,
        action: ActionFullType,
        sub: SubDevInfo,
        resp: (StateType, Int, ActionFullType) -> Unit,
    ) {
        // The map is written out instead of using fail(), with the same result. resp echoes
        // deviceId and action so a caller can tell an update from a delete.
        answers.request("thinkerSubSetOk", mapOf("thinkerSubSetFail" to StateType.FAILED), {
            handle.thinkerSubSetReqSub(homeId, deviceId, action, sub)
        }) { state, _ -> resp(state, deviceId, action) }
    }
}
