/*
 * Shows a delete-account list row that opens a confirmation dialog. Tapping the row sets a
 * remembered flag. While the flag is true, DeleteAccountDialog is composed for the current
 * username. Dismissing clears the flag, and submitting hands control to the caller's onDone.
 */
package com.sylarex.smart.v2.view.more.userInfo.deleteAccount

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource

import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.ui.dialog.DeleteAccountDialog
import com.sylarex.smart.v2.ui.listView.GLListItem

@Composable
fun UserInfoDeleteAccount(onDone: () -> Unit) {
    // The flag is remembered, so it survives recomposition. It starts false again whenever this
    // composable re-enters composition.
    var showDeleteAccount by remember {
        mutableStateOf(false)
    }
    GLListItem(
        text = stringResource(id = R.string.text_delete_account),
        onClick = { showDeleteAccount = true }
    )
    if (showDeleteAccount) {
        DeleteAccountDialog(
            Global.soLib.mApi.curUsername,
            onDismiss = { showDeleteAccount = false },
            onSubmit = onDone
        )
    }
}
