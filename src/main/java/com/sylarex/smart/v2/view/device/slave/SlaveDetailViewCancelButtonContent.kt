/*
 * Cancel button of the delete alert: a TextButton with the shared cancel label whose click sets
 * the shown flag to false, closing the dialog without deleting anything.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Delete Alert 取消按钮
 */
internal class SlaveDetailViewCancelButtonContent(
    private val showDeleteAlert: MutableState<Boolean>
) : @Composable() (() -> Unit) {
    @Composable
    override fun invoke() {
        // Keyed on the state object, so recompositions reuse one click handler.
        val onClick = remember(showDeleteAlert) {
            SlaveDetailViewHideDeleteAlert(showDeleteAlert)
        }
        TextButton(
            onClick = onClick,
            content = ComposableSingletonsSlaveDetailActivityKt.deleteCancelLabel
        )
    }
}
