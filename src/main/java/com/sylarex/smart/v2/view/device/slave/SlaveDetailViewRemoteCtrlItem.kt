/*
 * Composable column content that draws one list item labelled with the remote control manager
 * string. Clicking the item opens the remote control add screen through the activity.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ui.listView.GLListItem

/**
 * Remote Control 列表项
 */
internal class SlaveDetailViewRemoteCtrlItem(
    private val activity: SlaveDetailActivity,
    private val context: android.content.Context
) : @Composable() ((ColumnScope) -> Unit) {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // A new click callback object is created on every composition of this item.
        GLListItem(
            text = stringResource(R.string.text_remote_ctrl_manager),
            onClick = SlaveDetailViewOpenRemoteCtrl(activity, context)
        )
    }
}
