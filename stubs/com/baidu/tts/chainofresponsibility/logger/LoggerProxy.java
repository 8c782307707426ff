// Stand-in for the Baidu speech SDK's LoggerProxy (a speech service, not rebuilt): only records whether the
// SDK's logging is on.
package com.baidu.tts.chainofresponsibility.logger;

public final class LoggerProxy {
    private static boolean printable;

    private LoggerProxy() {
    }

    public static void printable(boolean on) {
        printable = on;
    }

    public static boolean isPrintable() {
        return printable;
    }
}
