/*
 * Runs one scan read on a background thread and hands the names to the callback on the main thread
 * through onPostExecute. doInBackground gathers the scan results, orders them by signal and folds
 * repeats into an ordered set. A network seen from several access points therefore appears once,
 * at its strongest place.
 */
package com.sylarex.smartPartner.utils.network;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the names of the Wi-Fi networks the phone sees, strongest first, each once, and hands them
 * to the callback on the main thread.
 */
public class WifiScanTask extends AsyncTask<Void, Void, List<String>> {

    public interface ScanCallback {
        void onResult(List<String> ssids);
    }

    private final WifiManager wifiManager;
    private final ScanCallback callback;

    public WifiScanTask(Context context, ScanCallback callback) {
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.callback = callback;
    }

    @Override
    protected List<String> doInBackground(Void... voids) {
        List<ScanResult> results = new ArrayList<>();
        try {
            // startScan only asks for a scan; the list read next is whatever the system holds at
            // that moment, not awaited. Without permission the SecurityException leaves the list
            // empty, so the callback gets an empty list.
            wifiManager.startScan();
            results.addAll(wifiManager.getScanResults());
        } catch (SecurityException e) {
            // No location permission: nothing can be listed.
        }
        // Levels are dBm, so higher is stronger: -45 sorts before -70.
        results.sort((a, b) -> Integer.compare(b.level, a.level));
        // A LinkedHashSet keeps only the first occurrence of each name, which after sorting is the
        // strongest, and keeps that order.
        Set<String> names = new LinkedHashSet<>();
        for (ScanResult result : results) {
            // Hidden networks report no name and are skipped.
            if (result.SSID != null && !result.SSID.isEmpty()) {
                names.add(result.SSID);
            }
        }
        return new ArrayList<>(names);
    }

    @Override
    protected void onPostExecute(List<String> ssids) {
        if (callback != null) {
            callback.onResult(ssids);
        }
    }
}
