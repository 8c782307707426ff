/*
 * Builds one instance of each device SDK handle and connects the SDK's listeners to them. create
 * is the only way to get a factory: it runs the private constructor, then sets up GlCloud with an
 * event loop and an AnswerHandleImp that holds this factory. It then attaches the debug and
 * air-conditioner observers and sets up LowEnergyHelper with the battery-device handle. Fields of
 * one type but different names all point at one shared instance, so any state a handle keeps is
 * seen under every name.
 */
package com.sylarex.smartPartner.handle;

import android.content.Context;

import com.gl.AirConHandle;
import com.gl.DeviceHandle;
import com.gl.DoorLockHandle;
import com.gl.EventLoopImpl;
import com.gl.GlCloud;
import com.gl.GlDeviceHandle;
import com.gl.GuideHandle;
import com.gl.HomeHandle;
import com.gl.LowEnergyHandle;
import com.gl.LowEnergyHelper;
import com.gl.MacroHandle;
import com.gl.MtSwitchHandle;
import com.gl.NetworkHandle;
import com.gl.PlugHandle;
import com.gl.RcHandle;
import com.gl.RoomHandle;
import com.gl.SecurityHandle;
import com.gl.ServerHandle;
import com.gl.SlaveHandle;
import com.gl.ThinkerHandle;
import com.gl.TypeCodec;
import com.gl.UserHandle;
import com.gl.ValueCodec;

/**
 * The device SDK's handles, as the screens reach them through Global.soLib. Several names stand
 * for one handle: the screens use each name for the part of the handle's work it is named after.
 */
public class SoLibFactory {

    // Accounts and log-in.
    public final UserHandle userHandle;
    /**
     * Same object as userHandle, because the constructor's chained assignment gives all four names
     * one instance.
     */
    public final UserHandle accountHandle;
    public final UserHandle loginHandle;
    public final UserHandle mApi;

    // Cloud services, phone alarms and the run log.
    public final ServerHandle serverHandle;
    public final ServerHandle systemHandle;
    public final ServerHandle phoneAlarmHandle;
    public final ServerHandle voiceAlarmHandle;
    public final ServerHandle phoneHandle;

    // Homes and their members.
    public final HomeHandle homeHandle;
    public final HomeHandle inviteHandle;
    public final HomeHandle homeCenterHandle;

    // Rooms and the devices in them.
    public final RoomHandle roomHandle;
    public final RoomHandle hostApi;

    // Wi-Fi devices as members of a home.
    public final DeviceHandle deviceHandle;
    /**
     * All twelve DeviceHandle names share the one instance made in the constructor. Adding another
     * name means adding it to that chain, since a final field must be assigned there.
     */
    public final DeviceHandle deviceStateHandle;
    public final DeviceHandle singleHandle;
    public final DeviceHandle deviceCenterHandle;
    public final DeviceHandle centerLinkHandle;
    public final DeviceHandle locationHandle;
    public final DeviceHandle lightCtrlHandle;
    public final DeviceHandle lightHandle;
    public final DeviceHandle devStateHandle;
    public final DeviceHandle stateHandle;
    public final DeviceHandle glDeviceStateHandle;
    public final DeviceHandle glDevHandle;

    // Wi-Fi lights, curtains, switches and gas guards.
    public final GlDeviceHandle glDeviceHandle;
    public final GlDeviceHandle bulbHandle;
    public final GlDeviceHandle colorTempHandle;

    // Wi-Fi sockets and wall switches.
    public final PlugHandle plugHandle;

    // Hosts and the devices paired to them.
    public final ThinkerHandle thinkerHandle;
    public final ThinkerHandle thinkerSubHandle;
    public final ThinkerHandle subDeviceHandle;

    // Paired devices and their notifications.
    public final SlaveHandle slaveHandle;
    public final SlaveHandle slaveStateHandle;
    public final SlaveHandle slaveNotifyHandle;

    // Remote controls and their keys.
    public final RcHandle rcHandle;
    public final RcHandle keyHandle;

    // Device types and switch labels.
    public final TypeCodec typeCodec;
    /**
     * All nine TypeCodec names refer to one codec, so which name a call site uses makes no
     * difference to behaviour.
     */
    public final TypeCodec typeHandle;
    public final TypeCodec deviceTypeHandle;
    public final TypeCodec slaveTypeHandle;
    public final TypeCodec feedbackSwitchHandle;
    public final TypeCodec switchCodec;
    public final TypeCodec switchHandle;
    public final TypeCodec noteHandle;
    public final TypeCodec utilHandle;

