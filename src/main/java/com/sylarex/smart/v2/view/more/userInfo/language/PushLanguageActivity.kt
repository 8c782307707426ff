/*
 * Shows a screen for choosing a language from every LanguageType entry and saves the choice to the
 * server. onCreate reads a UserInfo from the "userInfo" intent extra and passes it to MyContent.
 * The selected language lives only in local Compose state until the save button is tapped. Saving
 * writes the choice into that UserInfo and sends an edit request. On OK it requests fresh user
 * info and closes; on any other state it shows a toast and stays open.
 */
package com.sylarex.smart.v2.view.more.userInfo.language

import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewFontScale
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.dialog.GLToastUtils
import com.sylarex.smart.v2.global.extend.gl.text
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.GLTopAppBar
import com.sylarex.smart.v2.ui.button.GLIconButton
import com.sylarex.smart.v2.ui.listView.GLListAccessoryType
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity
import com.gl.LanguageType
import com.gl.StateType
import com.gl.UserInfo

class PushLanguageActivity: BaseComposeActivity() {
    @Composable
    fun MyContent(info: UserInfo?) {
        val context = LocalContext.current
        // Starts from the stored language, or ENGLISH when info is null; taps change only this
        // state, not info.
        var language by remember { mutableStateOf(info?.language ?: LanguageType.ENGLISH)}
        // True while the edit request is pending; it drives the save button's loading indicator.
        var opening by remember { mutableStateOf(false) }
        // English is listed first
        val list = LanguageType.entries.sortedByDescending { it == LanguageType.ENGLISH }
        GLScaffold(
            topBar = {
                GLTopAppBar(title = stringResource(id = R.string.text_push_language)) {
                    GLIconButton(onClick = {
                        info?.let {
                            // This only runs for a non-null info, so in the preview the button
                            // does nothing.
                            opening = true
                            // This sets the passed object itself before the request, so it keeps
                            // the new language even if the server rejects it.
                            it.mLanguage = language
                            Global.soLib.userHandleImpl.toServerUserInfoEdit(
                                info,
                                "normal",
                                "",
                                ""
                            ) { state ->
                                opening = false
                                // On success it asks for fresh user info, ignores its result and
                                // finishes without waiting for it.
                                if (state === StateType.OK) {
                                    Global.soLib.userHandleImpl.toServerUserInfoGet { _, _ ->
                                    }
                                    finish()
                                } else {
                                    // The screen stays open with the selection kept, so the user
                                    // can tap save again.
                                    GLToastUtils.showState(context, state)
                                }
                            }
                        }
                    }, loading = opening) {
                        Image(painter = painterResource(id = R.drawable.if_save), contentDescription = null)
                    }
                }
            })
        {
            GLListColumn(contentPadding = it) {
                GLListSection {
                    list.forEach {
                        GLListItem(
                            text = it.text,
                            accessoryType = if (language == it) GLListAccessoryType.CHECKED else GLListAccessoryType.NONE,
                        ) {
                            // Recomposition then moves the CHECKED accessory to the tapped item.
                            language = it
                        }
                        // This puts dividers only between items, never after the last one.
                        if (it != list.last()) {
                            Divider(startIndent = 16.dp)
                        }
                    }
                }
            }
        }
    }

    @PreviewFontScale
    @PreviewLightDark
    @Composable
    fun MyContent_Preview() {
        AppTheme {
            // A null info means the list shows ENGLISH as selected and save is inert.
            MyContent(null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra, or one of another type, gives null here on both API branches.
        val info = if (Build.VERSION.SDK_INT >= 33) intent.getSerializableExtra("userInfo", UserInfo::class.java) else intent.getSerializableExtra("userInfo") as? UserInfo
        setContent {
            AppTheme {
                MyContent(info)
            }
        }
    }
}
