package com.sylarex.smart.v2.view.device.slave

import androidx.compose.runtime.MutableDoubleState

import com.sylarex.smart.v2.global.dialog.ProgressDialogUtils
import com.gl.StateType

internal class DimmerOnDelayResultHandler(
    private val dimmerDelayTimeSet: Double,
    private val dimmerOnDelayTime: MutableDoubleState,
) : (StateType) -> Unit {
    override fun invoke(state: StateType) {
        // The spinner closes on any answer; on a state other than OK the old on-delay value
        // is kept.
        ProgressDialogUtils.dismiss()
        if (state == StateType.OK) {
            dimmerOnDelayTime.doubleValue = dimmerDelayTimeSet
        }
    }
}
