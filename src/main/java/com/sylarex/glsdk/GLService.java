/*
 * Base service that creates an entity, has subclasses fill it in through initEntity, and about
 * five seconds later sends it once as a JSON broadcast. The pending report is cancelled on
 * destroy, and binding returns null.
 */
package com.sylarex.glsdk;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.sylarex.glsdk.utils.JsonUtil;

public abstract class GLService extends Service {

    protected GLEntity entity;

    private Handler handler = new Handler();

    private Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            sendEntityBroadcast();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void sendEntityBroadcast() {
        // Removes any still-queued run, so each post produces a single broadcast.
        handler.removeCallbacks(reportRunnable);

        Intent intent = new Intent();
        intent.setAction("com.sylarex.GL_JSON");
        intent.putExtra("ENTITY", JsonUtil.toJson(entity));
        sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        Log.e("GLService", "onCreate: ");
        super.onCreate();
        entity = new GLEntity();

        initEntity();

        // initEntity has already run, so the delayed broadcast serializes the filled entity.
        handler.postDelayed(reportRunnable, 5000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        handler.removeCallbacks(reportRunnable);
    }

    protected abstract void initEntity();
}
