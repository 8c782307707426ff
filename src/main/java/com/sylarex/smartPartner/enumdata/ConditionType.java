package com.sylarex.smartPartner.enumdata;

/**
 * 触发条件类型
 */

public enum  ConditionType {
    /**
     * Same names as in ConditionDevType, but declared in a different order.
     */
    DOOR_SINER,    //门磁
    IR_SINER,    //红外
    SWITCH,    //智能开关
    RC_REMOTE,    //遥控器
    SCENE_PANNEL,    //场景面板
    RF315,    //射频
    TIMER,    //定时器
    VALID_TIME,    //时间段
    HUMANDTEM
}
