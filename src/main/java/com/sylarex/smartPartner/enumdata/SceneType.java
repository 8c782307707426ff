package com.sylarex.smartPartner.enumdata;

/**
 * 情景类型
 */
public enum SceneType {
    /**
     * Apart from CUSTOM, each constant names a fixed trigger-and-action preset.
     */
    CUSTOM,             //自定义
    ONE_KEY_ON,         //一键开
    ONE_KEY_OFF,        //一键关
    GO_HOME,            //回家
    LEAVE_HOME,         //离家
    DOOR_OPENED_LIGHT_ON,//开门开灯
    PEOPLE_COME_LIGHT_ON,//人来灯亮
    PEOPLE_LEAVE_LIGHT_OFF, //人离灯灭
    DOOR_OPENED_AC_OFF  //开门关空调
}
