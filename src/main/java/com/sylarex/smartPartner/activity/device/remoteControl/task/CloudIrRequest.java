/*
 * Builds and runs one blocking GET against the cloud IR library for the task classes, which call
 * it from doInBackground. Every failure path returns the string "Fail", so a caller tells a
 * failure from a reply only by that text.
 */
package com.sylarex.smartPartner.activity.device.remoteControl.task;

import com.sylarex.smartPartner.data.Global;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One GET to the cloud IR code library (Global.CLOUD_IR_2019_BASE_URL, asked for the controller
 * Global.CLOUD_IR_2019_CTRL_MAC), as GetKeyListAndIrDataTask asks it. Answers the reply text, or
 * "Fail" when the library cannot be reached or answers nothing.
 */
final class CloudIrRequest {
    /**
     * Shared by every task; the connect and the read each give up after 10 s, and that then
     * surfaces as "Fail".
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    private CloudIrRequest() {
    }

    /** page is the library's script, query its parameters after the controller's mac. */
    static String get(String page, String query) {
        if (Global.CLOUD_IR_2019_BASE_URL == null) {
            return "Fail";
        }
        // query must begin with "&"; e.g. page "getirdata.php" with query "&kfid=7" gives BASE +
        // "getirdata.php?mac=" + MAC + "&kfid=7".
        String url = Global.CLOUD_IR_2019_BASE_URL + page + "?mac=" + Global.CLOUD_IR_2019_CTRL_MAC + query;
        // try-with-resources closes the response, and with it the body, on every path.
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return "Fail";
            }
            return body.string();
        } catch (IOException | IllegalArgumentException e) {
            // Reached on network errors and on a URL that OkHttp rejects as malformed.
            return "Fail";
        }
    }

    static String lang(boolean english) {
        return english ? "en" : "cn";
    }
}
