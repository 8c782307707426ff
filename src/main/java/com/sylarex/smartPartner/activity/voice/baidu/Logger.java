/*
 * Sends tagged log lines at info or error level to Android's log and, when a handler is set, also
 * posts each line to it as a Message. A static flag can switch off both outputs.
 */
package com.sylarex.smartPartner.activity.voice.baidu;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class Logger {
    private static boolean enabled;
    private static Handler handler;

    static {
        Logger.enabled = true;
    }

    public Logger() {
        super();
    }

    public static void error(String tag, String log) {
        Logger.output("ERROR", tag, log);
    }

    public static void info(String tag, String log) {
        Logger.output("INFO", tag, log);
    }

    private static void output(String type, String tag, String log) {
        if(!Logger.enabled) {
            return;
        }

        if(type.equals("INFO")) {
            Log.i(tag, log);
        }
        else if(type.equals("ERROR")) {
            Log.e(tag, log);
        }

        // Forward the line to an attached handler, if any
        if(Logger.handler != null) {
            Message msg = Message.obtain();
            // For example, type INFO with log "ready" produces "[INFO]ready\n"; the tag is left
            // out of the message.
            msg.obj = "[" + type + "]" + log + "\n";
            Logger.handler.sendMessage(msg);
        }
    }
}
