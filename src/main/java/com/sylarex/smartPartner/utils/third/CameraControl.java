package com.sylarex.smartPartner.utils.third;

import android.content.Context;

import com.sylarex.smartPartner.activity.device.thirdDevice.camera.IotcCamera;

import java.io.File;

/**
 * Commands to a P2P camera: turning its head (PTZ) and getting ready to save a picture.
 */
public class CameraControl {
    /** The P2P control type of a PTZ command. */
    private static final int IOTYPE_USER_IPCAM_PTZ_COMMAND = 0x1001;
    private static final byte PTZ_SPEED = 8;

    /**
     * Turns the camera's head towards a direction code (1 up, 2 down, 3 left, 4 up-left, 5
     * down-left, 6 right, 7 up-right, 8 down-right, 0 stop). Only a change of direction is sent;
     * the code now in force is returned, for the next call's lastCode.
     */
    public static int sendPtzCommand(int code, int lastCode, IotcCamera camera) {
        if (camera == null || code == lastCode) {
            return lastCode;
        }
        byte[] command = new byte[8];
        command[0] = (byte) code;   // control
        command[1] = PTZ_SPEED;     // speed
        command[5] = 0;             // channel
        camera.sendIOCtrl(0, IOTYPE_USER_IPCAM_PTZ_COMMAND, command);
        return code;
    }

    /** Makes the folder the camera's pictures are saved to. */
    public static void prepareSnapshot(IotcCamera camera, Context context) {
        if (camera == null || context == null) {
            return;
        }
        File dir = new File(context.getExternalFilesDir(null) + "/Snapshot/" + camera.uid);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
