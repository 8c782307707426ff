/*
 * Extension properties on HomeInfo that ask one shared, lazily made HomeHandle for the home's data
 * by homeId. Every read is a fresh SDK query, and nothing is cached here.
 */
package com.sylarex.smart.v2.global.extend.gl

import com.gl.DeviceInfo
import com.gl.HomeHandle
import com.gl.HomeInfo
import com.gl.HomeQuickInfo

private val homeHandle by lazy { HomeHandle() }

/** Whether the logged-in user administers this home. */
val HomeInfo.adminIsMe: Boolean
    get() = homeHandle.getHomeAdminIsMe(homeId)

/** Every device of the home. */
val HomeInfo.deviceListAll: List<DeviceInfo>
    get() = homeHandle.getDeviceListAll(homeId)

/** The gateways of the home. */
val HomeInfo.hostList: List<DeviceInfo>
    get() = homeHandle.getHostList(homeId)

/** The gateway chosen as the home's control center, or null. */
val HomeInfo.ctrlCenterInfo: DeviceInfo?
    get() = if (ctrlCenter.isNullOrEmpty()) null else deviceListAll.firstOrNull { it.md5.equals(ctrlCenter, ignoreCase = true) }

/** The home's favourite devices and scenes. */
val HomeInfo.quickDeviceList: List<HomeQuickInfo>
    get() = homeHandle.getHomeQuickDeviceList(homeId)

/** The devices of the home whose firmware has a newer version. */
val HomeInfo.upgradeAbleDevices: List<DeviceInfo>
    get() = deviceListAll.filter { device ->
        val state = homeHandle.getGLDeviceStateInfo(homeId, device.deviceId)
        // A device counts only when a latest version is known and differs from the current one.
        // Example: latestVer 1.2 with curVer 1.1 is listed, while equal strings or an empty
        // latestVer are not.
        !state.latestVer.isNullOrEmpty() && state.latestVer != state.curVer
    }
