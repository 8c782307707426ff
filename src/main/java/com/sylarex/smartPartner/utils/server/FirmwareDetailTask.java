/*
 * Supplies only the address and the delivery of results. The request and the parsing belong to
 * VersionsTask, which takes type, version and range and calls onVersions with the outcome. The
 * listener is optional and can be replaced while the task runs.
 */
package com.sylarex.smartPartner.utils.server;

import java.util.List;
import java.util.Map;

/**
 * Loads the firmware versions of a device type: every version ("all") or one version ("single").
 * The listener gets the versions, newest first, each version's notes, and a status: 0 loaded, -1
 * failed.
 */
public class FirmwareDetailTask extends VersionsTask {

    public interface FirmwareDetailListener {
        void onDetailLoaded(Map<String, String> details, List<String> versions, int status);
    }

    private FirmwareDetailListener listener;

    public FirmwareDetailTask(int type, String version, String range, FirmwareDetailListener listener) {
        super(type, version, range);
        this.listener = listener;
    }

    /** Changes who is told; null when the screen goes away. */
    public void setListener(FirmwareDetailListener listener) {
        // Not final, so a screen can detach; onVersions skips the call while the listener is null.
        this.listener = listener;
    }

    @Override
    protected String url() {
        return SERVER + "firmware/detail.php";
    }

    @Override
    protected void onVersions(Map<String, String> details, List<String> versions, int status) {
        // A result that arrives after the listener was cleared is dropped.
        if (listener != null) {
            listener.onDetailLoaded(details, versions, status);
        }
    }
}
