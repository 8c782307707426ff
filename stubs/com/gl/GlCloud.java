/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * The in-memory cloud and devices behind every handle: accounts, homes with their rooms, devices,
 * members, scenes and security settings, and each device's last state. A request changes it, and
 * the answer goes back to the app as the local broadcast it listens for, after the app's listener
 * has seen it.
 */
public final class GlCloud {

    /** Sees each answer before it is broadcast, so the app can keep what it carries. */
    public interface AnswerListener {
        void onAnswer(Intent answer);
    }

    /** One home and everything in it. */
    public static final class Home {
        public final HomeInfo info;
        public final ArrayList<RoomInfo> rooms = new ArrayList<>();
        public final ArrayList<DeviceInfo> devices = new ArrayList<>();
        public final ArrayList<MemberInfo> members = new ArrayList<>();
        public final ArrayList<String> invited = new ArrayList<>();
        public final ArrayList<MacroFullInfo> macros = new ArrayList<>();
        public final ArrayList<HomeQuickInfo> quick = new ArrayList<>();
        public final ArrayList<RecordInfo> records = new ArrayList<>();
        public final ArrayList<AutoRuleInfo> autoRules = new ArrayList<>();
        public final Map<SecurityModeType, SecurityModeInfo> securityInfos = new HashMap<>();
        public SecurityModeType securityMode = SecurityModeType.DISARM;

        Home(HomeInfo info) {
            this.info = info;
        }
    }

    private static final GlCloud INSTANCE = new GlCloud();

    final Map<String, String> passwords = new HashMap<>();
    final Map<String, UserInfo> users = new HashMap<>();
    final Map<String, String> pinCodes = new HashMap<>();
    /** Each account's wrong passwords in a row, and the picture code (VendorWebServer's img.php) its log-in then needs. */
    final Map<String, Integer> loginFails = new HashMap<>();
    final Map<String, String> imgCodes = new HashMap<>();
    final Map<String, Home> homes = new LinkedHashMap<>();
    /** Per device id: its state objects, keyed by their class. */
    final Map<Integer, Map<Class<?>, Object>> states = new HashMap<>();
    final Map<Integer, ArrayList<KeyInfo>> keys = new HashMap<>();
    /** The learned or created code of each key, per control. */
    final Map<Integer, Map<Integer, String>> keyCodes = new HashMap<>();
    final Map<Integer, ArrayList<DeviceQuickInfo>> quickKeys = new HashMap<>();
    final Map<Integer, ArrayList<ChannelInfo>> channels = new HashMap<>();
    final Map<Integer, ArrayList<PlugTimerInfo>> timers = new HashMap<>();
    final Map<Integer, ArrayList<PlugCycleArmInfo>> cycleArms = new HashMap<>();
    final Map<Integer, ArrayList<PlugActRecord>> plugRecords = new HashMap<>();
    final Map<Integer, ArrayList<SlaveDurationNotify>> notifies = new HashMap<>();
    final Map<Integer, ArrayList<SubRecordInfo>> subRecords = new HashMap<>();
    final Map<Integer, ArrayList<LightMultCtrlInfo>> multiCtrls = new HashMap<>();
    final Map<Integer, ArrayList<DoorLockAppPassword>> appPasswords = new HashMap<>();
    final Map<Integer, ArrayList<DoorLockPhysicalPassword>> physicalPasswords = new HashMap<>();
    final Map<Integer, ArrayList<DoorLockTempPasswordSet>> tempPasswords = new HashMap<>();
    /** What each Wi-Fi lock reported, newest first: openings (mType 0) and alarms (1). */
    final Map<Integer, ArrayList<WifiDoorLockHistory>> lockHistory = new HashMap<>();
    final Map<Integer, ArrayList<MacroPanelInfo>> panels = new HashMap<>();
    final Map<Integer, ArrayList<ColorTempRangeInfo>> colorTempRanges = new HashMap<>();
    final Map<Integer, Map<Integer, String>> switchNotes = new HashMap<>();
    /** Named on/off settings of devices, keyed by device id and name. */
    final Map<String, Boolean> flags = new HashMap<>();
    /** The roads of each air switch, by its serial number. */
    final Map<String, ArrayList<MTSStateInfo>> mtsRoads = new HashMap<>();
    /** The router settings (JSON) each host holds. */
    final Map<Integer, String> routerSettings = new HashMap<>();
    /** Each home's numbers to call on alarm, and the homes whose phone alarm is on. */
    final Map<String, ArrayList<String>> alarmPhones = new HashMap<>();
    final java.util.Set<String> phoneAlarmOn = new java.util.HashSet<>();

    String currentUser;
    /** The cloud server the SDK starts with: this machine (nothing is sent to it). */
    ServerInfo serverInfo = new ServerInfo("127.0.0.1", (short) 9000, (short) 9001);
    int nextId = 1;

    private final ArrayList<Intent> held = new ArrayList<>();
    private boolean paused;
    private Context context;
    private Consumer<String> log;
    private EventLoop eventLoop;
    private AnswerListener listener;

    private GlCloud() {
    }

    public static GlCloud get() {
        return INSTANCE;
    }

    /**
     * Called by the app with its context, its event loop and the listener for answers; a null
     * listener (the Compose screens' set-up) keeps the one the app's start gave.
     */
    public void setup(Context context, EventLoop eventLoop, AnswerListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.eventLoop = eventLoop;
        if (listener != null) {
            this.listener = listener;
        }
    }

    Context context() {
        return context;
    }

    int newId() {
        return nextId++;
    }

    Home home(String homeId) {
        return homeId == null ? null : homes.get(homeId);
    }

