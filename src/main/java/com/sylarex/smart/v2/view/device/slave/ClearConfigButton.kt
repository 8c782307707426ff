/*
 * Confirm button for the clear-configuration alert. A click hides the alert through the shared
 * flag, shows a requesting dialog and sends a clear request through the native library's slave
 * handle. The reply callback closes the dialog and shows a toast for the returned state.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.curDeviceInfo
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.dialog.GLToastUtils
import com.sylarex.smart.v2.global.dialog.ProgressDialogUtils
import com.gl.StateType

internal class ClearConfigButton(
    private val showClearConfigAlert: MutableState<Boolean>,
    private val activity: SlaveDetailActivity
) {

    @Composable
    operator fun invoke() {
        TextButton(onClick = {
            // Close the alert, then ask the current device to clear its configuration
            showClearConfigAlert.value = false
            ProgressDialogUtils.showRequesting(activity, true)
            Global.soLib.slaveHandleImpl.toDeviceClearConfigReq(
                curHomeInfo.homeId,
                curDeviceInfo.deviceId
            ) { state: StateType ->
                ProgressDialogUtils.dismiss()
                GLToastUtils.showState(activity, state)
            }
        }, content = ComposableSingletonsSlaveDetailActivityKt.clearConfigOkLabel)
    }
}
