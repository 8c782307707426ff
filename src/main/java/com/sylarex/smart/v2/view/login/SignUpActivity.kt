/*
 * Shows a sign-up screen where the user enters an email or phone number, accepts the user
 * agreement and privacy policy, and asks the server for a registration verification code. onCreate
 * reads the wechatUID extra before setting SignUpView as content, so the field holds its value
 * before any click can read it. Pressing next disables the button and calls toServerPinCodeSend in
 * "register" mode. When the call returns StateType.OK, AccountVerActivity is launched with the
 * account, an isSignUp flag and wechatUID; any other state is shown as a toast. If
 * AccountVerActivity returns RESULT_OK, its result data is passed back to this activity's caller
 * and this screen finishes.
 */
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package com.sylarex.smart.v2.view.login

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.PreviewFontScale
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp

import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.dialog.GLToastUtils
import com.sylarex.smart.v2.global.extend.compose.autofill
import com.sylarex.smart.v2.global.extend.system.isAppAccount
import com.sylarex.smart.v2.global.extend.system.isGlPhoneNumber
import com.sylarex.smart.v2.tool.LoginTool
import com.sylarex.smart.v2.ui.GLTopAppBar
import com.sylarex.smart.v2.ui.button.GLBottomButton
import com.sylarex.smart.v2.ui.modify.GLTextField
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity
import com.sylarex.smart.v2.view.hotel.ServerHostSetActivity
import com.gl.AccountType
import com.gl.StateType

/**
 * 用户注册界面
 */
class SignUpActivity : BaseComposeActivity(){

    /**
     * Holds the wechatUID intent extra, or an empty string when it is absent. It is passed
     * unchanged to the verification screen.
     */
    var wechatUID = ""

    @Composable
    fun SignUpView(){
        val context = LocalContext.current
        var account by remember { mutableStateOf("") }
        var isAgree by remember { mutableStateOf(false) }
        // Turned off while a code request is in flight so the next button cannot send a second
        // request, and turned back on in the request callback.
        var enabled by remember { mutableStateOf(true) }
        // 注册Activity结果处理器
        val launcher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult()
        ) { result ->
            // 处理返回结果
            if (result.resultCode == RESULT_OK) {
                // Forwards the verification screen's result data so whoever started sign-up
                // receives it. On any other result code this screen stays open and the user can
                // edit the account.
                setResult(RESULT_OK, result.data)
                finish()
            }
        }

