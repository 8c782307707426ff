/*
 * Holds only a static initializer that reads six StandardCharsets constants into local variables
 * when the class is first loaded; no field or method exposes them.
 */
package com.sylarex.smartPartner.utils.animutils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Charsets {
    // Reads the standard charsets when the class is loaded
    static {
        Charset iso88591 = StandardCharsets.ISO_8859_1;
        Charset usAscii = StandardCharsets.US_ASCII;
        Charset utf16 = StandardCharsets.UTF_16;
        Charset utf16be = StandardCharsets.UTF_16BE;
        Charset utf16le = StandardCharsets.UTF_16LE;
        Charset utf8 = StandardCharsets.UTF_8;
    }
}
