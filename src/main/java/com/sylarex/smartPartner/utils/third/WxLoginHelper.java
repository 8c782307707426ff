package com.sylarex.smartPartner.utils.third;

import android.content.Context;

import com.gl.LoginDeviceInfo;
import com.gl.LoginInfo;
import com.gl.UserInfo;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.OemUtils;
import com.sylarex.smartPartner.utils.android.APKUtils;
import com.sylarex.smartPartner.utils.android.UUIDUtils;

/**
 * Hands a WeChat authorisation code to the vendor's cloud: to log in with the WeChat account, or
 * to bind it to the signed-in user. The cloud answers through the usual login and user-edit
 * broadcasts.
 */
public class WxLoginHelper {
    private static WxLoginHelper instance;
    private final Context context;

    private WxLoginHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WxLoginHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WxLoginHelper(context);
        }
        return instance;
    }

    /**
     * @param code     the code WeChat gave
     * @param isLogin  true to log in with it, false to bind it to userInfo
     * @param userInfo the signed-in user (binding only)
     */
    public void login(String code, boolean isLogin, UserInfo userInfo) {
        if (isLogin) {
            LoginInfo loginInfo = new LoginInfo("weixin", "", "", "", code, Global.companyType,
                    OemUtils.getFcmToken(context), true, APKUtils.getVersionName(context), "");
            LoginDeviceInfo deviceInfo = new LoginDeviceInfo(2, UUIDUtils.getDeviceId(),
                    UUIDUtils.getDeviceName(), UUIDUtils.getVendorId());
            Global.soLib.userHandle.toServerUserLogin(loginInfo, deviceInfo);
        } else if (userInfo != null) {
            userInfo.mWxId = code;
            Global.soLib.userHandle.toServerUserInfoEdit(userInfo, "weixin", null, null);
        }
    }
}
