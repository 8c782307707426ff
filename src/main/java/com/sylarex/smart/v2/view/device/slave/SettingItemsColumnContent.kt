/*
 * Renders a slave device's settings list as Compose content, turning each SettingItem in
 * otherSettingList into a row, a switch, an image or a tip, chosen by its type. The class only
 * holds the state objects passed in by SlaveDetailActivity, and invoke reads them during
 * composition, so changes to the snapshot lists and mutable states recompose the rows. Click
 * handlers are action objects built from activity, context and the state they act on, and several
 * are remembered so recompositions reuse one instance. Rows that need confirmation keep a local
 * flag that controls an AlertDialog, and the row's action and the dialog's actions share that
 * flag. A divider follows every item except the last.
 */
package com.sylarex.smart.v2.view.device.slave

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.gl.MacroPanelInfo
import com.gl.SlaveType
import kotlin.jvm.internal.Ref

/**
 * Holds references to state owned elsewhere and creates none itself, apart from the per-row dialog
 * flags made inside invoke; the four sw/dimmer lists are only passed on to the safe-mode switch
 * row.
 */
class SettingItemsColumnContent(
    private val otherSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>,
    private val adminIsMe: Ref.BooleanRef,
    private val acPanelBindFileId: MutableIntState,
    private val activity: SlaveDetailActivity,
    private val macroPanelInfoList: SnapshotStateList<MacroPanelInfo>,
    private val context: Context,
    private val ctrlDoorbell: MutableState<Boolean>,
    private val slaveType: MutableState<SlaveType>,
    private val safeRCMode: MutableState<Boolean>,
    private val macroPanelSafeMode: MutableState<Boolean>,
    private val swNoteSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>,
    private val swMacroSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>,
    private val swBleSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>,
    private val dimmerSettingList: SnapshotStateList<SlaveDetailActivity.SettingItem>
) {

    /**
     * Called as a composable with a ColumnScope argument, so the rows it emits stack inside the
     * caller's column in list order.
     */
    @Composable
    operator fun invoke(
        GLListSection: ColumnScope
    ) {
        // Reading the SnapshotStateList here subscribes this composition to it, so adding,
        // removing or reordering items redraws the section.
        for (item in otherSettingList) {
            when (item.type) {
                SlaveDetailSettingType.RECORD -> {
                    GLListItem(
                        text = stringResource(R.string.text_device_record),
                        onClick = OpenSlaveRecordAction(activity, context)
                    )
                }

                SlaveDetailSettingType.CALIBRATION -> {
                    // adminIsMe is a plain Ref rather than snapshot state, so a change to it is
                    // reflected only when something else causes this content to recompose.
                    GLListItem(
                        text = stringResource(R.string.text_sensor_calibration),
                        enable = adminIsMe.element,
                        onClick = OpenCalibrationAction(context, activity)
                    )
                }

                SlaveDetailSettingType.RINGTONE_SETTING -> {
                    GLListItem(
                        text = stringResource(R.string.text_doorbell_ringtone),
                        enable = adminIsMe.element,
                        onClick = OpenSirenRingtoneLambda(context, activity)
                    )
                }

                SlaveDetailSettingType.CURTAIN_SET -> {
                    GLListItem(
                        text = stringResource(R.string.text_curtain_reverse),
                        enable = adminIsMe.element,
                        onClick = OpenCurtainReverseLambda(context, activity)
                    )
                }

                SlaveDetailSettingType.NOTIFICATION -> {
                    GLListItem(
                        text = stringResource(
                            R.string.text_notification_setting
                        ),
                        enable = adminIsMe.element,
                        onClick = OpenSlaveNotifyLambda(activity, context)
                    )
                }

                SlaveDetailSettingType.HELP_MANUAL -> {
                    GLListItem(
                        text = stringResource(R.string.text_help_manual),
                        onClick = OpenGasGuardHelpLambda(activity, context)
                    )
                }

                SlaveDetailSettingType.AC_PANEL_BIND_AC -> {
                    // The bind state comes only from whether the file id is zero: 0 shows the
                    // not-bound text, and any other value, such as 7, shows the bound text.
                    GLListItem(
                        text = stringResource(R.string.text_bind_ac),
                        enable = adminIsMe.element,
                        desc = if (acPanelBindFileId.intValue == 0) {
                            stringResource(R.string.text_not_bound)
                        } else {
                            stringResource(R.string.text_bound)
                        },
                        onClick = remember(acPanelBindFileId, activity) {
                            BindAcPanelLambda(
                                activity,
                                acPanelBindFileId
                            )
                        }
                    )
                }

                SlaveDetailSettingType.CONNECT_MODULE_CLEAR -> {
                    // The flag is remembered at this position in composition, so it starts false
                    // whenever this branch first enters composition and is lost when the item
                    // leaves the list.
                    val bShowClearConfig = remember {
                        mutableStateOf(
                            false
                        )
                    }
                    // The dialog exists only while the flag is true; the row's action,
                    // onDismissRequest and both buttons receive this same flag.
                    if (bShowClearConfig.value) {
                        AlertDialog(
                            onDismissRequest = remember(bShowClearConfig) {
                                DismissClearConnectModuleAlertAction(
                                    bShowClearConfig
                                )
                            },
                            confirmButton = { ClearConnectModuleButton(bShowClearConfig) },
                            dismissButton = { ClearConfigDismissButton(bShowClearConfig)() },
                            title = { ComposableSingletonsSlaveDetailActivityKt.clearConnectModuleTitle() }
                        )
                    }
                    GLListItem(
                        text = stringResource(
                            R.string.text_clear_configuration
                        ),
                        enable = adminIsMe.element,
                        onClick = remember(bShowClearConfig) {
                            ShowClearConnectModuleAlertAction(
                                bShowClearConfig
                            )
                        }
                    )
                }

                // Unlike most rows, this one and the CLEAR_CONFIG, RECORD and HELP_MANUAL rows
                // pass no enable argument, so they are not tied to adminIsMe.
                SlaveDetailSettingType.FIRMWARE_UPDATE -> {
                    val firmwareUpgrade = remember { mutableStateOf(false) }
                    if (firmwareUpgrade.value) {
                        AlertDialog(
                            onDismissRequest = remember(firmwareUpgrade) {
                                DismissUpdateAlertAction(
                                    firmwareUpgrade
                                )
                            },
                            confirmButton = { UpdateButton(firmwareUpgrade, activity) },
                            dismissButton = { UpdateAlertDismissButton(firmwareUpgrade)() },
                            title = { ComposableSingletonsSlaveDetailActivityKt.updateNoteTitle() }
                        )
                    }
                    GLListItem(
                        text = stringResource(
                            R.string.text_bluetooth_firmware_upgrade
                        ),
                        onClick = remember(firmwareUpgrade) {
                            ShowUpdateAlertAction(
                                firmwareUpgrade
                            )
                        }
                    )
                }

                // Uses the same dismiss button type as CONNECT_MODULE_CLEAR, but its confirm
                // button also receives activity.
                SlaveDetailSettingType.CLEAR_CONFIG -> {
                    val bShowClearConfig2 = remember { mutableStateOf(false) }
                    if (bShowClearConfig2.value) {
                        AlertDialog(
                            onDismissRequest = remember(bShowClearConfig2) {
                                HideClearConfigAlertAction(
                                    bShowClearConfig2
                                )
                            },
                            confirmButton = { ClearConfigButton(bShowClearConfig2, activity)() },
                            dismissButton = { ClearConfigDismissButton(bShowClearConfig2)() },
                            title = { ComposableSingletonsSlaveDetailActivityKt.clearConfigTitle() }
                        )
                    }
                    GLListItem(
                        text = stringResource(
                            R.string.text_clear_configuration
                        ),
                        onClick = remember(bShowClearConfig2) {
                            ShowClearConfigAlertAction(
                                bShowClearConfig2
                            )
                        }
                    )
                }

                // Renders no click action on the row itself; the trailing switch gets adminIsMe,
                // activity and the ctrlDoorbell state to show and change.
                SlaveDetailSettingType.BLE_CTRL_DOORBELL -> {
                    GLListItem(
                        text = stringResource(
                            R.string.text_use_for_security
                        ),
                        endContent = {
                            DoorbellSwitch(
                                adminIsMe,
                                activity,
                                ctrlDoorbell
                            )()
                        }
                    )
                }

                SlaveDetailSettingType.SAFE_RC_MODE -> {
                    // Security remotes use the safe RC mode, other devices the macro panel safe mode
                    val safeMode =
                        if (slaveType.value == SlaveType.SECURITY_RC || slaveType.value == SlaveType.BLUETOOTH_SECURITY_RC) {
                            safeRCMode.value
                        } else {
                            macroPanelSafeMode.value
                        }
                    // The switch receives the already chosen value plus both mode states and every
                    // setting list, since which state applies depends on slaveType. Reading
                    // slaveType.value above makes a type change recompose this row.
                    GLListItem(
                        text = stringResource(
                            R.string.text_use_for_security
                        ),
                        endContent = {
                            SwitchRowLambda(
                                safeMode,
                                activity,
                                safeRCMode,
                                swNoteSettingList,
                                swMacroSettingList,
                                swBleSettingList,
                                dimmerSettingList,
                                otherSettingList,
                                macroPanelSafeMode,
                                adminIsMe
                            ).content()
                        }
                    )
                }

                SlaveDetailSettingType.SAFE_RC_SAFE_TIP -> {
                    // Decorative only: no content description, so accessibility services skip it;
                    // it fills the width at a fixed 160dp height with 8dp padding.
                    Image(
                        painter = painterResource(
                            R.drawable.icon_remote_show
                        ),
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth().height(160.dp).padding(8.dp)
                    )
                }

                SlaveDetailSettingType.SAFE_RC_ROAD -> {
                    // road is 1-based: the description reads index road - 1 only when the list has
                    // at least road entries. For road 3 with two entries the description is empty;
                    // with four entries it shows entry at index 2. The check passes for road 0, so
                    // a road must be at least 1.
                    GLListItem(
                        text = SlaveTool.safeRCRoadName(item.road),
                        enable = adminIsMe.element,
                        desc = if (macroPanelInfoList.size >= item.road) SlaveTool.macroPanelString(
                            macroPanelInfoList[item.road - 1]
                        ) else "",
                        onClick = OpenMacroRoadLambda(context, item, activity)
                    )
                }

                SlaveDetailSettingType.MACRO_PANEL_ROAD -> {
                    // The label is the character with code road + 64: road 1 gives 65, road 4
                    // gives 68, the fourth letter. The description follows the same 1-based lookup
                    // as SAFE_RC_ROAD.
                    GLListItem(
                        // Roads are labelled A, B, C, ...
                        text = (((item.road + 65) - 1).toChar()).toString(),
                        enable = adminIsMe.element,
                        desc = if (macroPanelInfoList.size >= item.road) SlaveTool.macroPanelString(
                            macroPanelInfoList[item.road - 1]
                        ) else "",
                        onClick = OpenMacroRoadItemLambda(context, item, activity)
                    )
                }

                // Both tip types render their own composables with no arguments, so they depend on
                // no state passed to this class.
                SlaveDetailSettingType.MACRO_PANEL_1_SAFE_TIP -> {
                    SlaveDetailMacro1()
                }

                SlaveDetailSettingType.MACRO_PANEL_4_SAFE_TIP -> {
                    SlaveDetailMacro4()
                }

                else -> {}
            }
            // Compared with equals, so an earlier item equal to the last one also gets no divider.
            // Types matched by the empty else branch emit nothing yet still get a divider, and
            // last() is never reached on an empty list because the loop body does not run.
            if (item != otherSettingList.last()) {
                Divider(startIndent = 16.dp)
            }
        }
    }
}
