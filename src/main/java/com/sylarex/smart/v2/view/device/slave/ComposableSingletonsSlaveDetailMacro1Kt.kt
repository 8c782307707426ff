/*
 * Stores one composable lambda that calls SlaveDetailMacro1, so callers reuse the same instance.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.runtime.Composable

object ComposableSingletonsSlaveDetailMacro1Kt {

    @JvmField
    internal val slaveDetailMacro1: @Composable() () -> Unit =
        @Composable {
            SlaveDetailMacro1()
        }

}
