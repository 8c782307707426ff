/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class DoorLockAppPassword {
    public int mPasswordId;
    public String mNote;
    public String mPassword;

    public DoorLockAppPassword(int passwordId, String note, String password) {
        this.mPasswordId = passwordId;
        this.mNote = note;
        this.mPassword = password;
    }

    public String getNote() {
        return mNote;
    }

    public String getPassword() {
        return mPassword;
    }
}
