// Stand-in for the voice assistant SDK's (com.guangyuwh.mojisdk) GYService (a voice server, not rebuilt): a service
// that hands its subclass the entity list to fill when it starts.
package com.guangyuwh.mojisdk.Base;

import android.app.Service;

import com.guangyuwh.mojisdk.Data.GYENTITY;

public abstract class GYService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        onaddENTITY(new GYENTITY());
    }

    protected abstract void onaddENTITY(GYENTITY entity);
}
