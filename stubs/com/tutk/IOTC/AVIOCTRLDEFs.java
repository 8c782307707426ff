// Stand-in for the TUTK IOTC camera P2P SDK (com.tutk.IOTC; a camera reached peer to peer, not rebuilt):
// the camera command payloads the app sends.
package com.tutk.IOTC;

import java.util.TimeZone;

public final class AVIOCTRLDEFs {
    private AVIOCTRLDEFs() {
    }

    private static byte[] intLe(int... values) {
        byte[] out = new byte[values.length * 4];
        for (int i = 0; i < values.length; i++) {
            out[i * 4] = (byte) values[i];
            out[i * 4 + 1] = (byte) (values[i] >> 8);
            out[i * 4 + 2] = (byte) (values[i] >> 16);
            out[i * 4 + 3] = (byte) (values[i] >> 24);
        }
        return out;
    }

    public static final class SMsgAVIoctrlGetSupportStreamReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    public static final class SMsgAVIoctrlDeviceInfoReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    public static final class SMsgAVIoctrlGetAudioOutFormatReq {
        public static byte[] parseContent() {
            return new byte[8];
        }
    }

    /** The phone's time zone offset from GMT, in minutes. */
    public static final class SMsgAVIoctrlTimeZone {
        public static byte[] parseContent() {
            return intLe(TimeZone.getDefault().getRawOffset() / 60000);
        }
    }

    public static final class SMsgAVIoctrlSetStreamCtrlReq {
        public static byte[] parseContent(int channel, int quality) {
            return intLe(channel, quality);
        }
    }
}