    DeviceInfo device(String homeId, int deviceId) {
        Home home = home(homeId);
        if (home != null) {
            for (DeviceInfo device : home.devices) {
                if (device.mDeviceId == deviceId) {
                    return device;
                }
            }
        }
        return null;
    }

    DeviceInfo deviceByMd5(String homeId, String md5) {
        Home home = home(homeId);
        if (home != null && md5 != null) {
            for (DeviceInfo device : home.devices) {
                if (md5.equalsIgnoreCase(device.mMd5)) {
                    return device;
                }
            }
        }
        return null;
    }

    /** The state object of the given class for a device, created by the factory the first time. */
    <T> T state(int deviceId, Class<T> type, Supplier<T> initial) {
        Map<Class<?>, Object> map = states.computeIfAbsent(deviceId, id -> new HashMap<>());
        return type.cast(map.computeIfAbsent(type, t -> initial.get()));
    }

    void putState(int deviceId, Object value) {
        states.computeIfAbsent(deviceId, id -> new HashMap<>()).put(value.getClass(), value);
    }

    boolean flag(int deviceId, String name) {
        return Boolean.TRUE.equals(flags.get(deviceId + ":" + name));
    }

    void setFlag(int deviceId, String name, boolean on) {
        flags.put(deviceId + ":" + name, on);
    }

    static <T> ArrayList<T> listOf(Map<Integer, ArrayList<T>> map, int deviceId) {
        ArrayList<T> list = map.get(deviceId);
        if (list == null) {
            list = new ArrayList<>();
            map.put(deviceId, list);
        }
        return list;
    }

    /** A new answer with the given action and the usual home and device extras. */
    static Intent answer(String action, String homeId, int deviceId) {
        Intent intent = new Intent(action);
        if (homeId != null) {
            intent.putExtra("homeId", homeId);
        }
        intent.putExtra("deviceId", deviceId);
        return intent;
    }

    /** Where each answer is logged, or null for no log. */
    void setLog(Consumer<String> log) {
        this.log = log;
    }

    /** While paused, answers are held and then delivered in order when the network continues. */
    void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            ArrayList<Intent> answers = new ArrayList<>(held);
            held.clear();
            for (Intent answer : answers) {
                send(answer);
            }
        }
    }

    /** Delivers an answer later on the app's event loop, as a device's reply would arrive. */
    void send(Intent answer) {
        if (context == null) {
            return;
        }
        if (paused) {
            held.add(answer);
            return;
        }
        AsyncTask task = new AsyncTask() {
            @Override
            public void execute() {
                if (log != null) {
                    log.accept(answer.getAction() + " " + answer.getExtras());
                }
                if (listener != null) {
                    listener.onAnswer(answer);
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(answer);
            }
        };
        if (eventLoop != null) {
            eventLoop.post(task);
        } else {
            task.execute();
        }
    }

    void send(String action) {
        send(new Intent(action));
    }

    /** Posts a result to a callback on the event loop. */
    void post(Runnable runnable) {
        if (eventLoop != null) {
            eventLoop.post(new AsyncTask() {
                @Override
                public void execute() {
                    runnable.run();
                }
            });
        } else {
            runnable.run();
        }
    }

    boolean loggedIn() {
        return currentUser != null;
    }

    /** Homes the current user belongs to, as admin or member. */
    ArrayList<HomeInfo> myHomes() {
        ArrayList<HomeInfo> list = new ArrayList<>();
        for (Home home : homes.values()) {
            if (isMember(home, currentUser)) {
                list.add(home.info);
            }
        }
        return list;
    }

    /** Adds a device to a home and gives it a new id. */
    DeviceInfo addDevice(String homeId, String name, DeviceMainType mainType, String md5, int subType, int subId,
            String camUid, String camAcc, String camPwd, int roomId, int order) {
        Home home = home(homeId);
        if (home == null) {
            return null;
        }
        SylarexType sylarexType = null;
        SylarexTypeInfo typeInfo = new SylarexTypeInfo(false, false, false, false, false);
        if (mainType == DeviceMainType.SYLAREX && subType >= 0 && subType < SylarexType.values().length) {
            sylarexType = SylarexType.values()[subType];
            typeInfo = typeInfo(sylarexType);
        }
        DeviceInfo device = new DeviceInfo(newId(), name, mainType, md5 == null ? "" : md5, subType, subId,
                camUid == null ? "" : camUid, camAcc == null ? "" : camAcc, camPwd == null ? "" : camPwd, roomId, order,
                sylarexType, typeInfo);
        home.devices.add(device);
        return device;
    }

    /** What a kind of Wi-Fi device can do: be a host (on the LAN) for paired devices, measure, send IR. */
    static SylarexTypeInfo typeInfo(SylarexType type) {
        boolean host = false;
        boolean tempHum = false;
        boolean ir = false;
        if (type != null) {
            switch (type) {
                case THINKER:
                case THINKER_PRO:
                case SMART_PI:
                    host = true;
                    tempHum = true;
                    ir = true;
                    break;
                case THINKER_MINI:
                case THINKER_MINI_86:
                case THINKER_BLE:
                case THINKER_485:
                    host = true;
                    ir = true;
                    break;
                case LOCATION_HOST:
                    host = true;
                    break;
                default:
                    break;
            }
        }
        return new SylarexTypeInfo(host, host, tempHum, ir, host);
    }

    boolean isMember(Home home, String account) {
        if (account == null) {
            return false;
        }
        if (account.equals(home.info.mAdmin)) {
            return true;
        }
        for (MemberInfo member : home.members) {
            if (account.equals(member.mAccount)) {
                return true;
            }
        }
        return false;
    }

    void record(String homeId, String message) {
        Home home = home(homeId);
        if (home != null) {
            home.records.add(new RecordInfo(String.valueOf(System.currentTimeMillis() / 1000), message));
        }
    }
}
