/*
 * Callable that opens the room menu by writing true into the shared expanded state.
 */
package com.sylarex.smart.v2.view.room

import androidx.compose.runtime.MutableState

internal class ExpandRoomMenu(private val expandedState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        expandedState.value = true
    }
}
