// Stand-in for the JdPlay speaker SDK (com.judian.support.jdplay; a music speaker on the LAN, not rebuilt):
// the categories of the speaker's online music services, which are not rebuilt: the request answers that they
// are unreachable (with no speaker selected, that there is no device).
package com.judian.support.jdplay.sdk;

import android.content.Context;

import com.judian.support.jdplay.api.JdDeviceManager;
import com.judian.support.jdplay.api.data.resource.BCategory;
import com.judian.support.jdplay.internal.MainThread;

public class JdMusicResourcePresenter {
    private final Context context;
    private final JdMusicResourceContract.View view;

    public JdMusicResourcePresenter(Context context, JdMusicResourceContract.View view) {
        this.context = context.getApplicationContext();
        this.view = view;
    }

    /** Lists the categories under parent (the top level for null). */
    public void getMusicResource(BCategory parent) {
        final boolean device = JdDeviceManager.getInstance(context).getSelectedDevice() != null;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                view.onOperationFail(-1, device ? "music service unreachable" : "device not found");
            }
        });
    }
}
