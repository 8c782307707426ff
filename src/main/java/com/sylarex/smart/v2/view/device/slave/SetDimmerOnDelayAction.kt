/*
 * Opens DimmerDelaySetActivity to edit the on delay, using a result launcher shared with the
 * off-delay action.
 */
package com.sylarex.smart.v2.view.device.slave

import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableDoubleState

import com.sylarex.smart.v2.view.device.slave.dimmer.DimmerDelaySetActivity

import kotlin.jvm.internal.Ref
import kotlin.math.abs

internal class SetDimmerOnDelayAction(
    private val isSetDimmerOnDelayTime: Ref.BooleanRef,
    private val context: Context,
    private val delayTimeSetLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val dimmerOnDelayTime: MutableDoubleState,
) : () -> Unit {
    override fun invoke() {
        // Set before launching. SetDimmerOffDelayAction clears this shared flag, so it records
        // which delay the last launch was for.
        isSetDimmerOnDelayTime.element = true
        val intent = Intent(context, DimmerDelaySetActivity::class.java)
        // abs sends only the size of the value, e.g. a stored -1.0 goes out as TIME 1.0.
        intent.putExtra("TIME", abs(dimmerOnDelayTime.doubleValue))
        delayTimeSetLauncher.launch(intent)
    }
}
