package com.sylarex.smartPartner.utils.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the app's own versions for an app kind (1 the app, 2 the store version): every version
 * ("all") or one ("single"). The listener gets the versions, each version's notes, and a status:
 * 0 loaded, -1 failed.
 */
public class UpdateHistoryTask extends ServerPostTask {

    public interface UpdateHistoryListener {
        void onHistoryLoaded(Map<String, String> details, List<String> versions, int status);
    }

    private final int appType;
    private final String version;
    private final String range;
    private UpdateHistoryListener listener;

    public UpdateHistoryTask(int appType, String version, String range, UpdateHistoryListener listener) {
        this.appType = appType;
        this.version = version;
        this.range = range;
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
    protected String params() {
        return userParams() + "&type=" + appType + "&version=" + encode(version) + "&range=" + encode(range);
    }

    @Override
    protected void onAnswer(String answer) {
        if (listener == null) {
            return;
        }
        Map<String, String> details = new HashMap<>();
        List<String> versions = new ArrayList<>();
        int status = FirmwareDetailTask.parseVersions(answer, details, versions);
        listener.onHistoryLoaded(details, versions, status);
    }
}
