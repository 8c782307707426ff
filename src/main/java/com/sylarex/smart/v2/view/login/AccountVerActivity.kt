/*
 * Screen that asks for a six-digit verification code sent to an account, checks it with the server
 * and, on success, opens PasswordSetActivity with the account, sign-up flag, code, returned code
 * session and wechatUID. onCreate copies the intent extras into fields before setContent, so
 * MyContent reads them while building the UI. PinView draws a number text field as a row of
 * DigitView slots, each showing one character above an underline. The entered code is Compose
 * state held in MyContent. When the password screen returns RESULT_OK, this activity passes that
 * result and its data back to its own caller and finishes.
 */
package com.sylarex.smart.v2.view.login

import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.dialog.GLToastUtils
import com.sylarex.smart.v2.tool.LoginTool
import com.sylarex.smart.v2.ui.button.GLBottomButton
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity
import com.gl.StateType

class AccountVerActivity : BaseComposeActivity() {
    private var isSignUp: Boolean = false
    /**
     * This default only holds until onCreate, which replaces it with the account extra or an empty
     * string.
     */
    private var account: String = "xxx@email.com"
    private var wechatUID: String = ""

    /**
     * Shows the character at index in pinText, or nothing when the code is shorter; for "123",
     * index 4 is blank. The 1 dp bar below marks the slot even when it is empty.
     */
    @Composable
    private fun DigitView(
        index: Int,
        pinText: String,
        digitColor: Color,
        digitSize: TextUnit,
        containerSize: Dp
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                text = if (index >= pinText.length) "" else pinText[index].toString(),
                modifier = Modifier
                    .width(containerSize),
                color = digitColor,
                fontSize = digitSize,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body1,
            )
            Spacer(modifier = Modifier.height(8.dp))
            Box(
                Modifier
                    .background(color = digitColor)
                    .height(1.dp)
                    .width(containerSize)
            )
        }
    }

    /**
     * containerSize defaults to twice the digit size in dp, so 22.sp gives 44.dp slots. PinView
     * does not limit the length itself: only the first digitCount characters get a slot, so the
     * caller's onPinTextChange must reject longer input.
     */
    @Composable
    fun PinView(
        pinText: String,
        onPinTextChange: (String) -> Unit,
        digitColor: Color = MaterialTheme.colors.onBackground,
        digitSize: TextUnit = 22.sp,
        containerSize: Dp = (digitSize.value * 2).dp,
        digitCount: Int = 6
    ) {
        BasicTextField(
            value = pinText,
            onValueChange = onPinTextChange,
            // The digits are drawn by DigitView instead of the inner text field
            decorationBox = {
                Row(
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Spacers go only between slots, so six slots get five 8 dp gaps.
                    repeat(digitCount) {
                        DigitView(it, pinText, digitColor, digitSize, containerSize)
                        if (it + 1 < digitCount) {
                            Spacer(Modifier.width(8.dp))
                        }
                    }
                }
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
        )
    }

    @Composable
    fun MyContent() {
        val context = LocalContext.current
        // pinCode keeps the typed code across recompositions. enabled blocks repeat taps while a
        // server check is pending.
        var pinCode by remember { mutableStateOf("") }
        var enabled by remember { mutableStateOf(true) }
        val resultLauncher =
            rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) {
                // Only RESULT_OK is forwarded to this activity's caller. Any other result leaves
                // this screen open so the user can retry.
                if (it.resultCode == RESULT_OK) {
                    setResult(RESULT_OK, it.data)
                    finish()
                }
            }

        Scaffold(
            modifier = Modifier.statusBarsPadding(),
            topBar = { ComposableSingletonsAccountVerActivityKt.securityVerifyTopBar(currentComposer, 0) }
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .padding(paddingValues)
                    .verticalScroll(rememberScrollState())
                    .fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = String.format(stringResource(id = R.string.text_verify_code_has_send_to_x), account),
                    modifier = Modifier
                        .width(320.dp)
                        .padding(top = 24.dp),
                    style = MaterialTheme.typography.caption
                )
                Column(
                    modifier = Modifier
                        .padding(top = 52.dp)
                        .sizeIn(maxWidth = 380.dp)
                        .padding(horizontal = 16.dp)
                ) {
                    PinView(
                        pinText = pinCode,
                        onPinTextChange = {
                            if (it.length <= 6) {
                                pinCode = it
                            }
                        }
                    )
                }
                // The button is active only with exactly six characters and no check in flight.
                GLBottomButton(
                    text = stringResource(id = R.string.text_next),
                    modifier = Modifier
                        .width(280.dp)
                        .padding(top = 24.dp),
                    enabled = pinCode.length == 6 && enabled
                ) {
                    // The button is disabled before the server call and enabled again in its
                    // callback whatever the state, so a failed check lets the user try again.
                    enabled = false
                    Global.soLib.userHandleImpl.toServerPinCodeVer(
                        account,
                        pinCode,
                        LoginTool.companyType
                    ) { state, codeSession ->
                        enabled = true
                        // On success, the codeSession from the server travels with the pin to
                        // PasswordSetActivity. It is launched through resultLauncher so that its
                        // result comes back here.
                        if (state == StateType.OK) {
                            val intent = Intent(context, PasswordSetActivity::class.java)
                            intent.putExtra("account", account)
                            intent.putExtra("isSignUp", isSignUp)
                            intent.putExtra("codeSession", codeSession)
                            intent.putExtra("pinCode", pinCode)
                            intent.putExtra("wechatUID", wechatUID)
                            resultLauncher.launch(intent)
                        } else {
                            // Any other state is shown as a toast, and the user stays on this
                            // screen with the code still entered.
                            GLToastUtils.showState(context, state)
                        }
                    }
                }
            }
        }
    }

    /**
     * The preview never runs onCreate, so it renders with the field defaults, including the
     * placeholder account.
     */
    @Preview(showBackground = true)
    @Composable
    private fun MyContent_Preview() {
        AppTheme {
            MyContent()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras are read before setContent so the first composition already uses them. A missing
        // account or wechatUID becomes an empty string, and a missing sign-up flag means false.
        account = intent.getStringExtra("account") ?: ""
        isSignUp = intent.getBooleanExtra("isSignUp", false);

        wechatUID = intent.getStringExtra("wechatUID") ?: "";

        setContent {
            AppTheme {
                MyContent()
            }
        }
    }
}
