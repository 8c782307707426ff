/*
 * Lists every timezone option with the current time in that zone and, when one is tapped, sends
 * its GMT offset as signed minutes to the current device. The offset string is parsed into
 * minutes, and then one of two request paths is chosen by device type. Wi-Fi lock devices use
 * LowEnergyHelper. Other devices use the device handle's timezone action. Both paths show a
 * progress dialog before the request, dismiss it in the callback, and show a state toast on
 * failure. The home and device ids are read from curHomeInfo and curDeviceInfo when the item is
 * tapped.
 */
package com.sylarex.smart.v2.view.device.sylarex.setting.timezone

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.curDeviceInfo
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.dialog.GLToastUtils
import com.sylarex.smart.v2.global.dialog.ProgressDialogUtils
import com.sylarex.smart.v2.global.extend.gl.sylarexType
import com.gl.LowEnergyHelper
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListLazyColumn
import com.sylarex.smart.v2.ui.listView.GLListSection
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity
import com.gl.ActionFullType
import com.gl.SylarexType
import com.gl.StateType
import com.gl.TimezoneAction
import com.gl.TimezoneActionInfo
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.text.DateFormat
import java.util.TimeZone

class TimezoneActivity : BaseComposeActivity() {
    /**
     * The list shows entries in the order returned by values().
     */
    private var timezones = TimezoneType.values()

    @Preview(showBackground = true)
    @Composable
    private fun MyContent_Preview() {
        AppTheme {
            MyContent()
        }
    }

    @Composable
    fun MyContent() {
        val context = LocalContext.current

        GLScaffold(
            title = {
                Text(stringResource(R.string.rg_timezone))
            },
        ) { paddingValues ->
            GLListLazyColumn(
                contentPadding = paddingValues
            ) {
                // Each timezone becomes its own section holding a single clickable item.
                items(timezones) { timezone ->
                    GLListSection {
                        // The time is formatted when the item is composed, so the displayed clock
                        // does not tick while the screen stays open.
                        val formatter = DateFormat.getTimeInstance(DateFormat.SHORT)
                        // For an offSet such as "+8:00", the zone ID becomes "GMT+8:00".
                        formatter.timeZone = TimeZone.getTimeZone("GMT" + timezone.offSet)
                        val date = formatter.format(System.currentTimeMillis())
                        GLListItem(
                            stringResource(timezone.typeName),
                            desc = "$date - GMT${timezone.offSet}",
                            onClick = {
                                val offSet = timezone.offSet
                                val mode: String
                                val min: String
                                // Offset is "+H:MM" or "+HH:MM"; convert it to signed minutes
                                if (offSet.length == 5) {
                                    // For the five-character form "+8:00", the hour is "8" and the
                                    // minutes are "00", giving 8*60+0 = 480.
                                    mode = offSet.substring(1, 2)
                                    min = offSet.substring(3, 5)
                                } else {
                                    // For the six-character form "+05:30", the hour is "05" and
                                    // the minutes are "30", giving 5*60+30 = 330.
                                    mode = offSet.substring(1, 3)
                                    min = offSet.substring(4, 6)
                                }
                                val minutes = (mode.toInt() * 60) + min.toInt().toByte()
                                val timeZone: Short = (if (offSet.contains("+")) {
                                    // The sign is taken only from whether a '+' is present, so
                                    // "-03:30" gives 210 before negation and -210 after it.
                                    minutes
                                } else {
                                    -minutes
                                }).toShort()
                                ProgressDialogUtils.showRequesting(context)
                                if (curDeviceInfo.sylarexType == SylarexType.WIFI_LOCK) {
                                    // Wi-Fi locks receive the signed minutes as an Int through an
                                    // UPDATE action rather than the TimezoneActionInfo path.
                                    LowEnergyHelper.share().toTimeZoneSet(
                                        curHomeInfo.homeId,
                                        curDeviceInfo.deviceId,
                                        ActionFullType.UPDATE,
                                        timeZone.toInt()
                                    ) { state, _, _, _, _ ->
                                        ProgressDialogUtils.dismiss()
                                        // On success the activity stays open until the user
                                        // confirms the note dialog, whose OK button calls
                                        // finish().
                                        if (state == StateType.OK) {
                                            val builder = MaterialAlertDialogBuilder(
                                                context,
                                                R.style.MaterialAlertDialog_rounded
                                            ).setMessage(R.string.wifi_lock_detail_timezone_sync_note)
                                            builder.setPositiveButton(
                                                R.string.text_ok
                                            ) { _, _ ->
                                                finish()
                                            }
                                            // The dialog is built with the rounded style and shown
                                            // from inside the request callback.
                                            builder.create().show()
                                        } else {
                                            // Any non-OK state is passed to GLToastUtils, which
                                            // picks the message from the state.
                                            GLToastUtils.showState(context, state)
                                        }
                                    }
                                } else {
                                    // Other device types receive a SET action carrying the signed
                                    // minutes as a Short, with 0 in the last field.
                                    val info = TimezoneActionInfo(
                                        curHomeInfo.homeId,
                                        curDeviceInfo.deviceId,
                                        TimezoneAction.TIMEZONE_ACTION_SET,
                                        timeZone,
                                        0.toShort()
                                    )
                                    // The returned TimezoneActionInfo is not read; only the state
                                    // decides the outcome.
                                    Global.soLib.deviceHandleImpl.devTimezoneAction(info) { stateType: StateType, timezoneActionInfo: TimezoneActionInfo? ->
                                        ProgressDialogUtils.dismiss()
                                        if (stateType == StateType.OK) {
                                            // Unlike the Wi-Fi lock path, success closes the
                                            // screen immediately without a confirmation.
                                            finish()
                                        } else {
                                            GLToastUtils.showState(context, stateType)
                                        }
                                    }
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen uses the same AppTheme-wrapped MyContent as the preview, so the preview
        // matches the running UI.
        setContent {
            AppTheme {
                MyContent()
            }
        }
    }
}
