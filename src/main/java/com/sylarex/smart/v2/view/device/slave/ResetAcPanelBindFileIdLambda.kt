/*
 * Callback that sets the shared AC panel bind file id back to 0, the value BindAcPanelLambda sends
 * down its bind-host path.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.runtime.MutableIntState

internal class ResetAcPanelBindFileIdLambda(private val acPanelBindFileIdState: MutableIntState) : Function0<Unit> {
    override operator fun invoke() {
        acPanelBindFileIdState.intValue = 0
    }
}
