package com.sylarex.smartPartner.utils.android;

import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothUtils {

    /**
     * Builds {"msgType":"wifi","msgDate":{"ssid":...,"psk":...}} with msgDate as a nested object
     * rather than a quoted string. On JSONException, whatever fields were added so far are still
     * returned.
     */
    public static String buildWifiJson(String ssid, String psk) {
        JSONObject json1 = new JSONObject();
        try {

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("ssid", ssid);
            jsonObj.put("psk", psk);
            json1.put("msgType", "wifi");
            json1.put("msgDate",jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // msgDate is stored as a nested object, so it serialises as {"ssid":"a",...} with the
        // escapes inside ssid and psk kept; only "\/" goes back to "/", as the device was sent.
        String temp = json1.toString().replace("\\/", "/");
        return temp;
    }

    public static String buildPwdJson(String ssid, String pwd) {
        JSONObject json = new JSONObject();
        try {
            json.put("ssid", ssid);
            json.put("pwd", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Reads exactly the first 31 bytes, two uppercase hex digits each. For example, 0x0A gives
     * "0A", so the result is 62 characters. A shorter buffer throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String toHex(byte[] buffer) {
        String str = "";
        for (int i = 0; i < 31; i++) {
            String s = Integer.toHexString(buffer[i] & 0xFF);
            if (s.length() == 1) {
                str = str + "0" + s.toUpperCase();
            } else {
                str += s.toUpperCase();
            }
        }
        return str;
    }


    /**
     * 将 byte[] 转化为 16进制 String 去掉 '-'
     *
     * @param buffer byte[]
     * @return
     */
    public static String toLowerHex(byte[] buffer) {
        return toHex(buffer).replace("-", "").toLowerCase();
    }

    public static String buildLinkJson(String ssid, String key) {
        JSONObject json = new JSONObject();
        try {
            json.put("act", "link");
            json.put("ssid", ssid);
            json.put("key", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The escapes inside ssid and key are kept; only "\/" goes back to "/".
        String temp = json.toString().replace("\\/", "/");
        return temp;
    }


    public static String buildSetHomeJson(String inName, String inId) {
        JSONObject json = new JSONObject();
        try {
            json.put("act", "setHome");
            json.put("name", inName);
            json.put("id", inId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String temp = json.toString().replace("\\/", "/");
        return temp;
    }

}
