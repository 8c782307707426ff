/*
 * Callback run after a sub-device deletion that closes the detail activity.
 */
package com.sylarex.smart.v2.view.device.slave

/**
 * 删除子设备回调：关闭页面
 */
internal class SlaveDetailViewFinishOnDelete(
    private val activity: SlaveDetailActivity
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
