/*
 * Holds the scene being edited as compose state: the loaded MacroFullInfo, its name, and its
 * actions in order. load copies a stored scene in, while a new scene keeps a null macroFullInfo,
 * an empty name and no actions.
 */
package com.sylarex.smart.v2.viewModel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import com.gl.ActionInfo
import com.gl.MacroFullInfo

/** The scene being created or edited: its name and its ordered actions. */
class ScenarioInfoViewModel : ViewModel() {
    /** The scene as loaded, null for a new one. */
    var macroFullInfo: MacroFullInfo? = null
        private set
    val name = mutableStateOf("")
    val actions: SnapshotStateList<ActionInfo> = mutableStateListOf()

    /** Starts editing a stored scene. */
    fun load(info: MacroFullInfo) {
        macroFullInfo = info
        // A null name becomes empty and null actions become an empty list, so the screen never
        // sees null.
        name.value = info.name ?: ""
        actions.clear()
        actions.addAll(info.actions ?: emptyList())
    }
}
