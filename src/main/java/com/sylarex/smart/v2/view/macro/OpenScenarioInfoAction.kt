/*
 * Click action that opens ScenarioInfoActivity for the host shown on the pager's current page,
 * passing it under the "hostInfo" extra.
 */
package com.sylarex.smart.v2.view.macro

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.sylarex.smart.v2.view.macro.detail.ScenarioInfoActivity
import com.gl.DeviceInfo

internal class OpenScenarioInfoAction(
    private val hostList: SnapshotStateList<DeviceInfo>,
    private val pagerState: PagerState,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        val intent = Intent(context, ScenarioInfoActivity::class.java)
        // The page index is read at click time, so the host matches whatever page is visible when
        // tapped.
        intent.putExtra(
            "hostInfo",
            hostList[pagerState.currentPage],
        )
        context.startActivity(intent)
    }
}
