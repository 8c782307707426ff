/*
 * Polls the invite handle of the shared native library every 6 seconds while the service runs.
 * Each run calls homeInviteGetReq only when the library, its invite handle and a logged-in user
 * are present, then posts itself again. onStartCommand clears any pending post before starting a
 * new chain and onDestroy clears it, so repeated starts keep a single chain.
 */
package com.sylarex.smartPartner.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.handle.SoLibFactory;

public class TimingUpdateService extends Service {
    private final Handler handler = new Handler();
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            SoLibFactory soLib = Global.soLib;
            // Skipped while not ready; the reschedule below still runs, so polling resumes once
            // login completes.
            if (soLib != null && soLib.inviteHandle != null && soLib.userHandle.hasLogin()) {
                Log.e("AcceptInvationFragment", "run: ");
                Global.soLib.inviteHandle.homeInviteGetReq();
            }
            scheduleNextPoll();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(pollRunnable);
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(pollRunnable);
        scheduleNextPoll();
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    private void scheduleNextPoll() {
        handler.postDelayed(pollRunnable, 6000L);
    }
}
