/*
 * Supplies the card kind and the card title to the shared member-list logic, which does the
 * loading, filtering and display.
 */
package com.sylarex.smartPartner.activity.device.slave.doorLock.presenter;

import android.app.Activity;
import android.os.Handler;

import com.gl.DoorLockPhysicalPasswordType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.slave.doorLock.base.DoorLockMemberPresenter;

/** The card members of a door lock; see DoorLockMemberPresenter. */
public class DoorLockCardMemberPresenter extends DoorLockMemberPresenter {

    public DoorLockCardMemberPresenter(Activity activity, String homeId, int deviceId, Handler handler) {
        super(activity, homeId, deviceId, handler);
    }

    @Override
    protected DoorLockPhysicalPasswordType getType() {
        // Only entries of type CARD are kept when loadData filters the lock's list.
        return DoorLockPhysicalPasswordType.CARD;
    }

    @Override
    protected int getTitleRes() {
        return R.string.text_door_lock_card_member;
    }
}
