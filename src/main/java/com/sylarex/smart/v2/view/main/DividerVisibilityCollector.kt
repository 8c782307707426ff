package com.sylarex.smart.v2.view.main

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class DividerVisibilityCollector<T>(
    private val dividerVisible: MutableState<Boolean>
) : FlowCollector<Int> {
    // The divider is shown once the first visible item is scrolled past its top.
    override suspend fun emit(value: Int) {
        // An offset of zero keeps the divider hidden; any positive offset shows it.
        dividerVisible.value = value > 0
    }
}
