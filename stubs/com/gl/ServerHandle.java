/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;


import android.content.Intent;

import java.util.ArrayList;

/**
 * The vendor's cloud services beside accounts: the server address, phone alarms (numbers called
 * when an alarm goes off, paid by a prepaid balance), binding devices by serial number, and the
 * SDK's run log.
 */
public class ServerHandle extends GlHandle {

    private final UserHandle user = new UserHandle();
    private DebugHandleObserver debugObserver;

    public ServerInfo getServerInfo() {
        return user.getServerInfo();
    }

    public void setServerInfo(ServerInfo serverInfo) {
        user.setServerInfo(serverInfo);
    }

    /** The app's listener for the SDK's log. */
    public void setDebugObserver(DebugHandleObserver observer) {
        debugObserver = observer;
    }

    /** Switches the run log on or off: each answer the SDK sends is then logged. */
    public void setRunLogOutput(boolean on) {
        cloud.setLog(on && debugObserver != null ? debugObserver::runningLogOutput : null);
    }

    public void toServerPinCodeSend(AccountType type, String account, CompanyType company, LanguageType language,
            String purpose) {
        user.toServerPinCodeSend(type, account, company, language, purpose);
    }

    public void toServerPinCodeVer(String account, String pinCode, CompanyType company) {
        user.toServerPinCodeVer(account, pinCode, company);
    }

    /** Answers as the account screens read it (onServerUserInfoGetOk) and as the Me tab reads it. */
    public void toServerUserInfoGet() {
        user.toServerUserInfoGet();
        UserInfo info = user.getUserInfo();
        if (info != null) {
            cloud.send(new Intent("toServerUserInfoGetOk").putExtra("userInfo", info));
        }
    }

    public void toServerPhoneAlarmPhoneGet(String homeId) {
        cloud.send(GlCloud.answer("voiceAlarmPhoneGetRespOk", homeId, 0));
    }

    public ArrayList<String> getPhoneAlarmList(String homeId) {
        return new ArrayList<>(phones(homeId));
    }

    private ArrayList<String> phones(String homeId) {
        return cloud.alarmPhones.computeIfAbsent(homeId, id -> new ArrayList<>());
    }

    /** Adds (with the pin code sent to that number) or deletes a number to call on alarm. */
    public void toServerPhoneAlarmPhoneSet(String homeId, ActionFullType action, String phone, String pinCode) {
        boolean ok = true;
        if (action == ActionFullType.DELETE) {
            phones(homeId).remove(phone);
        } else {
            String code = cloud.pinCodes.remove(phone);
            ok = code != null && code.equals(pinCode);
            if (ok && !phones(homeId).contains(phone)) {
                phones(homeId).add(phone);
            }
        }
        cloud.send(GlCloud.answer(ok ? "voiceAlarmDevPhoneSetRespOk" : "voiceAlarmDevPhoneSetRespFail", homeId, 0));
    }

    /** Reads (CHECK) or switches the phone alarm of a home. */
    public void toServerPhoneAlarmSwitch(String homeId, ActionType action, boolean on) {
        if (action == ActionType.MODIFY) {
            if (on) {
                cloud.phoneAlarmOn.add(homeId);
            } else {
                cloud.phoneAlarmOn.remove(homeId);
            }
        }
        Intent answer = GlCloud.answer("voicePhoneAlarmSwitchRespOk", homeId, 0);
        answer.putExtra("alarmOn", cloud.phoneAlarmOn.contains(homeId));
        cloud.send(answer);
    }

    /**
     * Asks for the phone-alarm balance (in cents) of the account logged in: its recharges that the
     * billing service (VendorWebServer) has confirmed paid, less its alarm call expenses, of which
     * there are none here. Nothing is paid unless a test's own recharge pays it.
     */
    public void voiceAlarmBalance(boolean topUp, int amount, byte payType) {
        VendorWebServer billing = VendorWebServer.get();
        Intent answer = new Intent("voiceAlarmBalanceResponse");
        answer.putExtra("value", billing == null || cloud.currentUser == null ? 0 : billing.balance(cloud.currentUser));
        cloud.send(answer);
    }

    /**
     * Binds a device found by its serial number (an air switch, a location tag) to a home; the app
     * then adds the device itself.
     */
    public void toServerPhoneSetDeviceHome(String homeId, String sn) {
        int state = cloud.home(homeId) != null && sn != null && !sn.isEmpty() ? 0 : 1;
        Intent answer = GlCloud.answer("fromServerPhoneSetDeviceHome", homeId, 0);
        answer.putExtra("state", state);
        cloud.send(answer);
    }
}
