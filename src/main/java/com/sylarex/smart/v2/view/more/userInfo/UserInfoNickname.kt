/*
 * Shows the user's nickname as a list row and lets the user edit it through an input dialog that
 * sends the change to the server. Two remembered flags drive the UI. A tap sets showNicknameDialog
 * to open the dialog. isInProgress swaps the arrow for a progress indicator and disables the row
 * until the server responds. On success the new UserInfo is passed to onChanged; otherwise a toast
 * shows the returned state.
 */
package com.sylarex.smart.v2.view.more.userInfo

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.dialog.GLToastUtils
import com.sylarex.smart.v2.ui.dialog.GLInputAlertDialog
import com.sylarex.smart.v2.ui.listView.GLListAccessoryType
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.gl.StateType
import com.gl.UserInfo

@Composable
fun UserInfoNickname(
    userInfo: UserInfo,
    onChanged: (userInfo: UserInfo) -> Unit,
) {
    val context = LocalContext.current
    var isInProgress = remember { mutableStateOf(false) }
    var showNicknameDialog = remember { mutableStateOf(false) }
    
    GLListItem(
        text = stringResource(R.string.text_nickname),
        value = userInfo.nickname.let {
            if (it.isEmpty()) {
                stringResource(R.string.text_not_set)
            } else {
                it
            }
        },
        accessoryType = if (isInProgress.value) {
            GLListAccessoryType.IN_PROGRESS
        } else {
            GLListAccessoryType.ARROW
        },
        enable = !isInProgress.value,
    ) {
        showNicknameDialog.value = true
    }
    
    if (showNicknameDialog.value == true) {
        // On submit, the code builds a copy of userInfo with only the nickname replaced by the
        // entered text. It then sends that copy with the "normal" type and two empty strings.
        GLInputAlertDialog(
            onDismiss = { showNicknameDialog.value = false },
            title = stringResource(R.string.text_nickname),
            originalValue = userInfo.nickname,
            onSubmit = {
                val newUserInfo = UserInfo(
                    userInfo.account,
                    it,
                    userInfo.imageUrl,
                    userInfo.wxId,
                    userInfo.language
                )
                
                isInProgress.value = true
                Global.soLib.userHandleImpl.toServerUserInfoEdit(
                    newUserInfo,
                    "normal",
                    "",
                    ""
                ) { stateType ->
                    isInProgress.value = false
                    
                    // onChanged receives the locally built object, not data read back from the
                    // server.
                    if (stateType == StateType.OK) {
                        onChanged.invoke(newUserInfo)
                    } else {
                        GLToastUtils.showState(context, stateType)
                    }
                    // This fetch runs after every response, whether it succeeded or failed, and
                    // its result is ignored here.
                    Global.soLib.userHandleImpl.toServerUserInfoGet { _, _ -> }
                }
            },
        )
    }
}
