/*
 * Edits one delay value as free text and returns it to the caller as an activity result. The text
 * starts from the caller's value and is parsed on each recomposition. The done button is enabled
 * only while the parsed value passes the range and step rule. Pressing it puts the parsed number
 * back under the same extra key and closes the screen.
 */
package com.sylarex.smart.v2.view.device.slave.dimmer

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
import android.content.Intent
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import com.sylarex.smart.v2.ui.modify.GLTextField
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity

/**
 * Sets a dimmer's delay in seconds (half-second steps, 0 to 60), starting from "TIME"; done hands
 * the new value back as "TIME".
 */
class DimmerDelaySetActivity : BaseComposeActivity() {

    @Composable
    fun MyContent() {
        // Starts from the Double's own toString, so an absent extra shows "0.0" and 1.5 shows
        // "1.5".
        var text by remember { mutableStateOf(intent.getDoubleExtra("TIME", 0.0).toString()) }
        // Null for text that is not a number, such as "abc" or "1,5".
        val value = text.toDoubleOrNull()
        // Valid means 0 to 60 inclusive and a whole number of halves. 2.5 doubles to 5.0, and 5.0
        // % 1.0 is 0.0, so it passes. 2.3 doubles to about 4.6 and fails, and 61 fails the range.
        val valid = value != null && value in 0.0..60.0 && (value * 2) % 1.0 == 0.0
        GLScaffold(topBar = {
            GLTopAppBar(title = stringResource(R.string.text_dimmer_on_delay_time)) {
                // Reachable only when valid, so value is non-null here; the result goes back under
                // the same "TIME" key with RESULT_OK.
                IconButton(enabled = valid, onClick = {
                    setResult(RESULT_OK, Intent().putExtra("TIME", value ?: 0.0))
                    finish()
                }) { Icon(imageVector = Icons.Filled.Done, contentDescription = null) }
            }
        }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                // Every keystroke updates text and so re-runs the parse and the validity check;
                // invalid text stays editable, and only done is blocked.
                GLTextField(
                    value = text,
                    onValueChange = { text = it },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    label = { Text(text = stringResource(R.string.text_second_short)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
                )
            }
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
