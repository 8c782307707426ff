/*
 * Drives the barcode scan for the scanner screen. The constructor sets the decode hints, starts a
 * worker thread and the camera preview, and asks for the first frame. Each preview frame is
 * decoded on the worker. A miss asks the main thread for the next frame, so only one frame is in
 * flight at a time. A hit is sent back as decode_succeeded, and handleMessage passes its text to
 * handleDecode. quitSynchronously stops this loop and the preview.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.mt;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.thirdDevice.mt.scan.camera.ScanCameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Runs the scan: starts the preview, decodes preview frames on a worker thread until a code is read
 * and hands its text to the scanner screen (message decode_succeeded, also used for results the
 * screen posts itself).
 */
final class CaptureActivityHandler extends Handler {
    private final MtAirSwitchScanConfig activity;
    private final ScanCameraManager cameraManager;
    /**
     * Used only on the decode thread, one frame at a time, so its state is never shared across
     * threads.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private boolean running = true;

    CaptureActivityHandler(MtAirSwitchScanConfig activity, Collection<BarcodeFormat> decodeFormats, String characterSet,
                           ScanCameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // With no formats given, no POSSIBLE_FORMATS hint is set and the reader tries every format
        // it supports.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        // The worker must be started before its looper is taken for decodeHandler, and the preview
        // must run before a frame is requested.
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        cameraManager.startPreview();
        requestFrame();
    }

    private void requestFrame() {
        // After quitSynchronously, no further frames are asked for, which ends the loop.
        if (!running) {
            return;
        }
        cameraManager.requestPreviewFrame((data, camera) -> {
            // The preview size is read for each frame so decode gets that frame's width and
            // height.
            Camera.Size size = camera.getParameters().getPreviewSize();
            decodeHandler.post(() -> decode(data, size.width, size.height));
        });
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // The whole frame is used as the crop area, from 0,0 at full width and height.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            // Reset after every attempt, hit or miss, so nothing carries over from one frame to
            // the next.
            reader.reset();
        }
        if (result != null) {
            // The result goes to the main thread through this handler, so handleDecode runs on the
            // UI thread.
            Message.obtain(this, R.id.decode_succeeded, result).sendToTarget();
        } else {
            // On a miss the next frame request goes back to the main thread, where the camera
            // callback was registered.
            post(this::requestFrame);
        }
    }

    @Override
    public void handleMessage(Message message) {
        // A result that arrives after quitSynchronously set running to false is ignored.
        if (message.what == R.id.decode_succeeded && running) {
            activity.handleDecode(((Result) message.obj).getText(), null);
        }
    }

    /** Stops the preview and the decoding, waiting for the worker to end. */
    void quitSynchronously() {
        // Cleared first so that any decode still finishing does not request another frame.
        running = false;
        cameraManager.stopPreview();
        decodeThread.quit();
        try {
            // Waits at most 500 ms for the worker to end, then goes on regardless.
            decodeThread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops results already queued, so none reaches the screen after quitting.
        removeMessages(R.id.decode_succeeded);
    }
}
