/*
 * Serializes any object to a JSON string with a new Gson instance per call.
 */
package com.sylarex.glsdk.utils;

import com.google.gson.Gson;

public class JsonUtil {

    public static String toJson(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }
}
