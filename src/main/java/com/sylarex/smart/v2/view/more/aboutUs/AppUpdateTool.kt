/*
 * Sends the user to this app's store page when isHaveUserUpdate is true or when the check was
 * started by hand. In every other case, check does nothing.
 */
package com.sylarex.smart.v2.view.more.aboutUs

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * App updates come from the app store. isHaveUserUpdate says a newer version was found; check
 * opens the app's store page when there is one, or when the user asked for it.
 */
object AppUpdateTool {
    var isHaveUserUpdate = false

    fun check(context: Context, isManualChecked: Boolean) {
        if (!isHaveUserUpdate && !isManualChecked) return
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application
        // context, start the store page.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // no app store on this phone
        }
    }
}
