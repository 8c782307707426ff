/*
 * Shows a Compose login screen used in hotel mode, with a top bar, the app icon, account and
 * password fields, and a login button. onCreate first marks the app as hotel mode through
 * ServerInfoTool and then sets MyContent as the content. MyContent keeps both field values as
 * Compose state and passes the current pair to HotelLoginButton on every recomposition. The
 * account field starts from the stored "TEMP_HOTEL_LOGIN_ACCOUNT" preference. In previews,
 * inspection mode skips preferences and the package manager and shows a stock icon instead.
 */
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package com.sylarex.smart.v2.view.hotel

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.tooling.preview.PreviewFontScale
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.preference.PreferenceManager
import com.sylarex.smart.v2.global.extend.compose.autofill
import com.sylarex.smart.v2.tool.serverInfo.ServerInfoTool
import com.sylarex.smart.v2.ui.modify.GLTextField
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity
import com.google.accompanist.drawablepainter.DrawablePainter

/**
 * The back arrow finishes the activity with RESULT_CANCELED, so a caller that started it for a
 * result sees a cancel from that path.
 */
class HotelLoginActivity : BaseComposeActivity() {

    /**
     * The two preview annotations render light, dark and font-scale variants of the same content;
     * the class code itself never calls this function.
     */
    @PreviewLightDark
    @PreviewFontScale
    @Composable
    private fun MyContent_Preview() {
        AppTheme {
            MyContent()
        }
    }

    /**
     * Uses the enclosing activity as this for preferences, applicationInfo and packageManager, so
     * it can only run as a member of a live activity or in preview mode.
     */
    @Composable
    fun MyContent() {
        val context = LocalContext.current
        // True only when rendered by the Compose preview tooling; every activity-dependent call
        // below is guarded by it.
        val inspectionMode = LocalInspectionMode.current
        // The account uses rememberSaveable, so it survives activity recreation; the password
        // below uses plain remember and is empty again after recreation.
        // Outside previews the stored account is read once as the initial value of the field
        // state. A null from preferences becomes "".
        var account = rememberSaveable {
            mutableStateOf(
                if (!inspectionMode) {
                    PreferenceManager.getDefaultSharedPreferences(this)
                        .getString("TEMP_HOTEL_LOGIN_ACCOUNT", "") ?: ""
                } else {
                    ""
                }
            )
        }
        // The value is never trimmed or persisted in this screen.
        var password = remember { mutableStateOf("") }
        Scaffold(
            modifier = Modifier
                .systemBarsPadding(),
            topBar = {
                TopAppBar(
                    title = {},
                    navigationIcon = {
                        IconButton(onClick = {
                            setResult(RESULT_CANCELED)
                            finish()
                        }) {
                            Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = "Back arrow")
                        }
                    },
                    actions = {
                        IconButton(
                            onClick = {
                                val intent = Intent(context, ServerHostSetActivity::class.java)
                                context.startActivity(intent)
                            }
                        ) {
                            Icon(
                                imageVector = Icons.Default.Settings,
                                contentDescription = null
                            )
                        }
                    },
                    backgroundColor = MaterialTheme.colors.background
                )
            },
            bottomBar = {}
        ) {
            // padding(it) applies the scaffold's inner padding so the content starts below the top
            // bar, and verticalScroll keeps the fields reachable when the keyboard or a large font
            // scale leaves too little height.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(it)
                    .verticalScroll(rememberScrollState())
                ,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(60.dp))
                // The preview has no real package manager to load the app icon from, so a vector
                // icon of the same 80 dp size stands in for it.
                if (inspectionMode) {
                    Icon(
                        modifier = Modifier.size(80.dp),
                        imageVector = Icons.Default.AccountCircle,
                        contentDescription = "Icon"
                    )
                } else {
                    Image(
                        modifier = Modifier.size(80.dp),
                        painter = DrawablePainter(applicationInfo.loadIcon(packageManager)),
                        contentDescription = "Icon"
                    )
                }
                Spacer(modifier = Modifier.height(60.dp))
                // sizeIn caps the form at 360 dp on wide screens, and the fields inside fill that
                // width.
                Column(
                    modifier = Modifier
                        .sizeIn(
                            maxWidth = 360.dp
                        )
                        .padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Each edit is trimmed before it is stored, so whitespace typed at either end
                    // is dropped at once. Typing "a b" one key at a time gives "a " trimmed to
                    // "a", then "ab", so an inner space cannot be typed this way.
                    GLTextField(
                        value = account.value,
                        onValueChange = { account.value = it.trim() },
                        modifier = Modifier
                            .fillMaxWidth()
                            .autofill(
                                autofillTypes = listOf(AutofillType.Username),
                                onFill = {
                                    account.value = it.trim()
                                }
                            ),
                        label = { Text(text = "Account") },
                        keyboardOptions = KeyboardOptions.Default.copy(
                            keyboardType = KeyboardType.Ascii
                        )
                    )

                    // Unlike the account, the password is stored exactly as typed or filled,
                    // keeping leading and trailing spaces.
                    GLTextField(
                        value = password.value,
                        onValueChange = { password.value = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .autofill(
                                autofillTypes = listOf(AutofillType.Password),
                                onFill = {
                                    password.value = it
                                }
                            ),
                        label = { Text(text = "Password") },
                        trailingIcon = {
                            if (password.value.isNotEmpty()) {
                                // Shown only while the password is non-empty, so an empty field
                                // has no trailing icon.
                                IconButton(onClick = {
                                    password.value = ""
                                }) {
                                    Icon(
                                        imageVector = Icons.Default.Clear,
                                        contentDescription = "Clear"
                                    )
                                }
                            }
                        },
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Password
                        )
                    )
                }

                // Receives plain values rather than the state objects, so each change to either
                // field recomposes it with the new pair.
                HotelLoginButton(account = account.value, password = password.value)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation, including recreation after a configuration change, and before
        // setContent, so hotel mode is set before any content is composed.
        ServerInfoTool.setIsHotel(this, true)

        setContent {
            AppTheme {
                MyContent()
            }
        }
    }

}
