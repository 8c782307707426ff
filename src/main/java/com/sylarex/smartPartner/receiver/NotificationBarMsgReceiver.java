/*
 * Receives the notification-bar shortcut actions: four of them set the security mode of
 * Global.homeInfo through Global.soLib, and a fifth removes the shortcut notification.
 */
package com.sylarex.smartPartner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.NotificationBarShortCutHelper;
import com.gl.SecurityModeType;

public class NotificationBarMsgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The checks have no else, but each intent carries one action, so at most one branch runs.
        // A null action would throw here.
        if (intent.getAction().equals("com.sylarex.thinker.ACTION_AT_HOME")) {
            setSecurityMode(0);
        }
        if (intent.getAction().equals("com.sylarex.thinker.ACTION_LEAVE_HOME")) {
            setSecurityMode(1);
        }
        if (intent.getAction().equals("com.sylarex.thinker.ACTION_AT_NIGHT")) {
            setSecurityMode(2);
        }
        if (intent.getAction().equals("com.sylarex.thinker.ACTION_DISARM")) {
            setSecurityMode(3);
        }
        if(intent.getAction().equals("com.sylarex.thinker.ACTION_CLOSE_NOTIFICATION")){
            NotificationBarShortCutHelper.cancelShortCutNotification(context);
        }
    }

    /**
     * The mapping is the same as the widget's: 0 is at home, 1 leave home, 2 at night, 3 disarm,
     * each used as an index into SecurityModeType.values(). Global.soLib must already be set, and
     * with no selected home the request is skipped.
     */
    private void setSecurityMode(int mode) {
        //Set the security mode through the interface
        if (Global.soLib.loginHandle.hasLogin()) {
            if (Global.homeInfo == null) {
                return;
            }
            Global.soLib.securityHandle.securityModeSetReq(Global.homeInfo.mHomeId, SecurityModeType.values()[mode]);
        }
    }
}
