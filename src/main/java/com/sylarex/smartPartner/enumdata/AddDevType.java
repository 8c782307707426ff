package com.sylarex.smartPartner.enumdata;

/**
 * The blank lines only group related kinds. If ordinal() or values() order is ever stored or
 * compared, reordering or inserting constants changes those values, so new kinds are safest
 * appended.
 */
public enum AddDevType {
    ThinkerMini,//迷你主机
    Thinker,    //普通主机
    ThinkerPro,    //双通道网关
    ThinkerBle,    //ble配网mesh
    Thinker485,    //485网关
    ThinkerMini86,    //86迷你主机

    SmartPI,    //树莓派
    WiFiSocket,    //智能插座
    USWiFiSocket,    //美标
    EUWiFiSocket,    //欧标
    RelayWiFiSocket,    //智能继电器
    WallWiFiSocket,    //墙面插座

    LocationBase,    //组合设备（主设备）
    Camera,    //wifi摄像头
    BgmMusic,    //背景音乐
    DoorBell,    //门铃
    PM25,    //PM2.5
    GasGuard,    //燃气宝
    AcManage,    //空调插卡宝
    ColorBulb,    //智能灯泡
    WiFiCurtain,    //wifi窗帘
    WiFiSwitch,    //wifi开关

    LocationPart,    //组合设备（副设备）
    LightStrip,    //灯带
    MtAirSwitch,    //MT暖风机
    HotelMusicPanel,    //酒店音乐面板
    DimmerSystem,    //灯控系统
    VoicePanel,    // 点读面板
    WiFiDoorLock,//wifi可视贝壳锁
    Extension,   //无线拓展器

    FeedbackSwitch,    //有反馈开关
    FbSocket,    //有反馈插座
    MacroPanel_1,    //灵控面板（1路）
    MacroPanel_4,    //灵控面板（4路）
    Wall_MacroPanel,    //86灵控面板

    IOModel,    //ioModule
    SmartControl,    //智联控制器
    FbCurtain,    //有反馈窗帘
    ACPanel,    //空调面板

    SoundAlarm,    //声光报警器
    DoorSensor,    //门传感器
    MotionSensor,    //人体传感器
    DoorLock,    //door lock
    DoorLockV2,
    RegulateSwitch,    //speed regulating switch 风速调速开关
    SmokeSensor,    //smoke sensor 烟雾传感器
    WaterLeakSensor,    //water-leak sensor 水浸传感器
    ShakeSensor,//震动传感器
    ThiSensor,//湿度传感器
    Manipulator,
    FeedbackSceneSwitch,//反馈场景开关
    ConnectModule,//以太网卡
    CardModule,//RCUCARDMODULE
    RelaySwitch,
    OtherSecurity,//其他安防


    AirCondition,    //空调
    TV,    //电视
    STB,    //机顶盒
    IPTV,    //网络播放器
    Dehumidifier,    //除湿机
    Curtain,    //窗帘
    Fan,    //风扇
    SoundBox,    //功放
    Light,    //灯
    AC_FAN,    //新风

    PROJECTOR,    //投影仪
    AIR_PURIFIER,    //空气净化器
    ONE_KEY,    //一键转遥控器

    GratiaSwitch,    //墙面开关

    OptiLinkSwitch,
    Custom
}
