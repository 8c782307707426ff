/*
 * Extension properties that answer questions about a DeviceInfo against curHomeInfo: the room it
 * is in, whether it is the control center, and the home's scenes. Each one asks the SDK again on
 * every read and stores nothing.
 */
package com.sylarex.smart.v2.global.extend.gl

import com.gl.DeviceInfo
import com.gl.HomeHandle
import com.gl.RoomInfo
import com.gl.SylarexType
import com.sylarex.smart.v2.global.curHomeInfo

/**
 * One HomeHandle, made on first use and shared by every read of roomInfo.
 */
private val deviceHomeHandle by lazy { HomeHandle() }

/** The kind of a gateway or Wi-Fi device. */
val DeviceInfo.sylarexType: SylarexType
    get() = mSylarexType

/** The room the device is in (of the current home), or null when it is in none. */
val DeviceInfo.roomInfo: RoomInfo?
    get() = deviceHomeHandle.getRoomList(curHomeInfo.homeId).firstOrNull { it.roomId == roomId }

/** Whether the device is the control center of the current home. */
fun DeviceInfo.isCenterOfHome(): Boolean =
    !curHomeInfo.ctrlCenter.isNullOrEmpty() && curHomeInfo.ctrlCenter.equals(md5, ignoreCase = true)

/** The scenes a host runs: those of the current home. */
val DeviceInfo.macroList: List<com.gl.MacroInfo>
    get() = com.gl.MacroHandle().macroListLoad(curHomeInfo.homeId)
