/*
 * Hashes the phone's Android id into a name-based UUID, so the same input always gives the same
 * code. When the system gives no Android id, it falls back to the build-based id from UUIDUtils.
 */
package com.sylarex.smartPartner.utils.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * The code that names this installation to the server: a UUID made from the phone's Android id,
 * so it stays the same for the app on this phone.
 */
public class DeviceCodeGenerator {
    private final Context context;

    public DeviceCodeGenerator(Context context) {
        this.context = context;
    }

    @SuppressLint("HardwareIds")
    public String getCode() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = UUIDUtils.getDeviceId();
        }
        // In the fallback the hashed text is itself a UUID string, so the code differs from the
        // UUIDUtils id, though both come from the same build values.
        return UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
    }
}
