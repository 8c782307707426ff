/*
 * Renders a switch bound to networkLockChecked that sends config type 1 with value 1 or 0 when
 * flipped, and is enabled only while adminIsMe.element is true.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.material.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlin.jvm.internal.Ref

class NetworkLockSwitch(
    private val adminIsMe: Ref.BooleanRef,
    private val activity: SlaveDetailActivity,
    private val networkLockChecked: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Switch(
            checked = networkLockChecked.value,
            onCheckedChange = remember(
                activity,
                networkLockChecked
            ) {
                { checked: Boolean ->
                    // Config type 1: network lock
                    activity.toDeviceSlaveConfigSetReq(
                        1,
                        if (checked) 1 else 0
                    ) {
                        // The state changes only inside the callback, so until it runs the switch
                        // keeps showing the old position.
                        networkLockChecked.value = checked
                    }
                }
            },
            enabled = adminIsMe.element
        )
    }
}
