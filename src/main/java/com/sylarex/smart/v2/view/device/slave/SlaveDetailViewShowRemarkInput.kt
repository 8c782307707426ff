/*
 * Callback that opens the remark dialog by setting its shared shown flag to true.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.runtime.MutableState

/**
 * Remark Dialog 显示回调
 */
internal class SlaveDetailViewShowRemarkInput(
    private val showRemarkInput: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showRemarkInput.value = true
    }
}
