/*
 * Callable that closes the room menu by writing false into the shared expanded state.
 */
package com.sylarex.smart.v2.view.room

import androidx.compose.runtime.MutableState

internal class CollapseRoomMenu(private val expandedState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        expandedState.value = false
    }
}
