/*
 * Starts the add-device guide activity by its class name.
 */
package com.sylarex.smart.v2.view.device.add

import android.content.Context
import android.content.Intent

/** Opens the app's add-a-device guide. */
object DeviceAddTool {
    fun goDeviceAddActivity(ctx: Context) {
        // The class is named by a string, so a missing class shows up only at run time, as an
        // ActivityNotFoundException.
        ctx.startActivity(Intent().setClassName(ctx, "com.sylarex.smartPartner.activity.device.addGuide.DeviceAddMainActivity"))
    }
}
