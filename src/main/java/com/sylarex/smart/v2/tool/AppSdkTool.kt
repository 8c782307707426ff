/*
 * Records in default shared preferences that the user agreed to the privacy policy, and starts the
 * SDK through Global. These are two separate calls, so the caller decides their order.
 */
package com.sylarex.smart.v2.tool

import android.app.Application
import android.content.Context
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.sylarex.smart.v2.global.Global

/** What the app starts only once the user has agreed to the privacy policy. */
object AppSdkTool {
    private const val KEY_FIRST_AGREE = "ALREADY_FIRST_AGREE"

    /** Remembers that the user agreed, so the privacy notice is not shown again. */
    fun setAlreadyFirstAgree(context: Context) {
        // edit applies the change asynchronously by default, so the flag is written in the
        // background.
        PreferenceManager.getDefaultSharedPreferences(context).edit { putBoolean(KEY_FIRST_AGREE, true) }
    }

    /** Starts the device SDK for the app. */
    fun initAll(context: Context, application: Application) {
        Global.init(application)
    }
}
