/*
 * Removes this app's notification with ID 9001, which must match the ID it was posted under.
 */
package com.sylarex.smartPartner.utils;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationBarShortCutHelper {
    public static void cancelShortCutNotification(Context context){
        NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(9001);
    }
}
