package com.sylarex.smartPartner.utils.third;

import android.os.AsyncTask;
import android.util.Log;

import com.ixretro.entity.ConnectStatus;
import com.ixretro.playlibrary.TOCOPlayer;

/**
 * Reads a door bell's settings through its player: connects first when the player is not
 * connected (params: the connection state's ordinal, the bell's id and its password), then reads
 * all settings. The callback gets the connection state, then the settings' JSON text, or "" when
 * the bell could not be reached.
 */
public class DoorbellConfigTask extends AsyncTask<String, Void, String> {
    private static final int CONFIG_BUFFER_SIZE = 8 * 1024;

    public interface ConfigCallback {
        void onResult(String result);

        void refreshState(ConnectStatus status);
    }

    private final long playerHandle;
    private final String tag;
    private final ConfigCallback callback;
    private volatile ConnectStatus status = ConnectStatus.DIS_CONNECTED;

    public DoorbellConfigTask(long playerHandle, String tag, ConfigCallback callback) {
        this.playerHandle = playerHandle;
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        boolean connected = String.valueOf(ConnectStatus.CONNECTED.ordinal()).equals(params[0]);
        if (!connected) {
            int ret = TOCOPlayer.connectDevice(playerHandle, params[1], "", params[2], "", "admin", "");
            if (ret < 0) {
                Log.e(tag, "door bell connect failed: " + ret);
                return "";
            }
        }
        status = ConnectStatus.CONNECTED;
        if (isCancelled()) {
            return "";
        }
        byte[] buffer = new byte[CONFIG_BUFFER_SIZE];
        int length = TOCOPlayer.readAllConfigs(playerHandle, buffer);
        return length > 0 ? new String(buffer, 0, Math.min(length, buffer.length)) : "";
    }

    @Override
    protected void onPostExecute(String result) {
        if (callback != null) {
            callback.refreshState(status);
            callback.onResult(result);
        }
    }

    public boolean isRunning() {
        return getStatus() == Status.RUNNING && !isCancelled();
    }

    /** Stops the reading; with stopConnect also the connecting in progress. */
    public void stopTask(boolean stopConnect) {
        cancel(true);
        if (stopConnect) {
            TOCOPlayer.stopConnect(playerHandle);
        }
    }
}
