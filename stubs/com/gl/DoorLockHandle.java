/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;


import java.util.ArrayList;

/** Door locks paired to a host: the app password, the lock's own passwords, temporary ones and the record. */
public class DoorLockHandle extends GlHandle {

    /** At most this many temporary passwords per lock. */
    static final int MAX_TEMP_PASSWORDS = 10;

    public void toDeviceDoorLockAppPwdSet(String homeId, int deviceId, ActionFullType action,
            DoorLockAppPassword password) {
        ArrayList<DoorLockAppPassword> list = GlCloud.listOf(cloud.appPasswords, deviceId);
        list.clear();
        if (action != ActionFullType.DELETE) {
            list.add(password);
        }
        cloud.send(GlCloud.answer("fromDeviceDoorLockAppPwdSetOk", homeId, deviceId));
    }

    /** Checks the app password; an empty one asks only whether a password is set. */
    public void toDeviceDoorLockAppPwdVer(String homeId, int deviceId, String password) {
        ArrayList<DoorLockAppPassword> list = GlCloud.listOf(cloud.appPasswords, deviceId);
        String action;
        if (list.isEmpty()) {
            action = "deviceDoorLockAppPwdVerNoSet";
        } else if (password == null || password.isEmpty() || list.get(0).mPassword.equals(password)) {
            action = "deviceDoorLockAppPwdVerOk";
        } else {
            action = "deviceDoorLockAppPwdVerError";
        }
        cloud.send(GlCloud.answer(action, homeId, deviceId));
    }

    public ArrayList<DoorLockPhysicalPassword> getPhysicalPasswordList(String homeId, int deviceId) {
        return new ArrayList<>(GlCloud.listOf(cloud.physicalPasswords, deviceId));
    }

    /** Names one of the lock's own passwords (fingerprint, code or card). */
    public void toDeviceDoorLockPhysicalPwdSet(String homeId, int deviceId, DoorLockPhysicalPassword password) {
        ArrayList<DoorLockPhysicalPassword> list = GlCloud.listOf(cloud.physicalPasswords, deviceId);
        list.removeIf(old -> old.mPasswordId == password.mPasswordId && old.mType == password.mType);
        list.add(password);
        cloud.send(GlCloud.answer("fromDeviceDoorLockPhysicalPwdSetOk", homeId, deviceId));
    }

    public ArrayList<DoorLockTempPasswordSet> getTempPasswordList(String homeId, int deviceId) {
        return new ArrayList<>(GlCloud.listOf(cloud.tempPasswords, deviceId));
    }

    /** Adds, changes or deletes a temporary password; the same password twice is refused. */
    public void toDeviceDoorLockTempPwdSet(String homeId, int deviceId, ActionFullType action,
            DoorLockTempPasswordSet password) {
        ArrayList<DoorLockTempPasswordSet> list = GlCloud.listOf(cloud.tempPasswords, deviceId);
        String result = "Ok";
        if (action == ActionFullType.INSERT) {
            for (DoorLockTempPasswordSet old : list) {
                if (old.mPassword.equals(password.mPassword)) {
                    result = "Repeat";
                }
            }
            if (result.equals("Ok") && list.size() >= MAX_TEMP_PASSWORDS) {
                result = "Full";
            }
            if (result.equals("Ok")) {
                password.mPasswordId = cloud.newId();
                list.add(password);
            }
        } else {
            list.removeIf(old -> old.mPasswordId == password.mPasswordId);
            if (action != ActionFullType.DELETE) {
                list.add(password);
            }
        }
        cloud.send(GlCloud.answer("fromDeviceDoorLockTempPwdSet" + result, homeId, deviceId));
    }

    public void toDeviceDoorLockRecord(String homeId, int deviceId) {
        cloud.send(GlCloud.answer("DoorLockRecordGetOk", homeId, deviceId));
    }

    /** The lock's openings: each time the app opened it. */
    public ArrayList<DoorLockRecord> getDoorLockRecords(String homeId, int deviceId) {
        ArrayList<DoorLockRecord> records = new ArrayList<>();
        for (SubRecordInfo record : GlCloud.listOf(cloud.subRecords, deviceId)) {
            records.add(new DoorLockRecord(record.mTime, DoorLockRecordType.APP, 0, ""));
        }
        return records;
    }
}
