/*
 * Holds the details of one TUTK camera and lets the session report to one screen at a time. It is
 * a Camera session that also carries the camera's name, UID, account and password.
 * SetCameraListener swaps the registered listener so the session never keeps reporting to a screen
 * that has left.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.camera;

import android.content.Context;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

/**
 * A TUTK (IOTC) camera of the home: the SDK's camera session with the camera's name, UID, account
 * and password, and one screen listener at a time.
 */
public class IotcCamera extends Camera {
    public String name;
    public String uid;
    public String account;
    public String password;
    /** Where the next snapshot is to be written, or null. */
    public String snapshotPath;
    /**
     * The listener from the last SetCameraListener call, kept so that the next call can unregister
     * it.
     */
    private IRegisterIOTCListener cameraListener;

    public IotcCamera(String name, String uid, String account, String password) {
        this.name = name;
        this.uid = uid;
        this.account = account;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getUID() {
        return uid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Replaces the screen's listener (null only removes the current one). */
    public void SetCameraListener(IRegisterIOTCListener listener) {
        // The old listener is unregistered first, so at most one screen gets the session's events.
        // Passing the same listener again unregisters it and then registers it, so it ends up
        // registered once.
        if (cameraListener != null) {
            unregisterIOTCListener(cameraListener);
        }
        cameraListener = listener;
        if (listener != null) {
            registerIOTCListener(listener);
        }
    }

    /** Asks for the next video frame to be saved as a picture at path. */
    public void setSnapshot(Context context, String path) {
        // Only the path is stored here, so the path takes effect only where snapshotPath is read.
        this.snapshotPath = path;
    }
}
