// Stand-in for the JdPlay speaker SDK (com.judian.support.jdplay; a music speaker on the LAN, not rebuilt):
// the SDK's entry point; initialising it only keeps the application context.
package com.judian.support.jdplay.sdk;

import android.content.Context;

public final class JdPlayManager {
    private static final JdPlayManager INSTANCE = new JdPlayManager();
    private Context context;

    private JdPlayManager() {
    }

    public static JdPlayManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
