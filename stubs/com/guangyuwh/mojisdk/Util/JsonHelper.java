// Stand-in for the voice assistant SDK's (com.guangyuwh.mojisdk) JsonHelper: reads JSON into an object (with Gson);
// null when the text is empty or not JSON of that shape.
package com.guangyuwh.mojisdk.Util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public final class JsonHelper {
    private static final Gson GSON = new Gson();

    private JsonHelper() {
    }

    public static <T> T transToObject(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
