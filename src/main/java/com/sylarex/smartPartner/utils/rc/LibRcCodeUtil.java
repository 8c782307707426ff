package com.sylarex.smartPartner.utils.rc;

import android.content.Context;

import com.gl.AcPanelStateInfo;
import com.gl.DatabaseType;
import com.gl.DehumidifierInfo;
import com.gl.DeviceInfo;
import com.gl.RcStateInfo;
import com.gl.SlaveStateInfo;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.RcLearnCallback;
import com.sylarex.smartPartner.been.IntelligentMatchBeen;
import com.sylarex.smartPartner.been.RCTemplate;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.AirKeyType;
import com.sylarex.smartPartner.utils.Md5Util;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * IR codes of library remotes: looking codes up in the local library, framing them for a host,
 * and sending a remote's keys through its host.
 *
 * A framed code is [sub id][source: 0 library, 1 learned or built][length high][length low][code].
 */
public class LibRcCodeUtil {
    private static final String SOURCE_DATABASE = "database";
    private static final int AC_MIN_TEMP = 16;
    private static final int AC_MAX_TEMP = 30;

    /** Frames a code for the host's sub device subId; source "database" marks a library code. */
    public static byte[] packIrCode(byte[] code, byte subId, String source) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(code.length + 4);
        out.write(subId);
        out.write(SOURCE_DATABASE.equals(source) ? 0 : 1);
        out.write((code.length >> 8) & 0xFF);
        out.write(code.length & 0xFF);
        out.write(code, 0, code.length);
        return out.toByteArray();
    }

    /** Frames a code given as hex text (a format string or learned data). */
    public static byte[] buildIrData(String hexCode, byte subId) {
        return packIrCode(hexToBytes(hexCode), subId, "data");
    }

    /**
     * The code of key keyIndex built from a library template: the template's format followed by
     * the key's entry of its comma-separated key sequence (both hex).
     */
    public static byte[] buildTemplateData(Context context, RCTemplate template, int keyIndex, int remoteType) {
        byte[] format = hexToBytes(template.model);
        String[] sequence = template.squency == null ? new String[0] : template.squency.split(",");
        byte[] key = keyIndex < sequence.length ? hexToBytes(sequence[keyIndex].trim()) : new byte[0];
        byte[] data = new byte[format.length + key.length];
        System.arraycopy(format, 0, data, 0, format.length);
        System.arraycopy(key, 0, data, format.length, key.length);
        return data;
    }

    /** The library code of a key of model fileId, or an empty code. */
    public static byte[] getIrCode(Context context, int fileId, int key, DatabaseType type) {
        byte[] code = new IrLibManager(context).getKeyCode(fileId, key);
        return code == null ? new byte[0] : code;
    }

    /** The library code of a key as hex text ("" when there is none). */
    public static String getKeyCode(Context context, int fileId, int key, DatabaseType type) {
        return Md5Util.toHexString(getIrCode(context, fileId, key, type));
    }

    /** The library code of an air conditioner key (an AirKeyType ordinal), given as hex text. */
    public static void getAcCode(Context context, RcStateInfo rcState, int keyType, int flag, RcLearnCallback callback) {
        callback.onCodeReceived(getKeyCode(context, rcState.mFileId, keyType, DatabaseType.AC));
    }

    /** The library models of a remote kind that know one of the learned codes (hex). */
    public static List<IntelligentMatchBeen> parseMatchList(ArrayList<String> learnedCodes, IrLibManager library, int remoteType) {
        return library.findModelsWithCodes(learnedCodes, remoteType);
    }

    /** Presses a key of a remote: the remote's host sends the key's code. */
    public static void sendKeyCode(Context context, int key, DeviceInfo device, String homeId, RcStateInfo rcState) {
        Global.soLib.rcHandle.thinkerCtrlRcReq(homeId, device.mDeviceId, (byte) key);
    }

    /**
     * Presses a key of an air conditioner remote's sheet, which has already set the remote's state:
     * command 0 power, 1 mode, 2 temperature (value 1 up, 0 down), 3 speed, 4 direction. The host
     * sends that key (an AirKeyType ordinal).
     */
    public static void sendAcCommand(Context context, RcStateInfo rcState, int command, String homeId, DeviceInfo device, int value) {
        AirKeyType key;
        switch (command) {
            case 1:
                key = AirKeyType.AIR_MODE;
                break;
            case 2:
                key = value == 1 ? AirKeyType.AIR_TEMP_PLUS : AirKeyType.AIR_TEMP_MINUS;
                break;
            case 3:
                key = AirKeyType.AIR_WIN_SPEED;
                break;
            case 4:
                key = AirKeyType.AIR_WIN_DIR;
                break;
            default:
                key = AirKeyType.AIR_SWITCH;
                break;
        }
        sendKeyCode(context, key.ordinal(), device, homeId, rcState);
    }

    /**
     * Presses a key of an air conditioner panel (an AirKeyType ordinal): the panel's state follows
     * it and the key goes to the panel.
     */
    public static void sendAcPanelKey(Context context, AcPanelStateInfo panelState, SlaveStateInfo slaveState, int keyType, int value) {
        switch (AirKeyType.values()[keyType]) {
            case AIR_SWITCH:
                panelState.mPower = !panelState.mPower;
                break;
            case AIR_MODE:
                panelState.mMode = value;
                break;
            case AIR_WIN_SPEED:
                panelState.mSpeed = value;
                break;
            case AIR_TEMP_PLUS:
                panelState.mTemperature = Math.min(AC_MAX_TEMP, panelState.mTemperature + 1);
                break;
            case AIR_TEMP_MINUS:
                panelState.mTemperature = Math.max(AC_MIN_TEMP, panelState.mTemperature - 1);
                break;
            default:
                break;
        }
        Global.soLib.rcHandle.thinkerCtrlRcReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, (byte) keyType);
    }

    /** Sends a dehumidifier's wanted state (power, speed, humidity) as its power key. */
    public static void sendDehumidifierCode(Context context, DehumidifierInfo info, String homeId, DeviceInfo device) {
        Global.soLib.rcHandle.thinkerCtrlRcReq(homeId, device.mDeviceId, (byte) (info.mPower ? 1 : 0));
    }

    /** Hex text to bytes ("0AFF" gives {0x0A, 0xFF}); spaces are ignored. */
    static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        String clean = hex.replace(" ", "");
        if (clean.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + clean.length());
        }
        byte[] bytes = new byte[clean.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(clean.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
