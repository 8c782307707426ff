package com.sylarex.smart.v2.view.device.slave

import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * NoteListUpdate 回调 Lambda
 * 用 SnapshotStateList 驱动 Compose 刷新
 */
internal class SlaveDetailViewNoteListUpdater(
    private val noteList: SnapshotStateList<String>
) : (ArrayList<String>) -> Unit {
    override fun invoke(it: ArrayList<String>) {
        // Clearing first replaces the list instead of appending to it; duplicates in the input are
        // kept.
        noteList.clear()
        noteList.addAll(it)
    }
}
