/*
 * A callable that runs the dismiss callback, then launches RoomManageActivity through the supplied
 * ManagedActivityResultLauncher rather than startActivity, so the caller's registered result
 * callback receives whatever that activity returns.
 */
package com.sylarex.smart.v2.view.room

import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

import com.sylarex.smart.v2.view.room.manage.RoomManageActivity

internal class MainRoomManageAction(
    private val onDismissRequest: () -> Unit,
    private val resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        onDismissRequest()
        resultLauncher.launch(Intent(context, RoomManageActivity::class.java))
    }
}
