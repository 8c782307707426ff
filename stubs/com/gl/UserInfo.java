/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public String mAccount;
    public String mNickname;
    public String mImageUrl;
    public String mWxId;
    public LanguageType mLanguage;

    public UserInfo(String account, String nickname, String imageUrl, String wxId, LanguageType language) {
        this.mAccount = account;
        this.mNickname = nickname;
        this.mImageUrl = imageUrl;
        this.mWxId = wxId;
        this.mLanguage = language;
    }

    public String getAccount() {
        return mAccount;
    }

    public String getNickname() {
        return mNickname;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getWxId() {
        return mWxId;
    }

    public LanguageType getLanguage() {
        return mLanguage;
    }
}
