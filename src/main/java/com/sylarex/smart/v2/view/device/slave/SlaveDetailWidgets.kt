/*
 * Gives the slave detail page its building blocks: small icon, switch and row composables, a way
 * to start a screen with int extras, and the icon and title of each setting type. SlaveViewGroups
 * takes the grouped setting lists and lays them out as cards. It hands row content back to the
 * caller through settingFun or lableCardFun, so it decides only the grouping, who may tap, and
 * which taps open a dialog instead of calling onClick. icon and title are exhaustive over
 * SlaveDetailSettingType, so every new type needs an entry in both.
 */
package com.sylarex.smart.v2.view.device.slave

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ui.GLBackIcon
import com.sylarex.smart.v2.ui.GLTopAppBar
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.listView.GLListSection
import com.sylarex.smart.v2.ui.theme.GLItemSpace
import com.sylarex.smart.v2.view.device.slave.SlaveDetailActivity.SettingItem
import com.sylarex.smart.v2.view.device.slave.ui.SlaveDetailStatus

/** An icon (a drawable) on a small circle of its colour, as at the end of a row that opens something. */
@Composable
fun CircleSVG(src: Int, modifier: Modifier = Modifier, iconColor: Color = LocalContentColor.current) {
    // The circle is 28 dp and filled with the icon colour at 15% alpha, so the 16 dp full-colour
    // icon sits on a pale disc of its own hue. clip comes before background so that the fill takes
    // the circle shape.
    Box(
        modifier = modifier.size(28.dp).clip(CircleShape).background(iconColor.copy(alpha = 0.15f)),
        contentAlignment = Alignment.Center
    ) {
        Icon(painterResource(src), contentDescription = null, tint = iconColor, modifier = Modifier.size(16.dp))
    }
}

/** The on/off switch at the end of a setting row. */
@Composable
fun GLSwitch(checked: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
    // Passes straight through to the Material 3 Switch. The caller owns checked and must change it
    // in onCheckedChange, or the switch will not move.
    Switch(checked = checked, onCheckedChange = onCheckedChange, modifier = modifier, enabled = enabled)
}

/** The extras a screen is opened with. */
class ActivityParams(val intent: Intent) {
    /**
     * Puts an int extra on the wrapped intent; a later call with the same key replaces the value.
     */
    fun intParam(key: String, value: Int) {
        intent.putExtra(key, value)
    }
}

/** Opens the screen T with the extras the block puts. */
inline fun <reified T : Activity> Context.GoToActivity(params: ActivityParams.() -> Unit = {}) {
    // reified lets T::class.java resolve at the call site, which is why the function must be
    // inline.
    val intent = Intent(this, T::class.java)
    // The block runs on the intent before startActivity, so every extra it puts arrives with the
    // new screen.
    ActivityParams(intent).params()
    startActivity(intent)
}

/** The top bar of a page: its title and, with showBack, the back arrow. */
@Composable
fun GLAppBar(title: String, showBack: Boolean) {
    // When showBack is false, the navigation slot still gets a lambda, but that lambda draws
    // nothing.
    GLTopAppBar(title = title, navigationIcon = { if (showBack) GLBackIcon() })
}

/** A card row: startContent on the left, endContent at its end. */
@Composable
fun GLCardTitleRow(
    globalPadding: Boolean = true,
    contentStartPadding: Dp = 0.dp,
    startContent: @Composable () -> Unit,
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    endContent: @Composable RowScope.() -> Unit
) {
    // The row is at least 52 dp tall. When globalPadding holds it gets GLItemSpace on both sides,
    // then contentStartPadding more on the left and 10 dp more on the right. For example, with
    // globalPadding false and contentStartPadding 16 dp, the content starts 16 dp in and ends 10
    // dp from the edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 52.dp)
            .padding(horizontal = if (globalPadding) GLItemSpace else 0.dp, vertical = 8.dp)
            .padding(start = contentStartPadding, end = 10.dp),
        verticalAlignment = verticalAlignment
    ) {
        // The weighted Box takes all the width left after endContent is measured, which pushes
        // endContent to the end of the row.
        Box(modifier = Modifier.weight(1f)) { startContent() }
        endContent()
    }
}

/** An icon and a title beside it. */
@Composable
fun GLRowIconTitle(icon: @Composable () -> Unit, title: CharSequence) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        icon()
        // An AnnotatedString title keeps its styles; any other CharSequence becomes plain text
        // through toString and loses its spans.
        Text(text = title as? AnnotatedString ?: AnnotatedString(title.toString()))
    }
}

/** A drawable, tinted by colorFilter. */
@Composable
fun GLSvg(src: Int, modifier: Modifier = Modifier, colorFilter: ColorFilter? = null) {
    // contentDescription is null, so accessibility services treat the image as decorative.
    Image(painterResource(src), contentDescription = null, modifier = modifier, colorFilter = colorFilter)
}

