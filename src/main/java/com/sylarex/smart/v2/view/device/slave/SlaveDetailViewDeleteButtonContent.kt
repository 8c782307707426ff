/*
 * Confirm button of the delete alert: a TextButton with the shared delete label whose click runs
 * the confirm action, which hides the alert and requests deletion of the current sub-device.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Delete Alert 确认按钮
 */
internal class SlaveDetailViewDeleteButtonContent(
    private val showDeleteAlert: MutableState<Boolean>,
    private val activity: SlaveDetailActivity
) : @Composable() (() -> Unit) {
    @Composable
    override fun invoke() {
        // Rebuilt only when the state or the activity changes.
        val onClick = remember(showDeleteAlert, activity) {
            SlaveDetailViewConfirmDelete(activity, showDeleteAlert)
        }
        TextButton(
            onClick = onClick,
            content = ComposableSingletonsSlaveDetailActivityKt.deleteLabel
        )
    }
}
