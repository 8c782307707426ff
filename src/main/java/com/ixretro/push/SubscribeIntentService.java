/*
 * Runs on the IntentService worker thread. It reads the bell id and channel from the intent,
 * chooses FCM when a token is stored and DPS otherwise, initialises that channel, and subscribes
 * only if init succeeds. Both push classes hand out one shared instance, so the subscription lands
 * where the rest of the app checks; the outcome is only logged.
 */
package com.ixretro.push;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ixretro.pushlibrary.SharedUtils;
import com.ixretro.tocopush.TOCOPushDPS;
import com.ixretro.tocopush.TOCOPushFCM;

/**
 * Subscribes a newly added door bell ("did", "sub_chan") to push: through FCM when a token is
 * stored, else through DPS, as the door bell property screen does.
 */
public class SubscribeIntentService extends IntentService {
    private static final String TAG = "SubscribeIntentService";
    /**
     * Passed as the bundle id when the FCM instance is first fetched.
     */
    private static final String PUSH_NAME = "SylarexV2";

    public SubscribeIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final String did = intent.getStringExtra("did");
        final int channel = intent.getIntExtra("sub_chan", 0);
        // Without a bell id nothing is subscribed.
        if (TextUtils.isEmpty(did)) {
            return;
        }
        // SharedUtils returns an empty string for a missing token, which selects the DPS branch.
        String fcmToken = SharedUtils.getString(getApplicationContext(), "FCM_TOKEN");
        if (!TextUtils.isEmpty(fcmToken)) {
            final TOCOPushFCM fcm = TOCOPushFCM.getFCMInstance(getApplicationContext(), PUSH_NAME, fcmToken);
            // Init has to come first: a subscribe on an uninitialised instance answers false with
            // -1.
            fcm.tocoPushInit((ok, ret) -> {
                if (ok) {
                    fcm.tocoPushSubscribe(did, channel, (sub, r) -> Log.e(TAG, "FCM subscribe " + did + ": " + sub));
                }
            });
        } else {
            final TOCOPushDPS dps = TOCOPushDPS.getDPSInstance(getApplicationContext());
            dps.tocoPushInit((ok, ret) -> {
                if (ok) {
                    dps.tocoPushSubscribe(did, channel, (sub, r) -> Log.e(TAG, "DPS subscribe " + did + ": " + sub));
                }
            });
        }
    }
}
