/*
 * Handles an LED toggle by sending config type 2 with value 1 or 0, then sets ledChecked only
 * inside the request's callback.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.runtime.MutableState

class LedCheckedChange(private val activity: SlaveDetailActivity, private val ledChecked: MutableState<Boolean>) :
    (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // Config type 2: LED
        activity.toDeviceSlaveConfigSetReq(
            2,
            if (checked) 1 else 0
        ) {
            ledChecked.value = checked
        }
    }
}
