/*
 * Confirm action of the delete alert: it hides the alert, then asks the activity to delete the
 * current sub-device, passing a callback that finishes the activity.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.runtime.MutableState
import com.sylarex.smart.v2.global.curDeviceInfo
import com.sylarex.smart.v2.global.extend.gl.subDevInfo
import com.gl.ActionFullType

/**
 * Delete Alert 确认按钮回调（Dismiss + 删除子设备）
 */
internal class SlaveDetailViewConfirmDelete(
    private val activity: SlaveDetailActivity,
    private val showDeleteAlert: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The dialog is closed before the delete request is sent.
        showDeleteAlert.value = false
        activity.thinkerSubSetReqSub(
            curDeviceInfo.subDevInfo,
            ActionFullType.DELETE,
            SlaveDetailViewFinishOnDelete(activity)
        )
    }
}
