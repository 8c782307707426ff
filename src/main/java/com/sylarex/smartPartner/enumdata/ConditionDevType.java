package com.sylarex.smartPartner.enumdata;

public enum  ConditionDevType {
    /**
     * This overlaps ConditionType by name but not by position: SWITCH is ordinal 5 here and 2
     * there, so convert by name, never by ordinal.
     */
    DOOR_SINER,    //门磁
    IR_SINER,    //红外
    SMOKE_SINER,
    WATERLEAK_SINER,
    GAS_GUARD,
    SWITCH,    //智能开关
    SWITCH_PANNEL,    //智能开关
    RC_REMOTE,    //遥控器
    SCENE_PANNEL,    //场景面板
    RF315,    //射频
    WIFI_SOCKET,    //智能插座
    TIMER,    //定时器
    VALID_TIME,    //时间段
    HUMANDTEM,
    LOCATION,
    SHAKE_SENSOR,
    DOOR_LOCK_V2,
    SECURITY_MODE,
    THI_SENSOR,
    CARD_MODULE,
    CONNECT_MODULE,
    RELAY_SWITCH
}
