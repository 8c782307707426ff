// Stand-in for the EZVIZ camera cloud SDK (com.videogo; cameras and their cloud server, not rebuilt):
// the SDK's entry point. The cloud cannot be reached here: no account is signed in (no access token) and every
// cloud request fails with a BaseException.
package com.videogo.openapi;

import android.app.Application;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

public class EZOpenSDK {
    /** Error code of a request that could not reach the cloud. */
    public static final int ERROR_NETWORK = 400031;
    private static EZOpenSDK instance;
    private final String appKey;
    private EZAccessToken accessToken;

    private EZOpenSDK(String appKey) {
        this.appKey = appKey;
    }

    /**
     * This stub always returns true; the SDK's initLib reports whether initialisation actually
     * succeeded.
     */
    public static synchronized boolean initLib(Application application, String appKey) {
        instance = new EZOpenSDK(appKey);
        EzvizAPI.init(application, appKey);
        return true;
    }

    /** Null until initLib has run. */
    public static synchronized EZOpenSDK getInstance() {
        return instance;
    }

    /** The signed-in account's token, or null when none is signed in. */
    public EZAccessToken getEZAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token == null ? null : new EZAccessToken(token, 0L);
    }

    public void logout() {
        accessToken = null;
    }

    /** The cloud's sign-in page; it cannot be reached, so nobody gets signed in. */
    public void openLoginPage() {
    }

    private BaseException unreachable() {
        return new BaseException("EZVIZ cloud unreachable", ERROR_NETWORK);
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        throw unreachable();
    }

    public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        throw unreachable();
    }

    public boolean setDeviceName(String deviceSerial, String deviceName) throws BaseException {
        throw unreachable();
    }
}
