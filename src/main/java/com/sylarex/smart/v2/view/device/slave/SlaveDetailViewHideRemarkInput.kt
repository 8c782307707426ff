/*
 * Callback that closes the remark dialog by setting its shared shown flag to false.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.runtime.MutableState

/**
 * Remark Dialog 隐藏回调
 */
internal class SlaveDetailViewHideRemarkInput(
    private val showRemarkInput: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showRemarkInput.value = false
    }
}
