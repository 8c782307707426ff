/*
 * Lets the user edit a server IP address plus UDP and TCP port strings, then hand them to the
 * native API and close the screen. The three values start from default shared preferences and live
 * in remembered Compose state, so they survive recomposition. Tapping a row raises a flag that
 * shows an input dialog, and a submitted value replaces that field's state. The Done button writes
 * all three back to preferences, builds a ServerInfo from them, passes it to
 * Global.soLib.mApi.setServerInfo and finishes the activity.
 */
package com.sylarex.smart.v2.view.hotel

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Done
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.PreviewFontScale
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.extend.system.isIpv4Address
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.GLTopAppBar
import com.sylarex.smart.v2.ui.dialog.GLInputAlertDialog
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity
import com.gl.ServerInfo

class ServerHostSetActivity : BaseComposeActivity() {

    @Composable
    fun ServerHostView() {
        val context = LocalContext.current

        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // The elvis fallback covers a null stored string, so ip is never null. An empty ip keeps
        // the Done button disabled until an address is entered.
        var ip by remember { mutableStateOf(prefs.getString("TEMP_SERVER_SET_IP", "") ?: "") }
        // Ports are kept as strings so they can be shown and edited as text. They are converted to
        // numbers only when the Done button is pressed.
        var udpPort by remember { mutableStateOf(prefs.getString("TEMP_SERVER_SET_UDP_PORT", "8608") ?: "8608") }
        var tcpPort by remember { mutableStateOf(prefs.getString("TEMP_SERVER_SET_TCP_PORT", "8618") ?: "8618") }

        // Each flag controls one dialog and is reset only by that dialog's onDismiss.
        var isShowInputIp by remember { mutableStateOf(false) }
        var isShowInputUdp by remember { mutableStateOf(false) }
        var isShowInputTcp by remember { mutableStateOf(false) }

        GLScaffold(
            topBar = {
                GLTopAppBar(
                    title = "Set Host Info",
                    endActionNode = {
                        IconButton(
                            onClick = {
                                prefs.edit {
                                    // Saving before calling setServerInfo means the next opening
                                    // of this screen shows the values just applied. For the
                                    // ServerInfo built next, toShort keeps only the low 16 bits,
                                    // so a port of 40000 becomes -25536.
                                    putString("TEMP_SERVER_SET_IP", ip)
                                    putString("TEMP_SERVER_SET_UDP_PORT", udpPort)
                                    putString("TEMP_SERVER_SET_TCP_PORT", tcpPort)
                                }
                                val server = ServerInfo(ip, udpPort.toInt().toShort(), tcpPort.toInt().toShort())
                                Global.soLib.mApi.setServerInfo(server)
                                finish()
                            },
                            enabled = ip.isNotEmpty()
                        ) {
                            Icon(Icons.Rounded.Done, contentDescription = null)
                        }
                    }
                )
            }
        ) {
            // Passing the scaffold's padding keeps the list clear of the top bar.
            GLListColumn(contentPadding = it) {
                GLListSection {
                    GLListItem(
                        text = "IP",
                        value = ip,
                        onClick = {
                            isShowInputIp = true
                        }
                    )
                    // startIndent of 16.dp starts the divider 16.dp in from the start edge.
                    Divider(startIndent = 16.dp)
                    GLListItem(
                        text = "UDP Port",
                        value = udpPort,
                        onClick = {
                            isShowInputUdp = true
                        }
                    )
                    Divider(startIndent = 16.dp)
                    GLListItem(
                        text = "TCP Port",
                        value = tcpPort,
                        onClick = {
                            isShowInputTcp = true
                        }
                    )
                }
            }
        }

        // 输入ip地址的弹窗
        if (isShowInputIp) {
            // The current ip seeds the dialog. Only text that passes isIpv4Address counts as valid
            // here, and onSubmit stores the new value in ip.
            GLInputAlertDialog(
                title = "IP",
                originalValue = ip,
                onDismiss = {
                    isShowInputIp = false
                },
                isValid = { newValue ->
                    newValue.isIpv4Address()
                },
                onSubmit = {
                    ip = it
                }
            )
        }

        // 输入udp端口的弹窗
        if (isShowInputUdp) {
            // Non-numeric text maps to 0 and fails the check. "1" also fails and "2" passes. No
            // upper limit is checked, so "70000" is accepted.
            GLInputAlertDialog(
                title = "UDP Port",
                originalValue = udpPort,
                onDismiss = {
                    isShowInputUdp = false
                },
                isValid = { newValue ->
                    (newValue.toIntOrNull() ?: 0) > 1
                },
                onSubmit = {
                    udpPort = it
                }
            )
        }

        // 输入tcp端口的弹窗
        if (isShowInputTcp) {
            // Uses the same port rule as the UDP dialog, but writes its result to tcpPort.
            GLInputAlertDialog(
                title = "TCP Port",
                originalValue = tcpPort,
                onDismiss = {
                    isShowInputTcp = false
                },
                isValid = { newValue ->
                    (newValue.toIntOrNull() ?: 0) > 1
                },
                onSubmit = {
                    tcpPort = it
                }
            )
        }
    }

    /**
     * The preview calls the real view, so it also reads the device's default shared preferences.
     */
    @Composable
    @PreviewLightDark
    @PreviewFontScale
    fun ServerHostView_Preview() {
        AppTheme {
            ServerHostView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The whole screen is ServerHostView wrapped in AppTheme, with no other content.
        setContent {
            AppTheme {
                ServerHostView()
            }
        }
    }
}
