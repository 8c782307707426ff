/*
 * Wraps Toast.makeText for request results. showState turns a StateType into text and picks showOk
 * or showFailed, which differ only in how long the toast stays: short for success, long for
 * failure.
 */
package com.sylarex.smart.v2.global.dialog

import android.content.Context
import android.widget.Toast
import com.gl.StateType
import com.sylarex.smart.v2.R

/** Short toasts for the result of a request. */
object GLToastUtils {

    /** Done for OK; for any other state, the failure and the state's name. */
    fun showState(context: Context, state: StateType) {
        if (state == StateType.OK) {
            showOk(context, context.getString(R.string.text_done))
        } else {
            // Any state other than OK shows the failure text followed by the enum constant's name
            // in brackets.
            showFailed(context, context.getString(R.string.text_state_failed) + " (" + state.name + ")")
        }
    }

    fun showOk(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    fun showFailed(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }
}
