/*
 * MyReceiver starts and stops this GLService subclass. When the base service calls initEntity, it
 * registers EntityChangedReceiver with LocalBroadcastManager for the "ENTITY_CHANGED" action. Only
 * broadcasts sent inside this app's process reach that receiver, and they are delivered on the
 * main thread.
 */
package com.sylarex.thinker.mojing;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.sylarex.glsdk.GLService;

public class MyService extends GLService {

    private EntityChangedReceiver entityReceiver;
    private LocalBroadcastManager broadcastManager;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void initEntity() {

        Log.e("MyService", "onAddEntivity:发送实体 ");

        // The manager is kept in a field so the same instance that registered the receiver can be
        // used to reach it later.
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
        this.entityReceiver = new EntityChangedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ENTITY_CHANGED");
        this.broadcastManager.registerReceiver(this.entityReceiver, intentFilter);
    }

    private class EntityChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction().equals("ENTITY_CHANGED");
        }
    }
}
