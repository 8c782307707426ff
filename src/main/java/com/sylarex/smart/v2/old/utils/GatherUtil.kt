/*
 * Sends the user back to the log-in screen. The server is told about the log-out only when asked,
 * and the screen opens only while Global's flag says none is open.
 */
package com.sylarex.smart.v2.old.utils

import android.content.Context
import android.content.Intent
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.view.login.LogInActivity

/** Helpers shared by the Compose screens. */
object GatherUtil {

    /**
     * Leaves the account and opens the log-in screen over a cleared task. isHasConflict: the user
     * asked to log out, so the server is told too; false when the session already ended (logged
     * in elsewhere). No second log-in screen is opened while one is.
     */
    fun gotoLoginPage(context: Context, isHasConflict: Boolean) {
        if (isHasConflict) {
            // The log-out is not awaited; the screen opens whatever the server answers.
            Global.soLib.userHandleImpl.toServerUserLoginOut()
        }
        if (!Global.openLoginAty) {
            // The flag is set before the activity starts, so repeated calls open nothing more
            // while it stays true.
            Global.openLoginAty = true
            // NEW_TASK lets any context start the screen, the application included; CLEAR_TASK
            // drops the screens behind it, so Back cannot return to them.
            context.startActivity(
                Intent(context, LogInActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }
}
