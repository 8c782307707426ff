/*
 * Opens DimmerDelaySetActivity to edit the off delay, using a result launcher shared with the
 * on-delay action.
 */
package com.sylarex.smart.v2.view.device.slave

import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableDoubleState

import com.sylarex.smart.v2.view.device.slave.dimmer.DimmerDelaySetActivity

import kotlin.jvm.internal.Ref
import kotlin.math.abs

internal class SetDimmerOffDelayAction(
    private val isSetDimmerOnDelayTime: Ref.BooleanRef,
    private val activity: SlaveDetailActivity,
    private val delayTimeSetLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val dimmerOffDelayTime: MutableDoubleState,
) : () -> Unit {
    override fun invoke() {
        // The flag is shared with SetDimmerOnDelayAction, which sets it to true. It must be set
        // before launching so it records which delay was asked for.
        isSetDimmerOnDelayTime.element = false
        val intent = Intent(activity, DimmerDelaySetActivity::class.java)
        // abs sends only the size of the value, e.g. a stored -2.5 goes out as TIME 2.5.
        intent.putExtra("TIME", abs(dimmerOffDelayTime.doubleValue))
        delayTimeSetLauncher.launch(intent)
    }
}
