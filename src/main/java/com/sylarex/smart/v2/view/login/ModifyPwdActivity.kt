/*
 * Runs a reset-password screen where the user enters an account, asks the backend to send a code
 * to it, and then opens AccountVerActivity. MyContent keeps the account text and a nextEnabled
 * flag in Compose state. The button is active only when the account passes isAppAccount and no
 * send request is pending. When the verification screen returns RESULT_OK, this activity passes
 * that result and its data back to its own caller and finishes.
 */
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package com.sylarex.smart.v2.view.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.dialog.GLToastUtils
import com.sylarex.smart.v2.global.extend.compose.autofill
import com.sylarex.smart.v2.global.extend.system.isAppAccount
import com.sylarex.smart.v2.global.extend.system.isGlPhoneNumber
import com.sylarex.smart.v2.tool.LoginTool
import com.sylarex.smart.v2.ui.button.GLBottomButton
import com.sylarex.smart.v2.ui.modify.GLTextField
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity
import com.gl.AccountType
import com.gl.StateType

class ModifyPwdActivity : BaseComposeActivity() {

    /**
     * Wraps MyContent in AppTheme so the preview uses the same styling as the running screen.
     */
    @Composable
    @Preview(showBackground = true)
    private fun MyContent_Preview() {
        AppTheme {
            MyContent()
        }
    }

    @Composable
    fun MyContent() {
        val context = LocalContext.current
        var account by remember {
            mutableStateOf("")
        }
        // Blocks repeat taps while a send request is pending. It is set false on click and set
        // back to true in the request callback, whatever the outcome.
        var nextEnabled by remember {
            mutableStateOf(true)
        }

        // Only RESULT_OK is passed on. Any other code, including a cancel, leaves this screen open
        // so the user can edit the account and try again.
        val resultLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, result.data)
                finish()
            }
        }

        Scaffold(
            modifier = Modifier.statusBarsPadding(),
            topBar = {
                ComposableSingletonsModifyPwdActivityKt.resetPasswordTopBar(currentComposer, 0)
            },
            content = {
                Column(
                    modifier = Modifier
                        .padding(it)
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The padding comes after sizeIn, so it sits inside the 380dp cap and leaves
                    // the field at most 380 − 2×16 = 348dp wide.
                    Column(
                        modifier = Modifier
                            .padding(top = 48.dp)
                            .sizeIn(maxWidth = 380.dp)
                            .padding(horizontal = 16.dp),
                        verticalArrangement = Arrangement.Top
                    ) {
                        GLTextField(
                            value = account,
                            onValueChange = { account = it.trim() },
                            modifier = Modifier
                                .fillMaxWidth()
                                .autofill(
                                    autofillTypes = listOf(AutofillType.Username),
                                    onFill = { account = it.trim() }
                                ),
                            label = {
                                Text(text = stringResource(id = R.string.text_account))
                            },
                            keyboardOptions = KeyboardOptions.Default.copy(
                                keyboardType = KeyboardType.Ascii
                            )
                        )
                    }
                    val text = stringResource(id = R.string.text_next)
                    // The infix and always evaluates both sides. The button is enabled only when
                    // the account is valid and nextEnabled is true.
                    val enabled = account.isAppAccount() and nextEnabled
                    GLBottomButton(
                        text = text,
                        modifier = Modifier
                            .width(280.dp)
                            .padding(top = 24.dp),
                        enabled = enabled,
                        onClick = {
                            val type = if (account.isGlPhoneNumber()) {
                                // An account that passes isAppAccount is sent as PHONE when
                                // isGlPhoneNumber also matches.
                                AccountType.PHONE
                            } else {
                                // Any other valid account falls back to EMAIL, so the backend gets
                                // exactly one of the two types.
                                AccountType.EMAIL
                            }
                            nextEnabled = false
                            Global.soLib.userHandleImpl.toServerPinCodeSend(
                                type,
                                account.trim(),
                                LoginTool.companyType,
                                LoginTool.languageType,
                                "reset_password",
                            ) {
                                // The flag is reset before the result is checked, so the button
                                // becomes usable again after both success and failure.
                                nextEnabled = true
                                if (it == StateType.OK) {
                                    val intent = Intent(
                                        context,
                                        AccountVerActivity::class.java
                                    )
                                    // The receiving screen must read the same "account" key. The
                                    // value is the trimmed account state at the moment the
                                    // callback runs.
                                    intent.putExtra("account", account)
                                    // The screen is launched through the launcher rather than
                                    // startActivity, so its RESULT_OK can reach the callback
                                    // above.
                                    resultLauncher.launch(intent)
                                } else {
                                    // A non-OK state is shown as a toast and the user stays on
                                    // this screen with the entered account kept.
                                    GLToastUtils.showState(context, it)
                                }
                            }
                        }
                    )
                }
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Installs the Compose content in AppTheme. Until this call the activity has no UI.
        setContent {
            AppTheme {
                MyContent()
            }
        }
    }

}
