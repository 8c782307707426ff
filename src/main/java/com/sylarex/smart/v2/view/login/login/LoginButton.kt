/*
 * Sends one log-in request built from the typed account, password and picture code, and moves the
 * button's progress state through it: Normal before, InProgress while the request is out, then
 * Succeed or Failed. The progress state is remembered for the composition, so it survives
 * recompositions as the typed fields change. On success the account is saved to the default shared
 * preferences and the app moves on to the main screen. On failure the state is shown as a toast
 * and the button resets after a delay.
 */
package com.sylarex.smart.v2.view.login.login

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.gl.StateType
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.dialog.GLToastUtils
import com.sylarex.smart.v2.global.extend.system.isAppAccount
import com.sylarex.smart.v2.tool.LoginTool
import com.sylarex.smart.v2.ui.button.GLBottomProgressButton
import com.sylarex.smart.v2.ui.data.GLProgressType

/**
 * Log-in button of the log-in screen. Enabled for a valid account, a password of 6 to 20
 * characters and the agreement ticked. A successful log-in saves the account (and the password
 * when it is to be remembered) under the keys the screen restores them from, then opens the
 * app's main screen; a log-in that asks for a picture code calls needAuthCode; any other answer
 * shows its error.
 */
@Composable
fun LoginButton(
    account: String,
    password: String,
    imageCode: String,
    isAgree: Boolean,
    isRemember: Boolean,
    needAuthCode: () -> Unit
) {
    val context = LocalContext.current
    val activity = context as? AppCompatActivity
    // Starts at Normal, and the click handler acts only in that state, so a second tap is ignored
    // while a request is out or after a success.
    val progressType = remember { mutableStateOf(GLProgressType.Normal) }

    GLBottomProgressButton(
        modifier = Modifier
            .width(280.dp)
            .padding(top = 16.dp),
        stringResource(id = R.string.text_log_in),
        account.isAppAccount() && password.length in 6..20 && isAgree,
        progressType.value,
        onClick = {
            if (progressType.value != GLProgressType.Normal) return@GLBottomProgressButton
            progressType.value = GLProgressType.InProgress
            LoginTool.toServerUserLogin(
                context = context,
                phoneOrEmail = account,
                pwd = password,
                token = "",
                inviteCode = "",
                imgCode = imageCode,
                onNeedAuthCode = needAuthCode,
                onResult = { state ->
                    if (state == StateType.OK) {
                        progressType.value = GLProgressType.Succeed
                        PreferenceManager.getDefaultSharedPreferences(context).edit {
                            putString("TEMP_LOGIN_ACCOUNT", account)
                            // When the password is not to be remembered, the stored password is
                            // overwritten, so one remembered earlier does not survive this log-in.
                            putString("TEMP_LOGIN_PASSWORD", if (isRemember) password else "")
                        }
                        Global.openLoginAty = false
                        context.startActivity(LoginTool.mainPageIntent(context))
                        // activity is null when the context is not an AppCompatActivity, and then
                        // the log-in screen stays in the back stack under the main screen.
                        activity?.finish()
                    } else {
                        progressType.value = GLProgressType.Failed
                        GLToastUtils.showState(context, state)
                        // After 1200 ms on the main looper the button goes back to Normal, which
                        // lets the click handler accept another try.
                        Handler(Looper.getMainLooper()).postDelayed({
                            progressType.value = GLProgressType.Normal
                        }, 1200)
                    }
                }
            )
        }
    )
}
