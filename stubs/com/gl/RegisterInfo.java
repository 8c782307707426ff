/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class RegisterInfo {
    public AccountType mType;
    public String mAccount;
    public String mPassword;
    public String mPinCode;
    public String mWechatUid;
    public CompanyType mCompany;
    public LanguageType mLanguage;

    public RegisterInfo(AccountType type, String account, String password, String pinCode, String wechatUid, CompanyType company, LanguageType language) {
        this.mType = type;
        this.mAccount = account;
        this.mPassword = password;
        this.mPinCode = pinCode;
        this.mWechatUid = wechatUid;
        this.mCompany = company;
        this.mLanguage = language;
    }

    public AccountType getType() {
        return mType;
    }

    public String getAccount() {
        return mAccount;
    }

    public String getPassword() {
        return mPassword;
    }

    public LanguageType getLanguage() {
        return mLanguage;
    }
}
