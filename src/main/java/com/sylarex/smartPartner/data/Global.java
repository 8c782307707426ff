/*
 * Static fields that carry state between screens with no instance to pass around. They hold the
 * SDK handle soLib, the screen sizes, the company and language defaults, many flags, and the home,
 * room, device, scene, security and camera objects being shown or edited. The lists start as empty
 * ArrayLists and can be iterated at once. The single objects, linkInfos and phoneList start null
 * until something assigns them. Nothing here is final, so any reader sees whatever value was
 * assigned last.
 */
package com.sylarex.smartPartner.data;

import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;

import com.gl.AutoRuleInfo;
import com.gl.CenterLinkInfo;
import com.gl.ColorTempRangeInfo;
import com.gl.CompanyType;
import com.gl.ConditionInfo;
import com.gl.DeviceInfo;
import com.gl.DiscoverDeviceInfo;
import com.gl.DoorLockRecord;
import com.gl.DoorLockTempPasswordSet;
import com.gl.GSMModelInfo;
import com.gl.HomeInfo;
import com.gl.HomeQuickInfo;
import com.gl.KeyInfo;
import com.gl.LanguageType;
import com.gl.LightMultCtrlInfo;
import com.gl.LocationPartState;
import com.gl.MTSStateInfo;
import com.gl.MacroFullInfo;
import com.gl.MacroInfo;
import com.gl.MacroPanelInfo;
import com.gl.MemberInfo;
import com.gl.PlugActRecord;
import com.gl.PlugCycleArmInfo;
import com.gl.PlugCycleArmSetAck;
import com.gl.PlugDelayBack;
import com.gl.PlugTimerActionAckInfo;
import com.gl.PlugTimerInfo;
import com.gl.RecordInfo;
import com.gl.RoomInfo;
import com.gl.SecurityDevInfo;
import com.gl.SecurityModeType;
import com.gl.SirenInfo;
import com.gl.SlaveDurationNotify;
import com.gl.SmartPiTimerAction;
import com.gl.SmartPiTimerFull;
import com.gl.SubRecordInfo;
import com.gl.TempHumInfo;
import com.gl.TimezoneActionInfo;
import com.gl.ActionInfo;
import com.sylarex.smartPartner.activity.device.remoteControl.task.GetKeyListAndIrDataTask;
import com.sylarex.smartPartner.activity.device.thirdDevice.camera.IotcCamera;
import com.sylarex.smartPartner.been.ControlBtnInfo;
import com.sylarex.smartPartner.been.UpdateDevInfo;
import com.sylarex.smartPartner.handle.SoLibFactory;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * State shared by the screens: the device SDK's handles, the home, room and device being shown or
 * edited, and the lists the SDK's answers fill before their broadcast goes out.
 */
public class Global {

    /** An alarm pushed by a device, kept until the user opens it. */
    public static class AlarmInfo {
        /**
         * Both fields are final and set only by the constructor, so an AlarmInfo never changes
         * once it is pushed.
         */
        public final String homeId;
        public final int deviceId;

        public AlarmInfo(String homeId, int deviceId) {
            this.homeId = homeId;
            this.deviceId = deviceId;
        }
    }

    /**
     * Starts null, so anything calling through it needs it assigned first.
     */
    public static SoLibFactory soLib;

    // Screen metrics, measured once at start.
    public static DisplayMetrics METRICS;
    /**
     * These pixel sizes read 0 until they are measured.
     */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    public static int REAL_SCREEN_WIDTH;
    public static int REAL_SCREEN_WIDTH_HALF;
    public static int REAL_SCREEN_HEIGHT;
    public static int STATUS_HEIGHT;
    /**
     * Unlike the sizes above, these two have fixed defaults, 48 and 56, and by their names are in
     * dp rather than pixels.
     */
    public static int HEAD_HEIGHT_DP = 48;
    public static int NAVIGATION_HEIGHT_DP = 56;

    // Cloud IR library of the control being added.
    public static boolean CLOUD_IR_IS_2019;
    /**
     * Read together with CLOUD_IR_IS_2019. Both strings stay null until they are set.
     */
    public static String CLOUD_IR_2019_BASE_URL;
    public static String CLOUD_IR_2019_CTRL_MAC;

    /**
     * These two start with a value rather than null, so a read before any assignment still gets
     * SYLAREX and ENGLISH.
     */
    public static CompanyType companyType = CompanyType.SYLAREX;
    public static LanguageType languageType = LanguageType.ENGLISH;
    public static boolean isHotelSystem;
    /**
     * isOpenLoginAty and openLoginAty are two separate flags despite their similar names, and both
     * start false.
     */
    public static boolean isOpenLoginAty;
    public static boolean openLoginAty;
    public static boolean mDialogActivity;
    public static boolean isFromAddPage;
    public static boolean isReConfig;
    public static boolean isPlayInRoomFragment;
    public static boolean sceneExecuting;

