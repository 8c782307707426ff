package com.sylarex.smartPartner.utils.server;

import java.util.List;
import java.util.Map;

/**
 * Loads the app's own versions for an app kind (1 the app, 2 the store version): every version
 * ("all") or one ("single"). The listener gets the versions, each version's notes, and a status:
 * 0 loaded, -1 failed.
 */
public class UpdateHistoryTask extends VersionsTask {

    public interface UpdateHistoryListener {
        void onHistoryLoaded(Map<String, String> details, List<String> versions, int status);
    }

    private UpdateHistoryListener listener;

    public UpdateHistoryTask(int appType, String version, String range, UpdateHistoryListener listener) {
        super(appType, version, range);
        this.listener = listener;
    }

    public void setListener(UpdateHistoryListener listener) {
        this.listener = listener;
    }

    @Override
    protected String url() {
        return SERVER + "app/update_history.php";
    }

    @Override
    protected void onVersions(Map<String, String> details, List<String> versions, int status) {
        if (listener != null) {
            listener.onHistoryLoaded(details, versions, status);
        }
    }
}
