/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;
import java.util.Random;

/**
 * Accounts: pin codes, registration, log-in and log-out, the user's profile, and the server the
 * app talks to. Accounts live in memory; a log-in is accepted only with the registered password.
 */
public class UserHandle extends GlHandle {

    private static final String TAG = "GlCloud";
    /** Wrong passwords in a row after which a log-in needs the picture code. */
    private static final int LOGIN_TRIES = 3;
    private final Random random = new Random();

    public boolean hasLogin() {
        return cloud.loggedIn();
    }

    public String getCurUsername() {
        return cloud.currentUser == null ? "" : cloud.currentUser;
    }

    public CurrentUserInfo getCurUserInfo() {
        return new CurrentUserInfo(getCurUsername());
    }

    /** The session token of the logged-in user, empty when nobody is logged in. */
    public String getUserServerLoginSession() {
        return cloud.loggedIn() ? Integer.toHexString(cloud.currentUser.hashCode()) : "";
    }

    public ServerInfo getServerInfo() {
        return cloud.serverInfo;
    }

    public void setServerInfo(ServerInfo serverInfo) {
        cloud.serverInfo = serverInfo;
    }

    /**
     * Makes a pin code for the account. There is no SMS or mail here, so the code is written to
     * the log. "register" needs an unknown account; other purposes need a registered one.
     */
    public void toServerPinCodeSend(AccountType type, String account, CompanyType company, LanguageType language,
            String purpose) {
        boolean registered = cloud.passwords.containsKey(account);
        if ("register".equals(purpose) && registered) {
            cloud.send("onServerPinCodeSendAlreadyRegisterError");
            return;
        }
        if (!"register".equals(purpose) && !"phone_valid".equals(purpose) && !registered) {
            cloud.send("onServerPinCodeSendNotRegisterError");
            return;
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        cloud.pinCodes.put(account, code);
        Log.i(TAG, "pin code for " + account + ": " + code);
        cloud.send("onServerPinCodeSendOk");
    }

    /** Checks a pin code; the answer carries the session that a password change needs. */
    public void toServerPinCodeVer(String account, String pinCode, CompanyType company) {
        String code = cloud.pinCodes.get(account);
        if (code == null) {
            cloud.send("onServerPinCodeVerFail");
        } else if (!code.equals(pinCode)) {
            cloud.send("onServerPinCodeVerPinCodeError");
        } else {
            Intent answer = new Intent("onServerPinCodeVerOk");
            answer.putExtra("pinCodeSession", code);
            answer.putExtra("codeSession", code);
            cloud.send(answer);
        }
    }

    public void toServerUserRegister(RegisterInfo info) {
        if (cloud.passwords.containsKey(info.mAccount)) {
            cloud.send("onServerUserRegisterAlreadyRegisterError");
            return;
        }
        String code = cloud.pinCodes.get(info.mAccount);
        if (code != null && !code.equals(info.mPinCode)) {
            cloud.send("onServerPinCodeVerPinCodeError");
            return;
        }
        cloud.pinCodes.remove(info.mAccount);
        cloud.passwords.put(info.mAccount, info.mPassword);
        cloud.users.put(info.mAccount, new UserInfo(info.mAccount, info.mAccount, "", info.mWechatUid, info.mLanguage));
        cloud.send("onServerUserRegisterOk");
    }

    /** Sets a new password; the session is the pin code verified before (or the old password). */
    public void toServerUserChangePassword(String account, String password, String session, CompanyType company) {
        String old = cloud.passwords.get(account);
        if (old == null) {
            cloud.send("onServerUserChangePasswordFail");
            return;
        }
        String code = cloud.pinCodes.get(account);
        if (!(session != null && (session.equals(code) || session.equals(old)))) {
            cloud.send("onServerUserChangePasswordError");
            return;
        }
        cloud.pinCodes.remove(account);
        cloud.passwords.put(account, password);
        cloud.send("onServerUserChangePasswordOk");
    }

    /**
     * Logs in with a registered account and its password. After LOGIN_TRIES wrong passwords in a row
     * the account also needs the picture code that img.php last made for it.
     */
    public void toServerUserLogin(LoginInfo info, LoginDeviceInfo device) {
        String password = cloud.passwords.get(info.mAccount);
        int fails = cloud.loginFails.getOrDefault(info.mAccount, 0);
        String imgCode = cloud.imgCodes.get(info.mAccount);
        if (password == null) {
            cloud.send("onServerUserLoginNotRegisterError");
        } else if (fails >= LOGIN_TRIES && (imgCode == null || TextUtils.isEmpty(info.mImgCode))) {
            cloud.send("onServerUserLoginNeedPinCodeError");
        } else if (fails >= LOGIN_TRIES && !imgCode.equals(info.mImgCode)) {
            cloud.send("onServerUserLoginPinCodeError");
        } else if (!password.equals(info.mPassword)) {
            cloud.loginFails.put(info.mAccount, fails + 1);
            cloud.send(fails + 1 >= LOGIN_TRIES ? "onServerUserLoginNeedPinCodeError" : "onServerUserLoginError");
        } else {
            cloud.loginFails.remove(info.mAccount);
            cloud.imgCodes.remove(info.mAccount);
            cloud.currentUser = info.mAccount;
            cloud.send("onServerUserLoginOk");
        }
    }

    public void toServerUserLoginOut() {
        cloud.currentUser = null;
    }

    /** The profile of the logged-in user. */
    public UserInfo getUserInfo() {
        if (!cloud.loggedIn()) {
            return null;
        }
        UserInfo info = cloud.users.get(cloud.currentUser);
        if (info == null) {
            info = new UserInfo(cloud.currentUser, cloud.currentUser, "", "", LanguageType.ENGLISH);
            cloud.users.put(cloud.currentUser, info);
        }
        return info;
    }

    public void toServerUserInfoGet() {
        UserInfo info = getUserInfo();
        cloud.send(info == null ? new Intent("onServerUserInfoGetFail") : new Intent("onServerUserInfoGetOk").putExtra("userInfo", info));
    }

    /**
     * Stores the edited profile of the logged-in user (the extra strings say what was edited), and
     * answers the account screens and the Me tab.
     */
    public void toServerUserInfoEdit(UserInfo info, String editType, String code, String extra) {
        if (!cloud.loggedIn() || info == null) {
            cloud.send("onServerUserInfoEditFail");
            return;
        }
        info.mAccount = cloud.currentUser;
        cloud.users.put(cloud.currentUser, info);
        cloud.send("onServerUserInfoEditOk");
        cloud.send("toServerUserInfoEditOk");
    }
}
