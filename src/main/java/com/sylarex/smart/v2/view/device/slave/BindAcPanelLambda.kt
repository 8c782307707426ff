/*
 * Chooses which AC panel dialog the activity shows from the shared bound file id, passing a reset
 * callback only when one is bound.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.runtime.MutableIntState

internal class BindAcPanelLambda(private val activity: SlaveDetailActivity, private val acPanelBindFileIdState: MutableIntState) : Function0<Unit> {
    override operator fun invoke() {
        // A value of 0 takes the bind-host path, and any other value opens the action dialog.
        if (acPanelBindFileIdState.intValue == 0) {
            activity.showBindAcHostAlert()
        } else {
            activity.showBindAcActionAlert(ResetAcPanelBindFileIdLambda(acPanelBindFileIdState))
        }
    }
}
