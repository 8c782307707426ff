/*
 * A GYService subclass that keeps the entity its base class hands to onaddENTITY. It refreshes
 * that entity whenever an "ENTITY_CHANGED" local broadcast arrives. Each refresh runs on a new
 * thread. It writes every device name of the current home into the entity with setENTITY, then
 * calls saveENITY once. The receiver is registered in onaddENTITY and unregistered in onDestroy.
 * onDestroy therefore relies on onaddENTITY having run first, since broadcastManager and
 * entityReceiver are only assigned there.
 */
package com.sylarex.thinker.mojing;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.third.MoJingUtils;
import com.guangyuwh.mojisdk.Base.GYService;
import com.guangyuwh.mojisdk.Data.GYENTITY;
import com.guangyuwh.mojisdk.Util.LogUtil;

import java.util.List;

public class YouZhiMjService extends GYService {

    private LocalBroadcastManager broadcastManager;
    private GYENTITY entity;
    private YouZhiEntityChangedReceiver entityReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(entityReceiver);
    }

    @Override
    protected void onaddENTITY(GYENTITY entity) {
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
        this.entityReceiver = new YouZhiEntityChangedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ENTITY_CHANGED");
        this.broadcastManager.registerReceiver(this.entityReceiver, intentFilter);
        // The entity is stored last. A broadcast arriving in between finds entity null and is
        // skipped by pushEntities.
        this.entity = entity;
    }

    private class YouZhiEntityChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ENTITY_CHANGED")) {
                pushEntities();
            }
        }
    }

    private void pushEntities() {
        // Local broadcasts are delivered on the main thread, so the device-name lookup and entity
        // updates are moved onto a separate thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This is checked inside the thread, so it sees the home and entity as they are
                // when the work actually runs.
                if (Global.homeInfo == null || entity == null) return;
                List<String> deviceNames = MoJingUtils.getDeviceNames(YouZhiMjService.this,
                        Global.homeInfo.mHomeId);
                for (String s : deviceNames) {
                    entity.setENTITY(s);
                    LogUtil.i("发送实体 : "+s);
                }
                // saveENITY runs once after all names are set, and also when the name list is
                // empty.
                entity.saveENITY();
                LogUtil.i("发送实体");
            }
        }).start();
    }

}
