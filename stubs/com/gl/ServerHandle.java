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
        return new ArrayList<>(cloud.alarmPhones);
    }

    /** Adds (with the pin code sent to that number) or deletes a number to call on alarm. */
    public void toServerPhoneAlarmPhoneSet(String homeId, ActionFullType action, String phone, String pinCode) {
        boolean ok = true;
        if (action == ActionFullType.DELETE) {
            cloud.alarmPhones.remove(phone);
        } else {
            String code = cloud.pinCodes.remove(phone);
            ok = code != null && code.equals(pinCode);
            if (ok && !cloud.alarmPhones.contains(phone)) {
                cloud.alarmPhones.add(phone);
            }
        }
        cloud.send(GlCloud.answer(ok ? "voiceAlarmDevPhoneSetRespOk" : "voiceAlarmDevPhoneSetRespFail", homeId, 0));
    }

    /** Reads (CHECK) or switches the phone alarm. */
    public void toServerPhoneAlarmSwitch(String homeId, ActionType action, boolean on) {
        if (action == ActionType.MODIFY) {
            cloud.phoneAlarmOn = on;
        }
        Intent answer = GlCloud.answer("voicePhoneAlarmSwitchRespOk", homeId, 0);
        answer.putExtra("alarmOn", cloud.phoneAlarmOn);
        cloud.send(answer);
    }

    /**
     * Asks for (or, with a payment, tops up) the phone-alarm balance. There is no payment service
     * here, so nothing is ever paid and the balance stays 0.
     */
    public void voiceAlarmBalance(boolean topUp, int amount, byte payType) {
        Intent answer = new Intent("voiceAlarmBalanceResponse");
        answer.putExtra("value", 0);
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
