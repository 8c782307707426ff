/*
 * Clears LocalBroadcastManager's static singleton through reflection during Robolectric's
 * application setup for each test. The next getInstance call then builds a new manager that has no
 * registered receivers.
 */
package com.sylarex;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each test starts with a LocalBroadcastManager of its own application: the JVM-wide instance would keep the
 * receivers of screens that earlier tests left open, and they would hear this test's broadcasts.
 */
public class FreshBroadcastsPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            // The field is static, so the first argument to set is ignored. With null stored,
            // getInstance creates a new manager on its first use in this test.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // If the field is renamed or missing, the test's setup fails here instead of running
            // with receivers from earlier tests.
            throw new IllegalStateException(e);
        }
    }
}
