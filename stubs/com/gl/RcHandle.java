/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/** IR and RF remote controls kept by a host: their keys, learned codes and TV channels. */
public class RcHandle extends GlHandle {

    private final Random random = new Random();

    /** Makes a new RF code of the given kind, as a hex string, for a key to send. */
    public String createCode(CodeCreateType type) {
        byte[] code = new byte[type == CodeCreateType.LIVO ? 4 : 3];
        random.nextBytes(code);
        StringBuilder hex = new StringBuilder();
        for (byte b : code) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    public void thinkerKeyGetReq(String homeId, int deviceId) {
        reply("thinkerKeyGet", cloud.device(homeId, deviceId) != null, homeId, deviceId);
    }

    /** Adds (with its code), changes or deletes a key of a control. */
    public void thinkerKeySetReq(String homeId, int deviceId, ActionFullType action, KeyInfo key, String code) {
        ArrayList<KeyInfo> keys = GlCloud.listOf(cloud.keys, deviceId);
        Map<Integer, String> codes = cloud.keyCodes.computeIfAbsent(deviceId, id -> new HashMap<>());
        if (action == ActionFullType.INSERT) {
            int keyId = 1;
            for (KeyInfo old : keys) {
                keyId = Math.max(keyId, old.mKeyId + 1);
            }
            keys.add(new KeyInfo(keyId, key.mStudyType, keys.size(), key.mIcon, key.mName));
            codes.put(keyId, code);
        } else {
            keys.removeIf(old -> old.mKeyId == key.mKeyId);
            codes.remove(key.mKeyId);
            if (action != ActionFullType.DELETE) {
                keys.add(key);
                codes.put(key.mKeyId, code);
                keys.sort((a, b) -> a.mOrder - b.mOrder);
            }
        }
        reply("thinkerKeySet", cloud.device(homeId, deviceId) != null, homeId, deviceId);
    }

    /** Presses a key of a control. */
    public void thinkerCtrlRcReq(String homeId, int deviceId, byte key) {
        reply("deviceStateCtrl", cloud.device(homeId, deviceId) != null, homeId, deviceId);
    }

    public ArrayList<ChannelInfo> getChannelList(String homeId, int deviceId) {
        return new ArrayList<>(GlCloud.listOf(cloud.channels, deviceId));
    }

    public void setChannelList(String homeId, int deviceId, ArrayList<ChannelInfo> channels) {
        ArrayList<ChannelInfo> list = GlCloud.listOf(cloud.channels, deviceId);
        list.clear();
        list.addAll(channels);
    }

    /** Sends the digits of a channel through a code-library control. */
    public void ctrlDbChannelReq(String homeId, int deviceId, ArrayList<ChannelCode> codes) {
        reply("thinkerChannelCtrl", cloud.device(homeId, deviceId) != null && !codes.isEmpty(), homeId, deviceId);
    }

    /** Sends the keys of a channel through a learned control. */
    public void ctrlIrChannelReq(String homeId, int deviceId, ArrayList<Byte> keys) {
        reply("thinkerChannelCtrl", cloud.device(homeId, deviceId) != null && !keys.isEmpty(), homeId, deviceId);
    }

    /** The scene value that presses a key. */
    public String getRCValueString(byte key) {
        return ValueCodec.rcValue(key);
    }
}
