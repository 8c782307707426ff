/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;


/** Air-conditioner managers: the state of each air conditioner they drive. */
public class AirConHandle extends GlHandle {

    private AirConHandleObserver observer;

    /** The app's listener for timer answers of air-conditioner managers. */
    public void setObserver(AirConHandleObserver observer) {
        this.observer = observer;
    }

    public AirConState getState(String homeId, int deviceId) {
        return cloud.state(deviceId, AirConState.class,
                () -> new AirConState(false, AirConModeType.COOLING, AirConSpeedType.HIGH, 26, 26,
                        FreshModeType.AUTO, 0, 0, 20, 20, false));
    }

    /** Sends the wanted state (power, mode, speed, temperatures) to one air conditioner. */
    public void setState(String homeId, int deviceId, AirConState state) {
        boolean ok = cloud.device(homeId, deviceId) != null;
        if (ok) {
            cloud.putState(deviceId, state);
        }
        reply("deviceStateCtrl", ok, homeId, deviceId);
        if (ok) {
            cloud.send(GlCloud.answer("thinkerSubStateOk", homeId, deviceId));
        }
    }
}
