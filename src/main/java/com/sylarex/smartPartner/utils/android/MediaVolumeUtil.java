/*
 * Wraps the system AudioManager for the music stream behind one lazily made instance shared by the
 * whole app.
 */
package com.sylarex.smartPartner.utils.android;

import android.content.Context;
import android.media.AudioManager;

/**
 * Reads and sets the media (music stream) volume.
 */
public class MediaVolumeUtil {
    private static MediaVolumeUtil instance;
    private final AudioManager audioManager;

    private MediaVolumeUtil(Context context) {
        // The application context is kept, so the singleton does not hold on to the first caller's
        // activity.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Synchronized so two threads racing on first use still end up with one instance; the context
     * passed on later calls is ignored.
     */
    public static synchronized MediaVolumeUtil getInstance(Context context) {
        if (instance == null) {
            instance = new MediaVolumeUtil(context);
        }
        return instance;
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /** Sets the volume, kept within 0 and the maximum. */
    public void setVolume(int volume) {
        // E.g. with a maximum of 15, 20 becomes 15 and -3 becomes 0; flags 0 sets the volume
        // without showing the system volume panel.
        int clamped = Math.max(0, Math.min(getMaxVolume(), volume));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, clamped, 0);
    }
}
