/*
 * Maps option change callbacks onto Compose states. Each known option item updates exactly one
 * state, and any other item number is ignored.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState

/**
 * Option Changed 回调 Lambda
 */
internal class SlaveDetailViewOptionChanged(
    private val networkLockChecked: MutableState<Boolean>,
    private val ledChecked: MutableState<Boolean>,
    private val dimmerModeChecked: MutableState<Boolean>,
    private val dimmerOnDelayTime: MutableDoubleState,
    private val dimmerOffDelayTime: MutableDoubleState
) : (Int, Int) -> Unit {
    override fun invoke(optionItem: Int, option: Int) {
        when (optionItem) {
            // Switch items treat 1 as on and any other value as off.
            1 -> networkLockChecked.value = option == 1
            2 -> ledChecked.value = option == 1
            5 -> dimmerModeChecked.value = option == 1
            // 延时取值以 0.5 为步长
            6 -> dimmerOnDelayTime.doubleValue = (option * 0.5)
            // Uses the same half-step scale as the on delay: for example, option 3 gives 1.5.
            7 -> dimmerOffDelayTime.doubleValue = (option * 0.5)
        }
    }
}
