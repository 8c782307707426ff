/*
 * Every request address passes through address(), which swaps the scheme and host for the local
 * server while the vendor.server system property is set; the upload helpers follow the same
 * setting. The client is made once, on the first getClient, and then shared. The buildRequest
 * methods only build requests, which are sent with that client.
 */
package com.sylarex.smartPartner.utils.network;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.Zone;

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
    /**
     * The setting that sends the vendor's addresses to a server on this machine: a system property
     * holding its base address ("http://127.0.0.1:PORT"). Unset, every address stays as written.
     */
    public static final String LOCAL_SERVER = "vendor.server";
    private static OkHttpClient client;

    /** The address to call for url: as written, or with its scheme and host replaced by the local server's. */
    public static String address(String url) {
        String local = localServer();
        // Addresses without "://" cannot be rewritten and are returned unchanged, as is every
        // address while the setting is unset.
        int host = url == null ? -1 : url.indexOf("://");
        if (local == null || host < 0) {
            return url;
        }
        int path = url.indexOf('/', host + 3);
        return local + (path < 0 ? "/" : url.substring(path));
    }

    /** The local server's base address while the setting is set, else null. */
    private static String localServer() {
        String local = System.getProperty(LOCAL_SERVER);
        // An empty value counts as unset.
        return local == null || local.isEmpty() ? null : local;
    }

    /**
     * The storage zone the picture upload goes to: the given one, or the local server while the
     * setting is set (then the upload SDK's zone query goes there too, and it keeps no upload log).
     */
    public static Zone uploadZone(Zone zone) {
        String local = localServer();
        if (local == null) {
            return zone;
        }
        String host = local.substring(local.indexOf("://") + 3);
        // These are static settings of the upload SDK, so they stay changed for all later uploads
        // in the process, not only for this call's.
        com.qiniu.android.collect.Config.preQueryHost = host;
        com.qiniu.android.collect.Config.isRecord = false;
        return new FixedZone(new String[]{host});
    }

    /** Whether the picture upload uses https: as given, or as the local server's address says while the setting is set. */
    public static boolean uploadHttps(boolean https) {
        String local = localServer();
        return local == null ? https : local.startsWith("https:");
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            // Connect, read and write each time out after 10 seconds; sharing one client lets
            // OkHttp reuse its connection pool across requests.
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
        // formParams is sent as given, so it must already be URL-encoded; the media type declares
        // UTF-8.
        return new Request.Builder().url(address(url)).post(RequestBody.create(formParams, FORM)).build();
    }

    /** A POST of a JSON body to the cloud API. */
    public static Request buildRequest(String json) {
        // Always aimed at API_URL, which is redirected like any other address while the setting is
        // set.
        return new Request.Builder().url(address(API_URL)).post(RequestBody.create(json, JSON)).build();
    }
}
