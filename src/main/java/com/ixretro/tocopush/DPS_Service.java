/*
 * Each start command marks the shared DPS instance initialised, passing no listener.
 * START_NOT_STICKY keeps the system from restarting the service after it is killed, and binding
 * returns null.
 */
package com.ixretro.tocopush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the door bell maker's DPS push receiving service. Its connection to the maker's push
 * server is not rebuilt: started, it initialises the DPS channel and stays idle.
 */
public class DPS_Service extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TOCOPushDPS.getDPSInstance(getApplicationContext()).tocoPushInit(null);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
