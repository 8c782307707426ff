/*
 * Lets the user turn the safe PIN on or off and, when a PIN is set on API 28 or later, switch
 * fingerprint unlock. The PIN and the biometric flag are read once from SafePinTool into
 * remembered state. Every change is written to SafePinTool first and then copied into that state,
 * so the switches redraw. Turning the PIN on opens a numeric input dialog, and the PIN becomes set
 * only when that dialog submits a valid value.
 */
package com.sylarex.smart.v2.view.more.safePin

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
import android.os.Build
import androidx.compose.material.Switch
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.KeyboardType
import com.sylarex.smart.v2.ui.dialog.GLInputAlertDialog
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity

/**
 * The app's safe PIN: set or clear the PIN asked for when the app opens, and whether a
 * fingerprint may unlock instead (API 28 and later).
 */
class SafePinSettingActivity : BaseComposeActivity() {

    @Composable
    fun MyContent() {
        // The PIN switch is on exactly when this value is non-empty, so it follows the stored PIN
        // and has no flag of its own.
        var pin by remember { mutableStateOf(SafePinTool.getPin(this)) }
        // Turning the PIN off on this screen leaves this flag as it is.
        var bio by remember { mutableStateOf(SafePinTool.getBiometricsUnlock(this)) }
        var showInput by remember { mutableStateOf(false) }
        GLScaffold(topBar = { GLTopAppBar(title = stringResource(R.string.text_safe_pin)) }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                GLListSection {
                    GLListItem(text = stringResource(R.string.text_safe_pin), endContent = {
                        Switch(checked = pin.isNotEmpty(), onCheckedChange = { on ->
                            if (on) {
                                // This only opens the dialog and leaves pin unchanged, so
                                // dismissing without a submit leaves the switch off.
                                showInput = true
                            } else {
                                // Turning off stores an empty PIN, which also hides the
                                // fingerprint row below.
                                SafePinTool.setPin(this@SafePinSettingActivity, "")
                                pin = ""
                            }
                        })
                    })
                    // The fingerprint row needs both a PIN and API 28 (P); below that version it
                    // is never shown.
                    if (pin.isNotEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        Divider(startIndent = 16.dp)
                        GLListItem(text = stringResource(R.string.text_fingerprint_unlock), endContent = {
                            Switch(checked = bio, onCheckedChange = {
                                SafePinTool.setBiometricsUnlock(this@SafePinSettingActivity, it)
                                bio = it
                            })
                        })
                    }
                }
            }
        }
        // isValid accepts only 4 to 6 digits: "1234" and "123456" pass, while "123" (too short),
        // "1234567" (too long) and "12a4" (a letter) fail.
        if (showInput) {
            GLInputAlertDialog(
                title = stringResource(R.string.text_safe_pin),
                onDismiss = { showInput = false },
                onSubmit = {
                    SafePinTool.setPin(this@SafePinSettingActivity, it)
                    pin = it
                },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                isValid = { it.length in 4..6 && it.all(Char::isDigit) }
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
