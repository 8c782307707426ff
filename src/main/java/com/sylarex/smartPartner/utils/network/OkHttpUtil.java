package com.sylarex.smartPartner.utils.network;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The app's HTTP client (one, shared) and the two kinds of request it sends: a form post to a given
 * address, and a JSON post to the cloud's API.
 */
public class OkHttpUtil {
    /** The cloud API that takes the app's JSON requests. */
    public static final String API_URL = "https://www.vendor.example/thinker/api";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final MediaType FORM = MediaType.get("application/x-www-form-urlencoded; charset=utf-8");
    private static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /** A POST of form parameters ("a=1&b=2") to url. */
    public static Request buildRequest(String url, String formParams) {
        return new Request.Builder().url(url).post(RequestBody.create(formParams, FORM)).build();
    }

    /** A POST of a JSON body to the cloud API. */
    public static Request buildRequest(String json) {
        return new Request.Builder().url(API_URL).post(RequestBody.create(json, JSON)).build();
    }
}
