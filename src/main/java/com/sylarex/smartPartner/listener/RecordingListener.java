/*
 * Callback pair for the voice button: onStart when recording begins, onStop when it ends.
 */
package com.sylarex.smartPartner.listener;

/**
 * Told when the voice button starts and stops recording.
 */
public interface RecordingListener {
    void onStart();

    void onStop();
}
