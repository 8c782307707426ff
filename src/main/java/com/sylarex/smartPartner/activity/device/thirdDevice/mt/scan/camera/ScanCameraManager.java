/*
 * Wraps the legacy android.hardware.Camera. The expected call order is openDriver, startPreview,
 * requestPreviewFrame for each frame wanted, stopPreview, and then closeDriver. All public methods
 * synchronize on the manager, so decoder and UI threads see one consistent camera and previewing
 * flag. The framing rectangle is computed once from the display metrics and cached until
 * setManualFramingRect replaces it.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.mt.scan.camera;

import android.app.Application;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The back camera for the QR scanner: opens it on a surface, runs the preview (with the torch when
 * the "preferences_front_light" setting is on), hands single preview frames to the decoder and
 * knows the framing rectangle the viewfinder draws.
 */
public class ScanCameraManager {
    private final Application application;
    private Camera camera;
    private Rect framingRect;
    private boolean previewing;

    public ScanCameraManager(Application application) {
        this.application = application;
    }

    /**
     * Opens the camera only once. A second call reuses it but still re-binds the surface and
     * re-applies orientation and torch.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera");
            }
        }
        camera.setPreviewDisplay(holder);
        // Rotates the preview 90 degrees for a portrait screen.
        camera.setDisplayOrientation(90);
        // The torch setting is read only here, so a change to the preference takes effect on the
        // next openDriver.
        if (PreferenceManager.getDefaultSharedPreferences(application).getBoolean("preferences_front_light", false)) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
        }
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Clearing the one-shot callback first means no pending frame request is delivered
            // after the preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    public synchronized void closeDriver() {
        // Stopping the preview before release also resets previewing, so a later open and
        // startPreview starts cleanly.
        stopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /** Asks for the next preview frame; it arrives in the callback with its width and height. */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        // The callback is one-shot, so the decoder must call again for every frame; outside
        // preview the request is ignored.
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /** The part of the screen the code must be held in: a centred square, or the set size. */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = application.getResources().getDisplayMetrics();
            // The side is five eighths of the shorter screen edge, multiplied before dividing to
            // keep precision. On 1080×1920 the side is 675, and setRect gives left (1080−675)/2 =
            // 202 and top (1920−675)/2 = 622, that is Rect(202, 622, 877, 1297).
            int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
            setRect(metrics, side, side);
        }
        return framingRect;
    }

    /**
     * Replaces the cached rectangle, so later getFramingRect calls return this size, centred,
     * instead of the default square.
     */
    public synchronized void setManualFramingRect(int width, int height) {
        setRect(application.getResources().getDisplayMetrics(), width, height);
    }

    private void setRect(DisplayMetrics metrics, int width, int height) {
        // Integer division rounds the odd remainder down, and a size larger than the screen gives
        // a negative left or top.
        int left = (metrics.widthPixels - width) / 2;
        int top = (metrics.heightPixels - height) / 2;
        framingRect = new Rect(left, top, left + width, top + height);
    }

    /** The preview's size in camera pixels, or null while closed. */
    public synchronized Point getPreviewSize() {
        if (camera == null) {
            return null;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        return new Point(size.width, size.height);
    }
}
