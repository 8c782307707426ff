// Stand-in for the JdPlay speaker SDK (com.judian.support.jdplay; a music speaker on the LAN, not rebuilt):
// the player of the selected speaker. It keeps the play state and shows it on every added view, and keeps each
// speaker's play mode and Bluetooth input; with no music service reachable, a song search fails.
package com.judian.support.jdplay.sdk;

import android.content.Context;

import com.judian.support.jdplay.api.JdDeviceManager;
import com.judian.support.jdplay.api.data.JdDeviceInfo;
import com.judian.support.jdplay.internal.MainThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JdPlayControlPresenter {
    private static JdPlayControlPresenter instance;
    private final List<JdPlayControlContract.View> views = new ArrayList<>();
    private final Map<String, String> playModes = new HashMap<>();
    private final Map<String, Boolean> bluetoothInputs = new HashMap<>();
    private final Context context;
    private boolean playing;

    private JdPlayControlPresenter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized JdPlayControlPresenter getInstance(Context context) {
        if (instance == null) {
            instance = new JdPlayControlPresenter(context);
        }
        return instance;
    }

    public void addJdPlayControlContractView(JdPlayControlContract.View view) {
        if (!views.contains(view)) {
            views.add(view);
        }
        view.setPlayOrPause(playing);
    }

    public void removeJdPlayControlContractView(JdPlayControlContract.View view) {
        views.remove(view);
    }

    public void togglePlay() {
        playing = !playing;
        for (JdPlayControlContract.View view : new ArrayList<>(views)) {
            view.setPlayOrPause(playing);
        }
    }

    public void searchMusic(String keyword, final JdPlayControlContract.JdSearchCallBack callBack) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFail("music service unreachable");
            }
        });
    }

    /** The selected speaker when it answers on the LAN, else null. */
    private JdDeviceInfo reachableSpeaker() {
        JdDeviceInfo device = JdDeviceManager.getInstance(context).getSelectedDevice();
        return device != null && device.getOnlineStatus() == 1 ? device : null;
    }

    /** The selected speaker's play mode (null before one is set). */
    public synchronized String getPlayMode() {
        JdDeviceInfo device = reachableSpeaker();
        return device == null ? null : playModes.get(device.getUuid());
    }

    /** Sets the selected speaker's play mode and shows it on every added view. */
    public void setPlayMode(final String playMode, final JdPlayControlContract.JdSetCallBack callBack) {
        final JdDeviceInfo device = reachableSpeaker();
        if (device != null) {
            synchronized (this) {
                playModes.put(device.getUuid(), playMode);
            }
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (device == null) {
                    callBack.onFail("device not found");
                    return;
                }
                for (JdPlayControlContract.View view : new ArrayList<>(views)) {
                    view.setPlayMode(playMode);
                }
                callBack.onSuccess();
            }
        });
    }

    /** Whether the selected speaker takes its sound from Bluetooth. */
    public synchronized boolean isBluetoothOn() {
        JdDeviceInfo device = reachableSpeaker();
        return device != null && Boolean.TRUE.equals(bluetoothInputs.get(device.getUuid()));
    }

    /** Turns the selected speaker's Bluetooth input on or off. */
    public void setBluetoothOn(boolean on, final JdPlayControlContract.JdSetCallBack callBack) {
        final JdDeviceInfo device = reachableSpeaker();
        if (device != null) {
            synchronized (this) {
                bluetoothInputs.put(device.getUuid(), on);
            }
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (device == null) {
                    callBack.onFail("device not found");
                } else {
                    callBack.onSuccess();
                }
            }
        });
    }
}
