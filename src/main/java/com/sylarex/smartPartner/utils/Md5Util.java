/*
 * Each byte is split into its high and low four bits, and each half indexes the HEX table.
 */
package com.sylarex.smartPartner.utils;

/**
 * Bytes as hexadecimal text.
 */
public class Md5Util {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** Two upper-case hex digits a byte, e.g. {0x0A, (byte) 0xFF} gives "0AFF". */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask after the shift undoes sign extension: (byte) 0xFF >> 4 is -1, and -1 &
            // 0x0F is 15, giving 'F'.
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }
}
