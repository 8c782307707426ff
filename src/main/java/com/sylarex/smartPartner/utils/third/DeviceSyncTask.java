package com.sylarex.smartPartner.utils.third;

import android.content.Context;
import android.os.AsyncTask;

import com.sylarex.smartPartner.data.Global;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the cloud cameras of the signed-in camera account, page by page, into
 * Global.ezDeviceInfoList, and then hands the list to the callback (if any) on the main thread.
 * A failed read leaves the list as it was read so far.
 */
public class DeviceSyncTask extends AsyncTask<Void, Void, List<EZDeviceInfo>> {
    private static final int PAGE_SIZE = 20;

    public interface SyncCallback {
        void onResult(List<EZDeviceInfo> devices);
    }

    private final SyncCallback callback;

    public DeviceSyncTask(Context context, SyncCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<EZDeviceInfo> doInBackground(Void... voids) {
        List<EZDeviceInfo> devices = new ArrayList<>();
        try {
            for (int page = 0; ; page++) {
                List<EZDeviceInfo> batch = EZOpenSDK.getInstance().getDeviceList(page, PAGE_SIZE);
                if (batch == null || batch.isEmpty()) {
                    break;
                }
                devices.addAll(batch);
                if (batch.size() < PAGE_SIZE) {
                    break;
                }
            }
        } catch (BaseException e) {
            // Not signed in to the camera cloud, or it cannot be reached.
        }
        return devices;
    }

    @Override
    protected void onPostExecute(List<EZDeviceInfo> devices) {
        Global.ezDeviceInfoList.clear();
        Global.ezDeviceInfoList.addAll(devices);
        if (callback != null) {
            callback.onResult(devices);
        }
    }
}
