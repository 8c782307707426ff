// Stand-in for the EZVIZ camera cloud SDK (com.videogo; cameras and their cloud server, not rebuilt):
// the SDK's network layer; null until the SDK is initialised.
package com.videogo.openapi;

import android.app.Application;

public class EzvizAPI {
    private static EzvizAPI instance;
    private final Application application;
    private final String appKey;

    private EzvizAPI(Application application, String appKey) {
        this.application = application;
        this.appKey = appKey;
    }

    static synchronized void init(Application application, String appKey) {
        instance = new EzvizAPI(application, appKey);
    }

    public static synchronized EzvizAPI getInstance() {
        return instance;
    }

    /** Told that the network changed; with no cloud session there is nothing to refresh. */
    public void refreshNetwork() {
    }
}
