/*
 * Collects a new password on one screen and submits it to the server, either as a new-account
 * registration or as a password change, depending on how the activity was started. onCreate copies
 * the account, mode flag, code session, pin code and wechatUID from the launching intent into
 * fields before building the Compose content, and MyContent reads those fields only when the done
 * button is pressed. Both server calls share one callback, which re-enables the button. On success
 * that callback hands the account and typed password back to the caller as the activity result and
 * closes the screen.
 */
package com.sylarex.smart.v2.view.login

import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.dialog.GLToastUtils
import com.sylarex.smart.v2.global.extend.system.isGlPhoneNumber
import com.sylarex.smart.v2.tool.LoginTool
import com.sylarex.smart.v2.ui.button.GLBottomButton
import com.sylarex.smart.v2.ui.modify.GLTextField
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity
import com.gl.AccountType
import com.gl.RegisterInfo
import com.gl.StateType

class PasswordSetActivity : BaseComposeActivity() {

    /**
     * Picks the server call: true registers a new account, false changes the password of an
     * existing one. It stays false when the launching intent has no such extra.
     */
    private var isSignUp = false
    private var account = ""
    /**
     * Sent only with the password-change request and ignored when registering.
     */
    private var codeSession = ""
    /**
     * Sent only inside RegisterInfo, so it matters only when registering.
     */
    private var pinCode = ""
    private var wechatUID = ""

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
        // Held with remember rather than rememberSaveable, so the typed text survives
        // recomposition but is lost if the activity is recreated.
        val password = remember {
            mutableStateOf("")
        }
        val passwordVisible = remember {
            mutableStateOf(false)
        }
        // Set to false while a request is in flight so that repeated taps cannot send duplicate
        // requests; only the response callback sets it back to true.
        val enabled = remember {
            mutableStateOf(true)
        }
        Scaffold(modifier = Modifier.statusBarsPadding(),
            topBar = { TopBar(
                rightEnable = false,
            ) }) {
            Column(
                Modifier
                    .padding(it)
                    .verticalScroll(
                        rememberScrollState()
                    ),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Column(
                    Modifier
                        .padding(top = 48.dp)
                        .sizeIn(maxWidth = 380.dp)
                        .padding(horizontal = 16.dp)
                ) {
                    GLTextField(
                        value = password.value,
                        onValueChange = {
                            password.value = it
                        },
                        modifier = Modifier
                            .fillMaxWidth(),
                        label = { ComposableSingletonsPasswordSetActivityKt.passwordLengthLabel(currentComposer, 0) },
                        visualTransformation = if (passwordVisible.value) VisualTransformation.None else
                            PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions.Default.copy(
                            keyboardType = KeyboardType.Ascii
                        ),
                        trailingIcon = {
                            val icon = if (passwordVisible.value) {
                                Icons.Default.Visibility
                            } else {
                                Icons.Default.VisibilityOff
                            }
                            IconButton(onClick = {
                                passwordVisible.value = !passwordVisible.value
                            }) {
                                Icon(imageVector = icon, contentDescription = null)
                            }
                        },
                    )
                }
                // The button is active only while the password has 6 to 20 characters inclusive
                // and no request is pending. For example, 5 characters keeps it disabled, 20
                // enables it and 21 disables it again.
                GLBottomButton(
                    stringResource(id = R.string.text_done),
                    Modifier
                        .width(280.dp)
                        .padding(top = 24.dp),
                    enabled = password.value.length in 6..20 && enabled.value,
                    onClick = {
                        // On success hands account and password back to the caller
                        val resp = { state: StateType ->
                            enabled.value = true
                            if (state == StateType.OK) {
                                // The result extras use the keys "account" and "password", which
                                // the launching screen must read under exactly these names.
                                val intent = Intent()
                                intent.putExtra("account", account)
                                intent.putExtra("password", password.value)
                                setResult(RESULT_OK, intent)
                                finish()
                            } else {
                                // On failure the screen stays open with the typed password kept,
                                // so the user can retry once the callback has re-enabled the
                                // button.
                                GLToastUtils.showState(context, state)
                            }
                        }
                        enabled.value = false
                        if (isSignUp) {
                            // Any account that isGlPhoneNumber rejects is registered as an email
                            // address, so a malformed phone number is sent with the email type.
                            val type = if (account.isGlPhoneNumber()) AccountType.PHONE else AccountType.EMAIL
                            val registerInfo = RegisterInfo(
                                type,
                                account,
                                password.value,
                                pinCode,
                                wechatUID,
                                LoginTool.companyType,
                                LoginTool.languageType
                            )
                            // The request reports its outcome through resp, the same callback used
                            // by the password-change path.
                            Global.soLib.userHandleImpl.toServerUserRegister(registerInfo, resp)
                        } else {
                            // The password-change request carries codeSession, while pinCode and
                            // wechatUID are not sent on this path.
                            Global.soLib.userHandleImpl.toServerUserChangePassword(
                                account,
                                password.value,
                                codeSession,
                                LoginTool.companyType,
                                resp
                            )
                        }
                    }
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing string extras fall back to an empty string, so the fields are never null.
        account = intent.getStringExtra("account") ?: ""
        isSignUp = intent.getBooleanExtra("isSignUp", false)
        codeSession = intent.getStringExtra("codeSession") ?: ""
        pinCode = intent.getStringExtra("pinCode").toString()
        wechatUID = intent.getStringExtra("wechatUID") ?: ""
        // The content is set only after every field has been read from the intent, so MyContent's
        // click handler sees the launched values.
        setContent {
            AppTheme {
                MyContent()
            }
        }
    }
}
