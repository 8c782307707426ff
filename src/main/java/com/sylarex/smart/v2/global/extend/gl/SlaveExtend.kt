/*
 * Extension properties for paired devices, built on one shared HomeHandle and curHomeInfo: the
 * kind, the last state, the host and the icons. Each one asks the SDK again on every read. A kind
 * the SDK does not know becomes the first SlaveType constant. hostInfo reads slaveState and the
 * home's whole device list on each access.
 */
package com.sylarex.smart.v2.global.extend.gl

import com.gl.DeviceInfo
import com.gl.DeviceMainType
import com.gl.HomeHandle
import com.gl.SlaveStateInfo
import com.gl.SlaveType
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smartPartner.activity.device.SlaveNameUtils

/**
 * Made on first use and shared by slaveType and slaveState.
 */
private val slaveHomeHandle by lazy { HomeHandle() }

/** The kind of a device paired to a host. */
val DeviceInfo.slaveType: SlaveType
    get() = slaveHomeHandle.getSlaveType(subType) ?: SlaveType.values()[0]

/** The last state of a device paired to a host (of the current home). */
val DeviceInfo.slaveState: SlaveStateInfo
    get() = slaveHomeHandle.getSlaveState(curHomeInfo.homeId, deviceId)

/** The host a paired device hangs on, or null. */
val DeviceInfo.hostInfo: DeviceInfo?
    get() = curHomeInfo.deviceListAll.firstOrNull { it.deviceId == slaveState.hostDeviceId }

/** The device's icon. */
val DeviceInfo.icon: Int
    get() = if (mainType == DeviceMainType.SLAVE) SlaveNameUtils.getSlaveIcon(slaveType) else R.drawable.device_icon_unknown

/** The name of the kind of slave. */
val SlaveType.typeName: Int
    get() = SlaveNameUtils.getSlaveNameRes(this)

/** The picture of the kind of slave on its page. */
val SlaveType.detailImg: Int
    get() = SlaveNameUtils.getSlaveIcon(this)
