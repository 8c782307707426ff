package com.sylarex.smart.v2.view.device.slave.ui

/**
 * Ordinals follow declaration order; inserting a state mid-list renumbers later ones.
 */
enum class SlaveDetailStateType {
    HOST,// 主机
    TYPE,// 设备类型
    VERSION,// 版本号
    ONLINE,// 上下线
    DOOR_LOCK_STATE,// 门锁状态
    RELAY_BATTERY,// 中继电池电量
    SENSOR_BATTERY,// 传感器电池电量
    DOOR_LOCK_BATTERY,// 门锁电池电量
    BLE_RC_BATTERY// 蓝牙遥控电池电量
}
