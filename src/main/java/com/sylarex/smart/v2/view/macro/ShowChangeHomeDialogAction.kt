/*
 * Wraps showChangeHomeDialog for a fixed context as a reusable click callback.
 */
package com.sylarex.smart.v2.view.macro

import android.content.Context

internal class ShowChangeHomeDialogAction(
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        showChangeHomeDialog(context)
    }
}
