/*
 * Renders one editable remark entry per SWITCH_NOTE setting, showing the road's letter and its
 * note from noteList. Tapping an entry opens an input dialog. Submitting writes the text into
 * curDeviceInfo's note list and sends the sub-device info as an UPDATE request. noteList is
 * refreshed only in that request's callback. Items of other types draw nothing but still count for
 * dividers.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.curDeviceInfo
import com.sylarex.smart.v2.global.extend.gl.noteList
import com.sylarex.smart.v2.global.extend.gl.subDevInfo
import com.sylarex.smart.v2.ui.dialog.GLInputAlertDialog
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.gl.ActionFullType
import kotlin.jvm.internal.Ref

class SwitchNoteSection(
    private val swNoteSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>,
    private val noteList: SnapshotStateList<String>,
    private val adminIsMe: Ref.BooleanRef,
    private val activity: SlaveDetailActivity,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        swNoteSettingList.forEach { item ->
            if (item.type == SlaveDetailSettingType.SWITCH_NOTE) {
                // Roads are 1-based and noteList is 0-based, so road 2 reads index 1, and noteList
                // must hold an entry for every road shown.
                val remarks = noteList[item.road - 1]
                // Each entry keeps its own dialog-visibility flag, remembered so it survives
                // recomposition.
                val showRemarkDlg = remember { mutableStateOf(false) }
                // Road 1, 2, 3... is shown as A, B, C...
                val roadLabel: String =
                    "${stringResource(id = R.string.text_remark)} ${(item.road + 64).toChar()}"
                GLListItem(
                    text = roadLabel,
                    desc = remarks,
                    enable = adminIsMe.element,
                    onClick = remember(showRemarkDlg) {
                        SlaveDetailViewShowRemarkInput(showRemarkDlg)
                    }
                )
                if (showRemarkDlg.value) {
                    GLInputAlertDialog(
                        title = stringResource(id = R.string.text_remark),
                        onDismiss = remember(showRemarkDlg) {
                            SlaveDetailViewHideRemarkInput(showRemarkDlg)
                        },
                        originalValue = remarks,
                        onSubmit = remember(item, activity, noteList) {
                            { newName: String ->
                                val newNoteList =
                                    curDeviceInfo.noteList.apply { this[item.road - 1] = newName }
                                // The edited note list becomes mNotes on the sub-device info sent
                                // with the request.
                                val subInfo = curDeviceInfo.subDevInfo.apply {
                                    mNotes = newNoteList
                                }
                                activity.thinkerSubSetReqSub(
                                    subInfo,
                                    ActionFullType.UPDATE
                                ) {
                                    // Clearing and refilling the state list makes every shown
                                    // remark reflect the submitted notes.
                                    noteList.clear()
                                    noteList.addAll(newNoteList)
                                }
                            }
                        }
                    )
                }
            }
            // As in the macro section, no divider follows an item equal to the last one.
            if (item != swNoteSettingList.last()) {
                Divider(startIndent = 16.dp)
            }
        }
    }
}
