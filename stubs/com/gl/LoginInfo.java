/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class LoginInfo {
    public String mLoginType;
    public String mAccount;
    public String mPassword;
    public String mImgCode;
    public String mWechatUid;
    public CompanyType mCompany;
    public String mPushToken;
    public boolean mIsFcm;
    public String mAppVersion;
    public String mCountryCode;

    public LoginInfo(String loginType, String account, String password, String imgCode, String wechatUid, CompanyType company, String pushToken, boolean isFcm, String appVersion, String countryCode) {
        this.mLoginType = loginType;
        this.mAccount = account;
        this.mPassword = password;
        this.mImgCode = imgCode;
        this.mWechatUid = wechatUid;
        this.mCompany = company;
        this.mPushToken = pushToken;
        this.mIsFcm = isFcm;
        this.mAppVersion = appVersion;
        this.mCountryCode = countryCode;
    }

    public String getAccount() {
        return mAccount;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getAppVersion() {
        return mAppVersion;
    }
}
