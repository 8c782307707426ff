/*
 * Callback that hides the delete alert by setting its shared flag to false; the cancel button uses
 * it.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.runtime.MutableState

/**
 * 隐藏 Delete Alert
 */
internal class SlaveDetailViewHideDeleteAlert(
    private val showDeleteAlert: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDeleteAlert.value = false
    }
}
