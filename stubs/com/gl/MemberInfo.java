/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class MemberInfo {
    public String mAccount;
    public String mNote;
    public String mAccessory;
    public boolean mValid;
    public int mIcon;
    public String mUserName;
    public String mImgUrl;

    public MemberInfo(String account, String note, String accessory, boolean valid, int icon, String userName, String imgUrl) {
        this.mAccount = account;
        this.mNote = note;
        this.mAccessory = accessory;
        this.mValid = valid;
        this.mIcon = icon;
        this.mUserName = userName;
        this.mImgUrl = imgUrl;
    }

    public String getAccount() {
        return mAccount;
    }

    public String getNote() {
        return mNote;
    }

    public int getIcon() {
        return mIcon;
    }

    public String getUserName() {
        return mUserName;
    }
}
