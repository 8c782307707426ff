/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class DoorLockPhysicalPassword {
    public int mPasswordId;
    public DoorLockPhysicalPasswordType mType;
    public String mNote;

    public DoorLockPhysicalPassword(int passwordId, DoorLockPhysicalPasswordType type, String note) {
        this.mPasswordId = passwordId;
        this.mType = type;
        this.mNote = note;
    }

    public DoorLockPhysicalPasswordType getType() {
        return mType;
    }

    public String getNote() {
        return mNote;
    }
}