    // Homes, rooms and members.
    public static HomeInfo homeInfo;
    public static HomeInfo editHome;
    /**
     * Not final, so a caller may assign a new list. Anyone holding the old reference would then
     * miss later changes, which clearing and refilling the list would avoid.
     */
    public static List<HomeInfo> homeInfoList = new ArrayList<>();
    public static List<HomeInfo> inviteHomeList = new ArrayList<>();
    public static RoomInfo currentRoom;
    public static RoomInfo editRoom;
    public static List<RoomInfo> rooms = new ArrayList<>();
    public static MemberInfo editMember;
    public static ArrayList<RecordInfo> homeRecordInfos = new ArrayList<>();
    public static List<HomeQuickInfo> homeQuickInfoList = new ArrayList<>();
    public static List<HomeQuickInfo> editHomeQuickInfoList = new ArrayList<>();
    public static List<ControlBtnInfo> controlBtnInfoList = new ArrayList<>();
    /**
     * A Stack, so pop and peek return the alarm pushed last. It starts empty.
     */
    public static Stack<AlarmInfo> alarmList = new Stack<>();

    // Devices.
    public static DeviceInfo deviceInfo;
    public static DeviceInfo controlCenter;
    public static DeviceInfo addSlaveHost;
    public static DeviceInfo addDevThinker;
    public static DeviceInfo addActionDev;
    public static DeviceInfo boundAcPanel;
    public static DeviceInfo bindingSocket;
    public static DeviceInfo editCameraDevInfo;
    public static UpdateDevInfo updateDeviceInfo;
    /**
     * Keyed by int, and get returns false for a key that was never put.
     */
    public static SparseBooleanArray updatingArray = new SparseBooleanArray();
    public static DiscoverDeviceInfo discoverDeviceInfo;
    public static KeyInfo editKeyInfo;
    public static List<GetKeyListAndIrDataTask.CachedKeyList> dbTestKeyList = new ArrayList<>();
    /**
     * Unlike the lists around it, this one starts null, so check it before iterating.
     */
    public static List<CenterLinkInfo> linkInfos;
    public static List<LocationPartState> partStates = new ArrayList<>();
    public static List<MacroPanelInfo> panelInfoList = new ArrayList<>();
    public static List<SirenInfo> sirenInfoList = new ArrayList<>();
    public static List<SubRecordInfo> subRecordInfoList = new ArrayList<>();
    public static List<DoorLockRecord> doorLockRecordInfoList = new ArrayList<>();
    public static DoorLockTempPasswordSet editPasswordInfo;
    public static List<SlaveDurationNotify> slaveNotificationList = new ArrayList<>();
    public static SlaveDurationNotify editNotificationInfo;
    public static TempHumInfo tempHumOffsetInfo;
    public static GSMModelInfo gsmModelInfo;
    public static TimezoneActionInfo actInfo;
    public static List<ColorTempRangeInfo> colorTempRangeInfoList = new ArrayList<>();
    public static List<LightMultCtrlInfo> lightMutiCtrlInfoList = new ArrayList<>();
    public static LightMultCtrlInfo editLightMultCtrlInfo;
    public static List<MTSStateInfo> mtStateInfoList = new ArrayList<>();
    /**
     * Starts null like linkInfos, not as an empty list.
     */
    public static List<String> phoneList;

    // Sockets and switches with timers.
    public static List<PlugTimerInfo> timerList = new ArrayList<>();
    public static PlugTimerInfo editPlugTimerInfo;
    public static PlugTimerActionAckInfo timerActionAckInfo;
    public static List<PlugActRecord> plugActRecords = new ArrayList<>();
    public static List<PlugCycleArmInfo> cycleArmInfoList = new ArrayList<>();
    public static PlugCycleArmSetAck cycleArmSetAck;
    public static PlugDelayBack plugDelayBack;

    // Scenes, conditions and actions.
    public static MacroInfo macroInfo;
    public static MacroFullInfo macroFullInfo;
    public static ConditionInfo editConInfo;
    public static ActionInfo tempAction;
    public static SmartPiTimerFull smartPiTimerFull;
    public static SmartPiTimerAction tempSmartPiTimerAction;

    // Security.
    public static SecurityModeType editSecurityModeType;
    public static List<AutoRuleInfo> autoRuleInfoList = new ArrayList<>();
    public static AutoRuleInfo editRuleInfo;
    /**
     * One list per mode, named home, leave and night. They are declared as ArrayList, so they can
     * be passed wherever that type is required.
     */
    public static ArrayList<SecurityDevInfo> homeSecurityModeDevInfoList = new ArrayList<>();
    public static ArrayList<SecurityDevInfo> leaveSecurityModeDevInfoList = new ArrayList<>();
    public static ArrayList<SecurityDevInfo> nightSecurityModeDevInfoList = new ArrayList<>();

    // Cameras.
    public static List<IotcCamera> cameras = new ArrayList<>();
    public static List<EZDeviceInfo> ezDeviceInfoList = new ArrayList<>();
    /**
     * Null until one device is picked from ezDeviceInfoList or set otherwise.
     */
    public static EZDeviceInfo currentEZDeviceInfo;
}
