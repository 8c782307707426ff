/*
 * Holds only a static initializer that, on class load, prints a line separator through a
 * PrintWriter into a StringBuilderWriter.
 */
package com.sylarex.smartPartner.utils.animutils;

import java.io.File;
import java.io.PrintWriter;

public class IOUtils {

    static {
        char c = File.separatorChar;
        StringBuilderWriter stringBuilderWriter = new StringBuilderWriter(4);
        PrintWriter printWriter = new PrintWriter(stringBuilderWriter);
        printWriter.println();
        stringBuilderWriter.toString();
        printWriter.close();
    }

}
