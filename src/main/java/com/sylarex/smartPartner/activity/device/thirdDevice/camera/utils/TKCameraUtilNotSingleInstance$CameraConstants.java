/*
 * Declares an empty public class with no fields or methods.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.camera.utils;

public class TKCameraUtilNotSingleInstance$CameraConstants {
}
