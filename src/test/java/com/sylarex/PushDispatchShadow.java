/*
 * A Robolectric shadow that gives one static method of a class in the push library an empty body,
 * so every call to it during a test returns at once without effect.
 */
package com.sylarex;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The push library hands its messages to its own services by binding them. This app's manifest does not
 * declare them, so on a device that bind fails; Robolectric instead answers every bind with a null component,
 * on which the library's connection throws later, in whatever test is running then. Here the hand-over
 * does nothing, as it comes to on a device.
 */
@Implements(className = "com.taobao.accs.a.a", isInAndroidSdk = false)
public class PushDispatchShadow {
    /**
     * Robolectric matches this by name, by static-ness and by the parameter types Context, Intent
     * and boolean. If they did not match, the library's own body would run instead.
     */
    @Implementation
    protected static void a(Context context, Intent intent, boolean bind) {
    }
}
