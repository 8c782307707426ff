/*
 * Starts VendorWebServer from Robolectric's application-state setup, which runs for each test,
 * StartWalk included.
 */
package com.sylarex;

import com.gl.VendorWebServer;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Every test (StartWalk too) runs against the stand-in of the vendor's web servers: it starts before
 * the application and sets the setting that sends the app's addresses to it, so no test calls them.
 */
public class VendorServerPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        VendorWebServer.start();
    }
}