/** The icon of a setting row. */
@Composable
fun GLSvg(src: SlaveDetailSettingType, modifier: Modifier = Modifier, colorFilter: ColorFilter? = null) {
    // Turns the type into its drawable through the icon property, then draws it with the overload
    // above.
    GLSvg(src.icon, modifier, colorFilter)
}

/** The icon of a setting row of the slave page. */
val SlaveDetailSettingType.icon: Int
    get() = when (this) {
        // The when has no else, so a new SlaveDetailSettingType value will not compile here until
        // it gets an icon; several types share one drawable.
        SlaveDetailSettingType.RECORD -> R.drawable.icon_message_history
        SlaveDetailSettingType.BLE_CTRL_DOORBELL, SlaveDetailSettingType.RINGTONE_SETTING -> R.drawable.icon_doorbell
        SlaveDetailSettingType.SAFE_RC_MODE, SlaveDetailSettingType.SAFE_RC_SAFE_TIP,
        SlaveDetailSettingType.MACRO_PANEL_1_SAFE_MODE -> R.drawable.icon_security_manage
        SlaveDetailSettingType.SAFE_RC_ROAD -> R.drawable.pannel_security_icon
        SlaveDetailSettingType.MACRO_PANEL_ROAD, SlaveDetailSettingType.MACRO_PANEL_4_SAFE_TIP -> R.drawable.icon_4_gang_scene_panel
        SlaveDetailSettingType.MACRO_PANEL_1_SAFE_TIP -> R.drawable.icon_1_gang_scene_panel
        SlaveDetailSettingType.SWITCH_NOTE -> R.drawable.icon_dev_switch
        SlaveDetailSettingType.SWITCH_MACRO -> R.drawable.icon_scene_manage
        SlaveDetailSettingType.CONNECT_MODULE_CLEAR, SlaveDetailSettingType.CLEAR_CONFIG -> R.drawable.delete
        SlaveDetailSettingType.AC_PANEL_BIND_AC -> R.drawable.icon_dev_thermostat
        SlaveDetailSettingType.NOTIFICATION -> R.drawable.notification_icon
        SlaveDetailSettingType.CURTAIN_SET -> R.drawable.icon_dev_curtain
        SlaveDetailSettingType.HELP_MANUAL -> R.drawable.icon_gas_guide
        SlaveDetailSettingType.CALIBRATION -> R.drawable.icon_thi_sensor
        SlaveDetailSettingType.SWITCH_DEFAULT_ON -> R.drawable.poweron_icon
        SlaveDetailSettingType.SWITCH_ROAD_EXCLUSIVE -> R.drawable.icon_multi_ctrl
        SlaveDetailSettingType.NET_LOCK -> R.drawable.icon_dev_lock
        SlaveDetailSettingType.SWITCH_LED_ON -> R.drawable.key_led
        SlaveDetailSettingType.DIMMER_PANEL_MODE, SlaveDetailSettingType.DIMMER_ON_DELAY_TIME,
        SlaveDetailSettingType.DIMMER_OFF_DELAY_TIME -> R.drawable.icon_dev_light
        SlaveDetailSettingType.FIRMWARE_UPDATE -> R.drawable.icon_dev_upgrade
        SlaveDetailSettingType.DIMMER_GROUP -> R.drawable.icon_room_manage
    }

/** The title of a setting row of the slave page, with a space after it for what the row appends. */
val SlaveDetailSettingType.title: String
    @Composable get() = stringResource(
        when (this) {
            SlaveDetailSettingType.RECORD -> R.string.text_device_record
            SlaveDetailSettingType.BLE_CTRL_DOORBELL -> R.string.text_open_for_device
            SlaveDetailSettingType.SAFE_RC_MODE, SlaveDetailSettingType.MACRO_PANEL_1_SAFE_MODE -> R.string.text_use_for_security
            SlaveDetailSettingType.SAFE_RC_SAFE_TIP, SlaveDetailSettingType.MACRO_PANEL_1_SAFE_TIP,
            SlaveDetailSettingType.MACRO_PANEL_4_SAFE_TIP -> R.string.text_security_mode_tip
            SlaveDetailSettingType.SAFE_RC_ROAD, SlaveDetailSettingType.MACRO_PANEL_ROAD -> R.string.text_key
            SlaveDetailSettingType.SWITCH_NOTE -> R.string.text_remark
            SlaveDetailSettingType.CONNECT_MODULE_CLEAR, SlaveDetailSettingType.CLEAR_CONFIG -> R.string.text_clear_configuration
            SlaveDetailSettingType.SWITCH_MACRO -> R.string.text_macro
            SlaveDetailSettingType.RINGTONE_SETTING -> R.string.text_doorbell_ringtone
            SlaveDetailSettingType.AC_PANEL_BIND_AC -> R.string.text_bind_ac
            SlaveDetailSettingType.NOTIFICATION -> R.string.text_notification_setting
            SlaveDetailSettingType.CURTAIN_SET -> R.string.text_curtain_reverse
            SlaveDetailSettingType.HELP_MANUAL -> R.string.text_help_manual
            SlaveDetailSettingType.CALIBRATION -> R.string.text_sensor_calibration
            SlaveDetailSettingType.SWITCH_DEFAULT_ON -> R.string.text_slave_default_state
            SlaveDetailSettingType.SWITCH_ROAD_EXCLUSIVE -> R.string.text_slave_mutually_exclusive
            SlaveDetailSettingType.NET_LOCK -> R.string.text_pairing_setup_lock
            SlaveDetailSettingType.SWITCH_LED_ON -> R.string.text_slave_led_on
            SlaveDetailSettingType.DIMMER_PANEL_MODE -> R.string.text_slave_dimmer_mode
            SlaveDetailSettingType.DIMMER_ON_DELAY_TIME -> R.string.text_dimmer_on_delay_time
            SlaveDetailSettingType.DIMMER_OFF_DELAY_TIME -> R.string.text_dimmer_off_delay_time
            SlaveDetailSettingType.FIRMWARE_UPDATE -> R.string.text_bluetooth_firmware_upgrade
            SlaveDetailSettingType.DIMMER_GROUP -> R.string.text_dimmer_groups_of_light
        }
    ) + " "

