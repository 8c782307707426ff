/*
 * Handles intents about macro panel sync, keeping a shared boolean ref that marks a pending sync.
 * An intent asking for sync sets the flag and shows a toast. A later intent without that request
 * clears the flag and shows an OK state.
 */
package com.sylarex.smart.v2.view.device.slave

import android.widget.Toast
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.dialog.GLToastUtils
import com.gl.StateType
import kotlin.jvm.internal.Ref

/**
 * Intent 处理闭包
 * 捕获 isMacroPanelNotSync 和 context 引用
 */
internal class SlaveDetailViewIntentSyncHandler(
    private val isMacroPanelNotSync: Ref.BooleanRef,
    private val context: android.content.Context
) : (android.content.Intent) -> Unit {
    override fun invoke(it: android.content.Intent) {
        // An intent without the extra counts as not needing sync.
        if (it.getBooleanExtra("needSync", false)) {
            isMacroPanelNotSync.element = true
            Toast.makeText(
                context,
                R.string.text_CLICK_SCENCE_SWITCH_TO_SYNC,
                Toast.LENGTH_SHORT
            ).show()
        } else {
            // The OK state shows once, only for the first intent after a pending sync, because the
            // flag is cleared here.
            if (isMacroPanelNotSync.element) {
                isMacroPanelNotSync.element = false
                GLToastUtils.showState(context, StateType.OK)
            }
        }
    }
}