    // Value strings of actions and conditions.
    public final ValueCodec valueCodec;
    public final ValueCodec actionHandle;
    public final ValueCodec actionValueHelper;
    public final ValueCodec acValueHandle;
    public final ValueCodec slaveValueHandle;
    public final ValueCodec conditionHandle;
    public final ValueCodec slaveConditionHandle;

    // Scenes.
    public final MacroHandle macroHandle;

    // Security modes.
    public final SecurityHandle securityHandle;

    // Setting up new Wi-Fi devices.
    public final GuideHandle guideHandle;
    public final GuideHandle discoverHandle;

    // Door locks.
    public final DoorLockHandle doorLockHandle;

    // Air switches.
    public final MtSwitchHandle mtSwitchHandle;
    /**
     * mtHandle is the same instance as mtSwitchHandle, just as network and networkHandle below are
     * one object.
     */
    public final MtSwitchHandle mtHandle;

    // The SDK's network use.
    public final NetworkHandle network;
    public final NetworkHandle networkHandle;

    // Air-conditioner managers.
    public final AirConHandle airConHandle;

    // Battery devices.
    public final LowEnergyHandle lowEnergyHandle;

    /** One handle of each kind, under all of its names. */
    private SoLibFactory() {
        // Assignment chains run right to left. One new UserHandle is stored in mApi and the same
        // reference is copied into each field to its left, so == holds between all four.
        userHandle = accountHandle = loginHandle = mApi = new UserHandle();
        serverHandle = systemHandle = phoneAlarmHandle = voiceAlarmHandle = phoneHandle = new ServerHandle();
        homeHandle = inviteHandle = homeCenterHandle = new HomeHandle();
        roomHandle = hostApi = new RoomHandle();
        deviceHandle = deviceStateHandle = singleHandle = deviceCenterHandle = centerLinkHandle = locationHandle
                = lightCtrlHandle = lightHandle = devStateHandle = stateHandle = glDeviceStateHandle = glDevHandle
                = new DeviceHandle();
        glDeviceHandle = bulbHandle = colorTempHandle = new GlDeviceHandle();
        // Handles with a single name, like this one, get their own instance that no other field
        // shares.
        plugHandle = new PlugHandle();
        thinkerHandle = thinkerSubHandle = subDeviceHandle = new ThinkerHandle();
        slaveHandle = slaveStateHandle = slaveNotifyHandle = new SlaveHandle();
        rcHandle = keyHandle = new RcHandle();
        typeCodec = typeHandle = deviceTypeHandle = slaveTypeHandle = feedbackSwitchHandle = switchCodec = switchHandle
                = noteHandle = utilHandle = new TypeCodec();
        valueCodec = actionHandle = actionValueHelper = acValueHandle = slaveValueHandle = conditionHandle
                = slaveConditionHandle = new ValueCodec();
        macroHandle = new MacroHandle();
        securityHandle = new SecurityHandle();
        guideHandle = discoverHandle = new GuideHandle();
        doorLockHandle = new DoorLockHandle();
        mtSwitchHandle = mtHandle = new MtSwitchHandle();
        network = networkHandle = new NetworkHandle();
        airConHandle = new AirConHandle();
        // Created here so that create can pass this same instance to LowEnergyHelper.
        lowEnergyHandle = new LowEnergyHandle();
    }

    /** Makes the handles and hands the SDK what the app listens with. */
    public static SoLibFactory create(Context context) {
        // The constructor has assigned every handle field before the factory is given to
        // AnswerHandleImp, so the answer listener never sees an unset handle.
        SoLibFactory soLib = new SoLibFactory();
        // The SDK is set up first and the observers are attached after it. create returns only
        // after all four steps, so callers always get a factory whose listeners are already in
        // place.
        GlCloud.get().setup(context, new EventLoopImpl(), new AnswerHandleImp(soLib));
        soLib.serverHandle.setDebugObserver(new DebugHandleImp());
        // The air-conditioner observer is attached to airConHandle, the single instance of that
        // type.
        soLib.airConHandle.setObserver(new AirConHandleImp());
        // The helper is handed the same lowEnergyHandle this factory exposes, so both use one
        // handle.
        LowEnergyHelper.Companion.share().setup(context, soLib.lowEnergyHandle);
        return soLib;
    }
}
