/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Wi-Fi door locks through the cloud: the lock's members and their fingerprints, codes and cards,
 * temporary passwords, one-off dynamic codes and the lock's history. Each answer goes to the
 * callback passed with the request.
 */
public final class WifiDoorLockHelper {

    /** Answer to a member request: message, lock id, state, the action and the lock's members. */
    public interface ServerAccountActResp {
        void onResult(String message, int wifiId, StateType state, ActionFullType action,
                ArrayList<WifiDoorLockMember> members);
    }

    /** Answer to a temporary-password request: message, lock id, state, the action and the passwords. */
    public interface ServerTempPswAcResp {
        void onResult(String message, int wifiId, StateType state, ActionFullType action,
                ArrayList<WifiDoorLockTempPassword> passwords);
    }

    /** Answer to a history request: message, lock id, state, the history type asked for and its entries. */
    public interface ServerLockHistoryGetResp {
        void onResult(String message, int wifiId, StateType state, int type, ArrayList<WifiDoorLockHistory> history);
    }

    /** Answer to a dynamic-code request: message, lock id, state, the code and when it expires (epoch s). */
    public interface ServerLockDynamicCodeResp {
        void onResult(String message, int wifiId, StateType state, String password, int overTime);
    }

    /** Seconds a dynamic code stays valid. */
    static final int DYNAMIC_CODE_SECONDS = 300;
    /** History entries a page holds. */
    static final int HISTORY_PAGE = 20;

    private static final WifiDoorLockHelper INSTANCE = new WifiDoorLockHelper();

    private final GlCloud cloud = GlCloud.get();
    private final Random random = new Random();
    private final Map<Integer, ArrayList<WifiDoorLockMember>> members = new HashMap<>();
    private final Map<Integer, ArrayList<WifiDoorLockTempPassword>> passwords = new HashMap<>();

    private WifiDoorLockHelper() {
    }

    public static WifiDoorLockHelper share() {
        return INSTANCE;
    }

    private StateType state(String homeId, int deviceId) {
        return cloud.device(homeId, deviceId) == null ? StateType.OFFLINE_ERROR : StateType.OK;
    }

    /** Lists (GET), adds (INSERT), changes (UPDATE) or removes (DELETE) a member of a lock. */
    public void toServerAccountActReq(String homeId, int deviceId, ActionFullType action, WifiDoorLockMember member,
            ServerAccountActResp resp) {
        StateType state = state(homeId, deviceId);
        ArrayList<WifiDoorLockMember> list = GlCloud.listOf(members, deviceId);
        if (state == StateType.OK && action != ActionFullType.GET) {
            if (action == ActionFullType.INSERT) {
                member.mId = cloud.newId();
                list.add(member);
            } else {
                list.removeIf(old -> old.mId == member.mId);
                if (action == ActionFullType.UPDATE) {
                    list.add(member);
                }
            }
        }
        ArrayList<WifiDoorLockMember> answer = new ArrayList<>(list);
        cloud.post(() -> resp.onResult("", deviceId, state, action, answer));
    }

    /** Lists, adds, changes or removes a temporary password of a lock. */
    public void toServerTempPswActReq(String homeId, int deviceId, ActionFullType action,
            WifiDoorLockTempPassword password, ServerTempPswAcResp resp) {
        StateType state = state(homeId, deviceId);
        ArrayList<WifiDoorLockTempPassword> list = GlCloud.listOf(passwords, deviceId);
        if (state == StateType.OK && action != ActionFullType.GET) {
            if (action == ActionFullType.INSERT) {
                password.mId = cloud.newId();
                list.add(password);
            } else {
                list.removeIf(old -> old.mId == password.mId);
                if (action == ActionFullType.UPDATE) {
                    list.add(password);
                }
            }
        }
        int now = (int) (System.currentTimeMillis() / 1000);
        for (WifiDoorLockTempPassword old : list) {
            old.mType = old.mEndTime != 0 && old.mEndTime < now ? WifiDoorLockTempPasswordType.EXPIRE
                    : old.mStartTime > now ? WifiDoorLockTempPasswordType.NOT_EFFECT : WifiDoorLockTempPasswordType.USE;
        }
        ArrayList<WifiDoorLockTempPassword> answer = new ArrayList<>(list);
        cloud.post(() -> resp.onResult("", deviceId, state, action, answer));
    }

    /**
     * One page (HISTORY_PAGE entries) of the lock's history of one type, newest first: its openings (0)
     * or its alarms (1), as the lock reported them.
     */
    public void toServerLockHistoryGetReq(String homeId, int deviceId, int type, int page,
            ServerLockHistoryGetResp resp) {
        StateType state = state(homeId, deviceId);
        ArrayList<WifiDoorLockHistory> all = new ArrayList<>();
        for (WifiDoorLockHistory entry : GlCloud.listOf(cloud.lockHistory, deviceId)) {
            if (entry.mType == type) {
                all.add(entry);
            }
        }
        int from = Math.min(all.size(), (page - 1) * HISTORY_PAGE);
        ArrayList<WifiDoorLockHistory> answer = new ArrayList<>(all.subList(from, Math.min(all.size(), from + HISTORY_PAGE)));
        cloud.post(() -> resp.onResult("", deviceId, state, type, answer));
    }

    /**
     * The lock reports an opening (by a password, card or finger: its id on the lock, named after the
     * member it belongs to) or, with way null, an alarm of the given type. An opening is also told
     * to the app at once.
     */
    void reported(String homeId, int deviceId, WifiDoorLockMemberLockType way, int id, int alarmType) {
        String account = "";
        for (WifiDoorLockMember member : GlCloud.listOf(members, deviceId)) {
            for (WifiDoorLockMemberLock lock : member.mLockList) {
                if (lock.mType == way && lock.mLockId == id) {
                    account = member.mName;
                }
            }
        }
        WifiDoorLockHistoryType kind = way == null ? WifiDoorLockHistoryType.ALARM
                : way == WifiDoorLockMemberLockType.PASSWORD ? WifiDoorLockHistoryType.NORMAL_PWD
                : way == WifiDoorLockMemberLockType.CARD ? WifiDoorLockHistoryType.CARD : WifiDoorLockHistoryType.FINGERPRINT;
        String time = new java.text.SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new java.util.Date());
        GlCloud.listOf(cloud.lockHistory, deviceId).add(0,
                new WifiDoorLockHistory(time, kind, id, account, alarmType, way == null ? 1 : 0));
        if (way != null) {
            cloud.send(GlCloud.answer("WifiDoorLockHelper_onDoorLockNormalUnlock", homeId, deviceId));
        }
    }

    /** Makes a one-off code that opens the lock for a few minutes. */
    public void toServerLockDynamicCodeReq(String homeId, int deviceId, ServerLockDynamicCodeResp resp) {
        StateType state = state(homeId, deviceId);
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        int overTime = (int) (System.currentTimeMillis() / 1000) + DYNAMIC_CODE_SECONDS;
        cloud.post(() -> resp.onResult("", deviceId, state, state == StateType.OK ? code : null, overTime));
    }
}
