// Stand-in for the EasyBLE library (cn.wandersnail.ble / cn.wandersnail.commons; BLE over Android Bluetooth):
// string helpers.
package cn.wandersnail.commons.util;

public final class StringUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private StringUtils() {
    }

    /** The bytes as upper-case hex pairs separated by spaces, e.g. "0A FF"; "" for null. */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(HEX[(bytes[i] >> 4) & 0x0F]).append(HEX[bytes[i] & 0x0F]);
        }
        return builder.toString();
    }
}
