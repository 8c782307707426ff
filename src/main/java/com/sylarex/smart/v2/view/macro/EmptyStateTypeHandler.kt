/*
 * A StateType callback that ignores every state it receives.
 */
package com.sylarex.smart.v2.view.macro

import com.gl.StateType

internal object EmptyStateTypeHandler : (StateType) -> Unit {
    override fun invoke(state: StateType) = Unit
}
