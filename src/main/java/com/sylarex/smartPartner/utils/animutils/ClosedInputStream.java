/*
 * An input stream with no data, where every read returns -1 (end of stream).
 */
package com.sylarex.smartPartner.utils.animutils;

import java.io.InputStream;

public class ClosedInputStream extends InputStream {
    static {
        new ClosedInputStream();
    }

    @Override
    public int read() {
        return -1;
    }
}
