/*
 * Receives every answer from the device SDK and picks a case by the answer's action name. For that
 * case it fetches the matching result from a handle in the SoLibFactory it was built with and
 * stores it in a static field of Global. Each answer replaces the previous value of its field, so
 * Global holds only the latest result of each kind. Actions with no case change nothing.
 */
package com.sylarex.smartPartner.handle;

import android.content.Intent;

import com.gl.GlCloud;
import com.gl.SecurityModeInfo;
import com.gl.SecurityModeType;
import com.sylarex.smartPartner.data.Global;

import java.util.ArrayList;

/**
 * Keeps in Global what an answer of the device SDK carries, before its broadcast reaches the
 * screens, which then read the lists and records from Global.
 */
public class AnswerHandleImp implements GlCloud.AnswerListener {

    /**
     * Passed in by SoLibFactory.create with the factory being built, so reads go through the same
     * handle instances the rest of the app uses.
     */
    private final SoLibFactory soLib;

    public AnswerHandleImp(SoLibFactory soLib) {
        this.soLib = soLib;
    }

    @Override
    public void onAnswer(Intent answer) {
        // homeId is null and deviceId is 0 when the answer carries no such extra. Each case passes
        // them on as they are.
        String homeId = answer.getStringExtra("homeId");
        int deviceId = answer.getIntExtra("deviceId", 0);
        switch (answer.getAction()) {
            case "homeGetOk":
                Global.homeInfoList = soLib.homeHandle.getHomeList();
                break;
            case "homeInviteGetOk":
                Global.inviteHomeList = soLib.homeHandle.getInviteHomeList();
                break;
            case "homeRecordGetOk":
                // The number of records to read comes from the answer's count extra, which is 0
                // when absent.
                Global.homeRecordInfos = soLib.homeHandle.getHomeRecordList(homeId, answer.getIntExtra("count", 0));
                break;
            case "macroDetailOk":
                Global.macroFullInfo = soLib.macroHandle.getMacroFullInfo(homeId, answer.getIntExtra("macroId", 0));
                break;
            case "securityAutoRuleOk":
                Global.autoRuleInfoList = soLib.securityHandle.getSecurityAutoRuleList(homeId);
                break;
            case "securityModeInfoRespOk":
                // The mode extra is used as an index into SecurityModeType's constants, so its
                // numbering must follow their declaration order. When the extra is absent it is 0,
                // which selects the first constant.
                keepSecurityDevices(homeId, SecurityModeType.values()[answer.getIntExtra("mode", 0)]);
                break;
            case "onGetPlugTimerListResponse":
                Global.timerList = soLib.plugHandle.getPlugTimers(homeId, deviceId);
                break;
            // Three outcomes share one case and each refreshes the same ack field, so the action
            // name itself is not kept in Global.
            case "onPlugTimerActionResponseOk":
            case "onPlugTimerActionResponseFull":
            case "onPlugTimerActionResponseFail":
                Global.timerActionAckInfo = soLib.plugHandle.getPlugTimerAck(homeId, deviceId);
                break;
            case "onPlugCycleArmListGet":
                Global.cycleArmInfoList = soLib.plugHandle.getPlugCycleArmList(homeId, deviceId);
                break;
            case "onPlugCycleArmSet":
                Global.cycleArmSetAck = soLib.plugHandle.getPlugCycleArmAck(homeId, deviceId);
                break;
            case "onPlugDelayResponse":
                Global.plugDelayBack = soLib.plugHandle.getPlugDelay(homeId, deviceId);
                break;
            case "onPlugGetActRecord":
                Global.plugActRecords = soLib.plugHandle.getPlugActRecords(homeId, deviceId);
                break;
            case "thinkerSubRecordOk":
                Global.subRecordInfoList = soLib.thinkerHandle.getSubRecordList(homeId, deviceId);
                break;
            case "thinkerSirenCheckOk":
                Global.sirenInfoList = soLib.thinkerHandle.getSirenList(homeId, deviceId);
                break;
            case "thinkerMacroPanelCheckOk":
                Global.panelInfoList = soLib.thinkerHandle.getMacroPanelList(homeId, deviceId);
                break;
            case "fromDeviceTempHumOffsetGetOk":
                Global.tempHumOffsetInfo = soLib.thinkerHandle.getTempHumOffset(homeId, deviceId);
                break;
            case "DoorLockRecordGetOk":
                Global.doorLockRecordInfoList = soLib.doorLockHandle.getDoorLockRecords(homeId, deviceId);
                break;
            case "SlaveDurationNotifyGetOk":
                Global.slaveNotificationList = soLib.slaveHandle.getSlaveDurationNotifyList(homeId, deviceId);
                break;
            // Reading or setting any GSM option refreshes the whole GSM info, so after a set
            // Global shows the state as the handle reports it then.
            case "fromDeviceGSMInfoGetOk":
            case "fromDeviceGSMCallSetOk":
            case "fromDeviceGSMLangSetOk":
            case "fromDeviceGSMModelSetOk":
            case "fromDeviceGSMSmsSetOk":
                Global.gsmModelInfo = soLib.deviceHandle.getGSMInfo(homeId, deviceId);
                break;
            case "onDevTimezoneAction":
            case "onDevTimezoneActionSet":
                Global.actInfo = soLib.deviceHandle.getTimezoneInfo(homeId, deviceId);
                break;
            case "fromDeviceColorTemActOk":
                Global.colorTempRangeInfoList = soLib.glDeviceHandle.getColorTempRangeList(homeId, deviceId);
                break;
            case "LightMultCtrlGetOk":
                Global.lightMutiCtrlInfoList = soLib.deviceHandle.getLightMultCtrlList(homeId, deviceId);
                break;
            case "fromDeviceCenterLinkGetOk":
                Global.linkInfos = soLib.deviceHandle.getCenterLinkList(homeId, deviceId);
                break;
            case "fromDeviceLocationStateOk":
                // Location part states are read per home, without the deviceId.
                Global.partStates = soLib.deviceHandle.getLocationPartStates(homeId);
                break;
            case "fromServerMTSGetStateOk":
            case "fromServerMTSCtrlOk":
                // MTS states are keyed by the answer's mMd5 extra, not by home or device.
                Global.mtStateInfoList = soLib.mtSwitchHandle.getMTSStateList(answer.getStringExtra("mMd5"));
                break;
            case "voiceAlarmPhoneGetRespOk":
                Global.phoneList = soLib.phoneAlarmHandle.getPhoneAlarmList(homeId);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the mode's device list and stores a new ArrayList copy of it in the Global list for
     * HOME, LEAVE or NIGHT. Any other mode is fetched but not stored.
     */
    private void keepSecurityDevices(String homeId, SecurityModeType mode) {
        SecurityModeInfo info = soLib.securityHandle.getSecurityModeInfo(homeId, mode);
        switch (mode) {
            case HOME:
                Global.homeSecurityModeDevInfoList = new ArrayList<>(info.mDevices);
                break;
            case LEAVE:
                Global.leaveSecurityModeDevInfoList = new ArrayList<>(info.mDevices);
                break;
            case NIGHT:
                Global.nightSecurityModeDevInfoList = new ArrayList<>(info.mDevices);
                break;
            default:
                break;
        }
    }
}
