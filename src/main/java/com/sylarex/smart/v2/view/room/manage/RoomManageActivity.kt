/*
 * Lists the current home's rooms and lets the user add, rename or delete them. Each change goes
 * through one RoomHandle with an INSERT, UPDATE or DELETE action. After each one, the local reload
 * rereads the rooms from HomeHandle and sets RESULT_OK, so the calling screen learns that
 * something changed. One input dialog serves both adding and renaming: adding is a flag, and
 * renaming holds the room in editing.
 */
package com.sylarex.smart.v2.view.room.manage

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.GLTopAppBar
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection
import androidx.compose.ui.res.stringResource
import androidx.compose.material.Divider
import androidx.compose.ui.unit.dp
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.gl.ActionFullType
import com.gl.HomeHandle
import com.gl.RoomHandle
import com.gl.RoomInfo
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.ui.dialog.GLInputAlertDialog
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity

/** The rooms of the current home: add one, rename one, delete one. The caller reloads on return. */
class RoomManageActivity : BaseComposeActivity() {
    private val roomHandle = RoomHandle()

    @Composable
    fun MyContent() {
        // Filled once; after that only reload() refills it.
        val rooms = remember { mutableStateListOf(*HomeHandle().getRoomList(curHomeInfo.homeId).toTypedArray()) }
        var editing by remember { mutableStateOf<RoomInfo?>(null) }
        var adding by remember { mutableStateOf(false) }
        // Sets RESULT_OK on every change, so any add, rename or delete reaches the caller even if
        // the user leaves afterwards without doing more.
        fun reload() {
            rooms.clear()
            rooms.addAll(HomeHandle().getRoomList(curHomeInfo.homeId))
            setResult(RESULT_OK)
        }
        GLScaffold(topBar = {
            GLTopAppBar(title = stringResource(R.string.text_home_manage)) {
                IconButton(onClick = { adding = true }) { Icon(imageVector = Icons.Filled.Add, contentDescription = null) }
            }
        }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                if (rooms.isNotEmpty()) {
                    GLListSection {
                        // A tap on a row opens the rename dialog for that room. The delete button
                        // removes the room at once, with no confirmation, and reloads.
                        rooms.toList().forEach { room ->
                            GLListItem(text = room.name, onClick = { editing = room }, endContent = {
                                IconButton(onClick = {
                                    roomHandle.roomSet(curHomeInfo.homeId, ActionFullType.DELETE, room)
                                    reload()
                                }) { Icon(imageVector = Icons.Filled.Delete, contentDescription = null) }
                            })
                            // Dividers go between rows only, and none follows the last room.
                            if (room != rooms.last()) Divider(startIndent = 16.dp)
                        }
                    }
                }
            }
        }
        // The dialog shows while adding or while a room is being edited. room is captured here so
        // that onSubmit can tell the two apart: null means add.
        if (adding || editing != null) {
            val room = editing
            GLInputAlertDialog(
                title = stringResource(R.string.text_remark),
                originalValue = room?.name ?: "",
                onDismiss = { adding = false; editing = null },
                onSubmit = { name ->
                    if (room == null) {
                        // A new room gets the current room count as its order, so with three rooms
                        // it gets order 3.
                        roomHandle.roomSet(curHomeInfo.homeId, ActionFullType.INSERT, RoomInfo(0, name, 0, "", rooms.size))
                    } else {
                        // A rename rebuilds the RoomInfo with the same id, picture, members and
                        // order, and changes only the name.
                        roomHandle.roomSet(curHomeInfo.homeId, ActionFullType.UPDATE, RoomInfo(room.roomId, name, room.mPicId, room.mMembers, room.order))
                    }
                    reload()
                }
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                MyContent()
            }
        }
    }
}
