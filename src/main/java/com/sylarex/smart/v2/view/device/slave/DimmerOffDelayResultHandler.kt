package com.sylarex.smart.v2.view.device.slave

import androidx.compose.runtime.MutableDoubleState

import com.sylarex.smart.v2.global.dialog.ProgressDialogUtils
import com.gl.StateType

internal class DimmerOffDelayResultHandler(
    private val dimmerDelayTimeSet: Double,
    private val dimmerOffDelayTime: MutableDoubleState,
) : (StateType) -> Unit {
    override fun invoke(state: StateType) {
        // On any state other than OK, the progress dialog stays open and the old off-delay value
        // is kept.
        if (state == StateType.OK) {
            ProgressDialogUtils.dismiss()
            dimmerOffDelayTime.doubleValue = dimmerDelayTimeSet
        }
    }
}
