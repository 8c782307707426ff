/*
 * Derives capability records from the constant names of the SDK's kinds. slaveInfo matches the
 * SlaveType name's prefixes and suffixes, and a few named constants, to count switch roads and
 * scene keys. sylarexInfo copies flags from the SDK's type info. noteList and subDevInfo fetch
 * again from the SDK for the current home on each read, and securityMode asks SecurityHandle for a
 * home's mode.
 */
package com.sylarex.smart.v2.global.extend.gl

import com.gl.DeviceInfo
import com.gl.GatewayChipType
import com.gl.SecurityHandle
import com.gl.HomeInfo
import com.gl.SecurityModeType
import com.gl.SlaveType
import com.gl.SubDevInfo
import com.gl.SylarexType
import com.gl.ThinkerHandle
import com.sylarex.smart.v2.global.curHomeInfo

/**
 * What a kind of paired device has: whether it is a sensor, how many switch roads it reports
 * (switchStateNum) and can be switched (switchCtrlNum), and how many scene keys it has.
 */
class GLSlaveInfo(val isSensor: Boolean, val switchStateNum: Int, val switchCtrlNum: Int, val scenarioNum: Int)

/** A gateway's or Wi-Fi device's kind: whether it is a gateway, has IR, and its gateway details. */
class GLSylarexInfo(val isGateway: Boolean, val isSupportIR: Boolean, val gatewayInfo: GLGatewayInfo?)

/** A gateway's radio and chip. */
class GLGatewayInfo(val isSupportBluetooth: Boolean, val chipType: GatewayChipType?)

/** Number at the end of a kind's name (FB1_3 -> 3), or 0. */
private fun SlaveType.trailingNumber(): Int = name.substringAfterLast('_').toIntOrNull() ?: 0

/** The capabilities of the kind of this paired device. */
val DeviceInfo.slaveInfo: GLSlaveInfo
    get() {
        val type = slaveType
        val name = type.name
        // Any kind whose name ends in _SENSOR counts as a sensor, and so do both door lock kinds.
        val isSensor = name.endsWith("_SENSOR") || type == SlaveType.DOOR_LOCK || type == SlaveType.DOOR_LOCK_V2
        val scenarioNum = when {
            // MACRO_KEY kinds take the number after the last underscore as their key count; a name
            // that does not end in a number gives 0.
            name.startsWith("MACRO_KEY") -> type.trailingNumber()
            name.startsWith("FEEDBACK_SWITCH_WITH_SCENARIO") -> 1
            type == SlaveType.FEEDBACK_SWITCH_4_SCENARIO_2 -> 2
            else -> 0
        }
        val roads = when {
            // Branches are tried from the top, so a name matching one of these prefixes never
            // reaches the constants below. These families take the trailing number but never less
            // than 1, so FB1_3 gives 3 and a name ending in a word gives 1.
            name.startsWith("FB1") || name.startsWith("FBE_LIVE") || name.startsWith("FEEDBACK_SWITCH_WITH_SCENARIO") -> maxOf(type.trailingNumber(), 1)
            type == SlaveType.FEEDBACK_SWITCH_4_SCENARIO_2 -> 4
            type == SlaveType.TACT_SWITCH_NEUTRAL_3 -> 3
            type == SlaveType.RELAY || type == SlaveType.RELAY_BETTER || type == SlaveType.RELAYSWITCH ||
                type == SlaveType.FEEDBACK_OUTLET || type == SlaveType.CONNECT_MODULE || type == SlaveType.DIMMER_SWITCH -> 1
            name.startsWith("IO_MODULAR") -> 2
            else -> 0
        }
        // The one road count serves as both the reported and the switchable count.
        return GLSlaveInfo(isSensor, roads, roads, scenarioNum)
    }

/** The kind of this gateway or Wi-Fi device. */
val DeviceInfo.sylarexInfo: GLSylarexInfo
    get() {
        // Null type info, or an isHost that is not exactly true, makes the device a non-gateway
        // with no IR and no gateway details.
        val info = sylarexTypeInfo
        val isGateway = info?.isHost == true
        // Every gateway except the WIFI_LOCK kind is marked as having Bluetooth, and its chip type
        // is left null.
        return GLSylarexInfo(
            isGateway,
            info?.isSupportIR == true,
            if (isGateway) GLGatewayInfo(sylarexType != SylarexType.WIFI_LOCK, null) else null
        )
    }

/** The road labels of this switch (road 1 first). */
val DeviceInfo.noteList: ArrayList<String>
    get() = ThinkerHandle().getSwitchNoteList(curHomeInfo.homeId, deviceId)

/** This paired device as the host keeps it (its sub id, kind, labels...). */
val DeviceInfo.subDevInfo: SubDevInfo
    get() = SubDevInfo(subId, mainType, subType, 0, slaveState.fileId, null, name, ArrayList(noteList), md5, roomId)

/** The home's security mode. */
val HomeInfo.securityMode: SecurityModeType
    get() = SecurityHandle().getSecurityMode(homeId)