        // The settings icon in the top bar opens ServerHostSetActivity with a plain startActivity,
        // so nothing comes back from it.
        Scaffold(
            modifier = Modifier.systemBarsPadding(),
            topBar = {
                GLTopAppBar(
                    stringResource(id = R.string.text_sign_up),
                    0.dp,
                    navigationIcon = {
                        IconButton(
                            onClick = {
                                startActivity(Intent(context, ServerHostSetActivity::class.java))
                            },
                            content = {
                                Icon(painter = painterResource(id = R.drawable.ic_top_setting), contentDescription = null)
                            }
                        )
                    }
                )
            },
            bottomBar = { ComposableSingletonsSignUpActivityKt.debugInfoButton(currentComposer, 0) },
        ) { innerPadding ->
            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
            ){
                // The input column is capped at 380dp and centred by the outer column. Because the
                // 16dp padding comes after sizeIn, it sits inside that cap.
                Column(
                    modifier = Modifier
                        .padding(top = 48.dp)
                        .sizeIn(maxWidth = 380.dp)
                        .padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.Top,
                ) {
                    // Typed and autofilled values are both trimmed on every change, so leading or
                    // trailing spaces never reach account.
                    GLTextField(
                        value = account,
                        onValueChange = { account = it.trim() },
                        modifier = Modifier
                            .fillMaxWidth()
                            .autofill(
                                autofillTypes = listOf(
                                    AutofillType.NewUsername,
                                ),
                                onFill = {account = it.trim() },
                                ),
                        label = {
                            Text(
                                text = stringResource(id = R.string.text_email_or_phone),
                            )
                        },
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Ascii
                        ),
                    )
                }
                // Kotlin's infix and does not short-circuit, so all three checks run. The button
                // is usable only when account passes isAppAccount, the box is checked and no
                // request is pending.
                GLBottomButton(
                    text = stringResource(id = R.string.text_next),
                    modifier = Modifier
                        .width(280.dp)
                        .padding(top = 24.dp),
                    enabled = account.isAppAccount() and isAgree and enabled,
                    onClick = {
                        if (account.length >= 30) {
                            // The length is checked only at click time. For example, a
                            // 29-character account goes on to the request, while a 30-character
                            // one only gets this toast.
                            Toast.makeText(context, R.string.text_account_length_limit_error, Toast.LENGTH_LONG).show()
                        } else {
                            // Anything isGlPhoneNumber rejects is sent as EMAIL, including every
                            // other account that isAppAccount accepted.
                            val accountType = if (account.isGlPhoneNumber()) {
                                AccountType.PHONE
                            } else {
                                AccountType.EMAIL
                            }
                            enabled = false
                            Global.soLib.userHandleImpl.toServerPinCodeSend(
                                accountType = accountType,
                                account = account.trim(),
                                company = LoginTool.companyType,
                                language = LoginTool.languageType,
                                mode = "register",
                            ) {
                                // Re-enabled before the state is checked, so the button works
                                // again after both success and failure.
                                enabled = true
                                if (it == StateType.OK) {
                                    val cc: Class<*> = AccountVerActivity::class.java
                                    val intent = Intent(context, cc)
                                    intent.putExtra("account", account)
                                    intent.putExtra("isSignUp", true)
                                    intent.putExtra("wechatUID", wechatUID)
                                    // Launched through launcher so that a RESULT_OK from the
                                    // verification screen reaches the handler above.
                                    launcher.launch(intent)
                                } else {
                                    GLToastUtils.showState(context, it)
                                }
                            }
                        }
                    }
                )
                // Formats both document names into the agreement template, then colours each name
                // with the theme's primary colour and tags its range so clicks can find it.
                val explainText = buildAnnotatedString {
                    val text = String.format(
                        stringResource(R.string.text_i_agree_to_the_x_and_x),
                        stringResource(R.string.text_user_agreement),
                        stringResource(R.string.text_privacy_policy),
                    )
                    append(text)
                    val colors = MaterialTheme.colors
                    val linkSpan = SpanStyle(color = colors.primary)
                    // indexOf returns the first occurrence of the name in the formatted sentence.
                    // For example, if the user agreement name starts at 11 and is 14 characters
                    // long, its range is 11 to 25 with the end excluded.
                    val tag1Start = text.indexOf(stringResource(R.string.text_user_agreement))
                    val tag1End = tag1Start + stringResource(R.string.text_user_agreement).length
                    val tag2Start = text.indexOf(stringResource(R.string.text_privacy_policy))
                    val tag2End = tag2Start + stringResource(R.string.text_privacy_policy).length
                    addStyle(linkSpan, tag1Start, tag1End)
                    addStyle(linkSpan, tag2Start, tag2End)
                    // Tag "1" marks the user agreement range and tag "2" the privacy policy range.
                    // The click handler below looks them up by these tags.
                    addStringAnnotation("1","",tag1Start,tag1End)
                    addStringAnnotation("2","",tag2Start,tag2End)
                }
                Row(
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .sizeIn(maxWidth = 300.dp)
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Checkbox(
                        checked = isAgree,
                        onCheckedChange = {
                            isAgree = it
                        }
                    )
                    // onClick receives a character offset. getStringAnnotations with that offset
                    // as both start and end returns only the tags whose range covers it, so a tap
                    // outside both names does nothing.
                    ClickableText(
                        text = explainText,
                        modifier = Modifier.fillMaxWidth(),
                        style = MaterialTheme.typography.body1.copy(color = MaterialTheme.colors.onSurface),
                        onClick = {
                            explainText.getStringAnnotations("1",it,it).firstOrNull()?.let {
                                LoginTool.goUserAgreement(context)
                            }
                            explainText.getStringAnnotations("2",it,it).firstOrNull()?.let {
                                LoginTool.goPrivacyPolicy(context)
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Wraps SignUpView in AppTheme and renders it across font scales and in light and dark modes.
     */
    @PreviewFontScale
    @PreviewLightDark
    @Composable
    private fun SignUpView_Preview(){
        AppTheme {
            SignUpView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string, which is what AccountVerActivity then receives
        // as wechatUID.
        wechatUID = intent.getStringExtra("wechatUID") ?: ""
        setContent {
            AppTheme {
                SignUpView()
            }
        }
    }
}
