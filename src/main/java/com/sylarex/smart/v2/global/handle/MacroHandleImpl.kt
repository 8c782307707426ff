/*
 * Sends scene requests for a home through Answers and reads stored scenes straight from the SDK
 * handle. The fetch, run and set calls pass on only the answer state, so callers read scene data
 * afterwards with getMacroFullInfo.
 */
package com.sylarex.smart.v2.global.handle

import com.gl.ActionFullType
import com.gl.MacroFullInfo
import com.gl.MacroHandle
import com.gl.StateType

/** Scenes (macros) of a home, run by its control center. */
class MacroHandleImpl(private val answers: Answers) {
    private val handle = MacroHandle()

    /** Fetches the scenes the host (deviceId) runs for the home. */
    fun macroGetReq(homeId: String, deviceId: Int, resp: (StateType) -> Unit) {
        // The answer carries no scenes; resp gets only the state.
        answers.request("macroGetOk", mapOf("macroGetFail" to StateType.FAILED), { handle.macroGetReq(homeId) }) { state, _ ->
            resp(state)
        }
    }

    /** Runs a scene. */
    fun macroExecuteReq(homeId: String, macroId: Int, resp: (StateType) -> Unit) {
        answers.request("macroExecuteOk", mapOf("macroExecuteFail" to StateType.FAILED), { handle.macroExecuteReq(homeId, macroId) }) { state, _ ->
            resp(state)
        }
    }

    /** Adds (INSERT), changes (UPDATE) or deletes (DELETE) a scene of the home. */
    fun macroSetReq(homeId: String, action: ActionFullType, info: MacroFullInfo, resp: (StateType) -> Unit) {
        answers.request(
            "macroSetOk",
            mapOf("macroSetFail" to StateType.FAILED, "macroSetFull" to StateType.FAILED),
            { handle.macroSetReq(homeId, action, info) }
        ) { state, _ -> resp(state) }
    }

    /** A stored scene with its triggers, conditions and actions, or null. */
    fun getMacroFullInfo(homeId: String, macroId: Int): MacroFullInfo? = handle.getMacroFullInfo(homeId, macroId)
}