/**
 * The slave page under its state: one card a group of setting rows (switch notes, switch macros,
 * switch options, dimmer settings, the other rows), a group left out while empty and a list given
 * twice shown once. The admin gets each row from settingFun and may tap it; others see its label
 * (lableCardFun) and may open only the record and the manual. A switch note row shows the road's
 * note. A tap on the safe-mode row shows rcAlert, and on the door bell row doorBellAlert; any other
 * tap goes to onClick.
 */
@Composable
fun SlaveViewGroups(
    notes: List<Any>,
    isAdmin: Boolean,
    lableCardFun: @Composable (SlaveDetailSettingType) -> Unit,
    settingFun: @Composable (SettingItem) -> Unit,
    rcAlert: @Composable () -> Unit,
    doorBellAlert: @Composable () -> Unit,
    switchNotes: List<SettingItem>,
    dimmers: List<SettingItem>,
    switchOptions: List<SettingItem>,
    switchMacros: List<SettingItem>,
    lightOthers: List<SettingItem>,
    depositLists: List<SettingItem>,
    onClick: (SettingItem) -> Unit
) {
    // alert holds the body of the dialog to show, and null means no dialog. Because it is
    // remembered, it survives recomposition but not leaving the composition.
    val alert = remember { mutableStateOf<(@Composable () -> Unit)?>(null) }
    GLListColumn {
        SlaveDetailStatus()
        // distinct compares lists by content, so two groups with equal items in the same order are
        // shown once, and equal empty groups collapse before the emptiness check drops them. The
        // order of this list, not the order of the parameters, sets the order of the cards on
        // screen.
        for (group in listOf(switchNotes, switchMacros, switchOptions, dimmers, lightOthers, depositLists).distinct()) {
            if (group.isEmpty()) continue
            GLListSection {
                for (item in group) {
                    // Non-admins can tap only the record and manual rows; every other row is still
                    // drawn, but its clickable is disabled.
                    val opens = isAdmin || item.type == SlaveDetailSettingType.RECORD || item.type == SlaveDetailSettingType.HELP_MANUAL
                    Row(
                        modifier = Modifier.clickable(enabled = opens) {
                            // These two types open a dialog inside this composable and never reach
                            // onClick; every other type goes only to onClick.
                            when (item.type) {
                                SlaveDetailSettingType.SAFE_RC_MODE -> alert.value = rcAlert
                                SlaveDetailSettingType.BLE_CTRL_DOORBELL -> alert.value = doorBellAlert
                                else -> onClick(item)
                            }
                        },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(modifier = Modifier.weight(1f)) {
                            // Admins get the full row content from the caller, while everyone else
                            // gets only the label for the type.
                            if (isAdmin) settingFun(item) else lableCardFun(item.type)
                        }
                        if (item.type == SlaveDetailSettingType.SWITCH_NOTE) {
                            // road is 1-based, so road 1 reads notes[0]. A road of 0, or one past
                            // the end of the list, makes getOrNull return null, which shows as an
                            // empty string. Any note object is shown through toString.
                            Text(text = notes.getOrNull(item.road - 1)?.toString() ?: "", modifier = Modifier.padding(end = 16.dp))
                        }
                    }
                }
            }
        }
    }
    // The dialog is composed after the list whenever alert is set. Dismissing it and pressing its
    // OK button both clear alert, which removes the dialog on the next recomposition.
    alert.value?.let { content ->
        AlertDialog(
            onDismissRequest = { alert.value = null },
            confirmButton = { TextButton(onClick = { alert.value = null }) { Text(stringResource(R.string.text_ok)) } },
            text = content
        )
    }
}
