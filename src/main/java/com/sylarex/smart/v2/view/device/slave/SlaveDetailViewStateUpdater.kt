/*
 * Handles a state update by refreshing the doorbell, AC panel file, safe RC and macro panel safe
 * mode states through updateSlaveState.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.gl.StateType

/**
 * StateUpdate 回调 Lambda
 */
internal class SlaveDetailViewStateUpdater(
    private val ctrlDoorbell: MutableState<Boolean>,
    private val acPanelBindFileId: MutableIntState,
    private val safeRCMode: MutableState<Boolean>,
    private val macroPanelSafeMode: MutableState<Boolean>
) : (StateType) -> Unit {
    override fun invoke(it: StateType) {
        // Every state type triggers the same refresh.
        updateSlaveState(ctrlDoorbell, acPanelBindFileId, safeRCMode, macroPanelSafeMode)
    }
}
