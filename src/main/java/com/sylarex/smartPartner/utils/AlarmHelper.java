/*
 * Lazily created singleton holding at most one MediaPlayer. play, isPlaying and stop are
 * synchronized on the instance, so a start and a release from different threads do not interleave.
 * Each play builds a fresh player with alarm usage; stop releases it and clears the field, so the
 * next play creates a new one.
 */
package com.sylarex.smartPartner.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.sylarex.smart.v2.R;

/**
 * Plays the alarm sound over and over until stopped. One player serves the whole app.
 */
public class AlarmHelper {
    private static AlarmHelper instance;

    private final Context context;
    private MediaPlayer player;

    private AlarmHelper(Context context) {
        // The application context is kept, so the long-lived singleton does not hold an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized AlarmHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmHelper(context);
        }
        return instance;
    }

    /** Starts the looping alarm sound, unless it is already playing. */
    public synchronized void play() {
        if (isPlaying()) {
            return;
        }
        player = MediaPlayer.create(context, R.raw.gl_warning_sound,
                new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build(), 0);
        // create returns null when the sound cannot be prepared. Nothing then plays, and isPlaying
        // stays false.
        if (player != null) {
            player.setLooping(true);
            player.start();
        }
    }

    public synchronized boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public synchronized void stop() {
        if (player != null) {
            // The player is stopped only while playing but always released, so a paused or
            // finished player is freed too.
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }
}
