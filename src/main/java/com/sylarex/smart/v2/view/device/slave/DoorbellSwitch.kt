/*
 * Switch that shows and changes the doorbell-control flag of the current sub-device, enabled only
 * while the admin reference holds true.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.material.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.sylarex.smart.v2.global.curDeviceInfo
import com.sylarex.smart.v2.global.extend.gl.subDevInfo
import com.gl.ActionFullType
import kotlin.jvm.internal.Ref

internal class DoorbellSwitch(
    private val adminIsMe: Ref.BooleanRef,
    private val activity: SlaveDetailActivity,
    private val ctrlDoorbell: MutableState<Boolean>
) {

    @Composable
    operator fun invoke() {
        val checked = ctrlDoorbell.value
        Switch(checked = checked, onCheckedChange = { mCtrlDoorbell ->
            val subDevInfo = curDeviceInfo.subDevInfo
            subDevInfo.also {
                it.mCtrlDoorbell = mCtrlDoorbell
            }
            activity.thinkerSubSetReqSub(subDevInfo, ActionFullType.UPDATE) {
                ctrlDoorbell.value = mCtrlDoorbell
            }
        }, enabled = adminIsMe.element
        )
    }
}
