/*
 * start() runs download() on a new thread. download builds the form, executes it synchronously
 * through OkHttpUtil and turns the trimmed body into bytes with hexToBytes. Both outcomes are
 * posted through mainHandler, so the callback runs on the main thread, and each start calls at
 * most one of onSuccess or onFailed.
 */
package com.sylarex.smartPartner.utils.rc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gl.DeviceInfo;
import com.gl.RcStateInfo;
import com.sylarex.smartPartner.utils.network.OkHttpUtil;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches the IR code of one key of a cloud remote (file ids of 10000 and up) from the vendor's
 * code server, off the main thread. The callback gets, on the main thread, the code as hex text
 * and as bytes, or a failure message.
 */
public class RcCodeSender {
    static final String CODE_URL = "https://www.smarthome.example/thinker/cloudcode/key.php";

    public interface RcDownloadCallback {
        void onSuccess(String code, byte[] data);

        void onFailed(String error);
    }

    private final int key;
    private final DeviceInfo device;
    private final RcStateInfo rcState;
    private final RcDownloadCallback callback;
    /**
     * Bound to the main looper, so it posts to the main thread whichever thread builds the sender.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RcCodeSender(Context context, int key, DeviceInfo device, RcStateInfo rcState, RcDownloadCallback callback) {
        this.key = key;
        this.device = device;
        this.rcState = rcState;
        this.callback = callback;
    }

    public void start() {
        // Each call starts a new thread, so calling start twice fetches twice and calls back
        // twice.
        new Thread(this::download).start();
    }

    private void download() {
        // The device's sub type is sent as the type.
        String params = "fileid=" + rcState.mFileId + "&key=" + key + "&type=" + device.mSubType;
        try (Response response = OkHttpUtil.getClient().newCall(OkHttpUtil.buildRequest(CODE_URL, params)).execute()) {
            ResponseBody body = response.body();
            // A response body can be read only once, so the text is kept. Trim keeps whitespace
            // around the digits from reaching the length check and the hex parser.
            String code = body == null ? "" : body.string().trim();
            // An HTTP error and an empty body both fail, with the key number in the message.
            if (!response.isSuccessful() || code.isEmpty()) {
                fail("no code for key " + key);
                return;
            }
            // Parsed off the main thread; odd length or non-hex text throws
            // IllegalArgumentException, which is caught below as a failure.
            byte[] data = LibRcCodeUtil.hexToBytes(code);
            mainHandler.post(() -> callback.onSuccess(code, data));
        } catch (IOException | IllegalArgumentException e) {
            // String.valueOf turns a null message into "null" instead of passing null on.
            fail(String.valueOf(e.getMessage()));
        }
    }

    private void fail(String message) {
        mainHandler.post(() -> callback.onFailed(message));
    }
}
