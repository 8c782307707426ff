/*
 * Cancel callback for the delete alert that sets the shown flag to false, closing the dialog.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.runtime.MutableState

/**
 * Delete Alert 取消按钮回调
 */
internal class SlaveDetailViewDismissDeleteAlert(
    private val showDeleteAlert: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDeleteAlert.value = false
    }
}
