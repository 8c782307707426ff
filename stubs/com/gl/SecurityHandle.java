/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;


import android.content.Intent;

import java.util.ArrayList;

/** Security of a home: the armed mode, what each mode watches and alerts, and timed arming rules. */
public class SecurityHandle extends GlHandle {

    public SecurityModeType getSecurityMode(String homeId) {
        GlCloud.Home home = cloud.home(homeId);
        return home == null ? SecurityModeType.NONE : home.securityMode;
    }

    public void securityModeGetReq(String homeId) {
        Intent answer = GlCloud.answer(cloud.home(homeId) == null ? "securityModeRespFail" : "securityModeRespOk",
                homeId, 0);
        answer.putExtra("mode", getSecurityMode(homeId).ordinal());
        cloud.send(answer);
    }

    /** Arms the home in a mode, or disarms it. */
    public void securityModeSetReq(String homeId, SecurityModeType mode) {
        GlCloud.Home home = cloud.home(homeId);
        if (home != null) {
            home.securityMode = mode;
            cloud.record(homeId, "security " + mode.name());
        }
        securityModeGetReq(homeId);
    }

    /** What a mode watches; read with getSecurityModeInfo, the alert switches come as extras. */
    public void securityModeInfoGetReq(String homeId, SecurityModeType mode) {
        GlCloud.Home home = cloud.home(homeId);
        if (home == null) {
            cloud.send(GlCloud.answer("securityModeInfoRespFail", homeId, 0));
            return;
        }
        SecurityModeInfo info = getSecurityModeInfo(homeId, mode);
        Intent answer = GlCloud.answer("securityModeInfoRespOk", homeId, 0);
        answer.putExtra("mode", mode.ordinal());
        answer.putExtra("mAppPush", info.mAppPush);
        answer.putExtra("mPhoneAlarm", info.mPhoneAlarm);
        answer.putExtra("mSlaveAlarm", info.mSlaveAlarm);
        answer.putExtra("mLocation", info.mLocation);
        cloud.send(answer);
    }

    public SecurityModeInfo getSecurityModeInfo(String homeId, SecurityModeType mode) {
        GlCloud.Home home = cloud.home(homeId);
        if (home == null) {
            return new SecurityModeInfo(mode, new ArrayList<>(), new ArrayList<>(), false, false, false, false);
        }
        return home.securityInfos.computeIfAbsent(mode, m -> new SecurityModeInfo(m, new ArrayList<>(),
                new ArrayList<>(), false, true, true, false));
    }

    public void securityModeInfoSetReq(String homeId, SecurityModeInfo info) {
        GlCloud.Home home = cloud.home(homeId);
        if (home == null) {
            cloud.send(GlCloud.answer("securityModeInfoRespFail", homeId, 0));
            return;
        }
        home.securityInfos.put(info.mType, info);
        securityModeInfoGetReq(homeId, info.mType);
    }

    public void securityAutoRuleGetReq(String homeId) {
        cloud.send(GlCloud.answer(cloud.home(homeId) == null ? "securityAutoRuleFail" : "securityAutoRuleOk",
                homeId, 0));
    }

    public ArrayList<AutoRuleInfo> getSecurityAutoRuleList(String homeId) {
        GlCloud.Home home = cloud.home(homeId);
        return home == null ? new ArrayList<>() : new ArrayList<>(home.autoRules);
    }

    /** Replaces the timed arming rules of a home. */
    public void securityAutoRuleSetReq(String homeId, ArrayList<AutoRuleInfo> rules) {
        GlCloud.Home home = cloud.home(homeId);
        if (home != null) {
            home.autoRules.clear();
            home.autoRules.addAll(rules);
        }
        securityAutoRuleGetReq(homeId);
    }
}
