/*
 * Keeps at most one spinner dialog in a shared field. showRequesting dismisses the earlier one
 * before building a new Dialog around a bare ProgressBar, and dismiss closes it only while it
 * shows and then forgets it. A touch outside never closes it.
 */
package com.sylarex.smart.v2.global.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** The one spinner dialog shown while a request runs. */
object ProgressDialogUtils {
    private var dialog: Dialog? = null

    /** Shows the spinner (closing any earlier one); cancelable lets Back close it. */
    fun showRequesting(context: Context, cancelable: Boolean = false) {
        dismiss()
        dialog = Dialog(context).apply {
            setContentView(ProgressBar(context))
            setCancelable(cancelable)
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    fun dismiss() {
        dialog?.let { if (it.isShowing) it.dismiss() }
        dialog = null
    }
}
