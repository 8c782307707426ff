/*
 * Collects written bytes in a list of arrays rather than one growing array, so growth never copies
 * data already written, and toByteArray joins them into one array. count is the total written,
 * currentBuffer is the array being filled, and filledBeforeCurrent is the combined length of the
 * arrays before it, so count - filledBeforeCurrent is the write position within currentBuffer.
 */
package com.sylarex.smartPartner.utils.animutils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ByteArrayOutputStream extends OutputStream {
    private static final byte[] EMPTY_BUFFER = new byte[0];
    private int count;
    private final List<byte[]> buffers;
    private byte[] currentBuffer;
    private int currentBufferIndex;
    private int filledBeforeCurrent;

    public ByteArrayOutputStream() {
        this(1024);
    }

    public ByteArrayOutputStream(int size) {
        this.buffers = new ArrayList<>();
        if (size < 0) {
            throw new IllegalArgumentException("Negative initial size: " + size);
        }
        synchronized (this) {
            needNewBuffer(size);
        }
    }

    private void needNewBuffer(int newCount) {
        // Moves to the next array if the list already holds one.
        if (this.currentBufferIndex < this.buffers.size() - 1) {
            this.filledBeforeCurrent += this.currentBuffer.length;
            this.currentBufferIndex++;
            this.currentBuffer = this.buffers.get(this.currentBufferIndex);
            return;
        }
        int max;
        if (this.currentBuffer == null) {
            max = newCount;
            this.filledBeforeCurrent = 0;
        } else {
            // Each new array is at least double the last one, or as large as newCount minus the
            // earlier arrays. filledBeforeCurrent is raised only afterwards, so after the first
            // 1024-byte array, a write bringing the total to 5000 gets max(2048, 5000 - 0) = 5000
            // bytes.
            max = Math.max(this.currentBuffer.length << 1, newCount - this.filledBeforeCurrent);
            this.filledBeforeCurrent += this.currentBuffer.length;
        }
        this.currentBufferIndex++;
        this.currentBuffer = new byte[max];
        this.buffers.add(this.currentBuffer);
    }

    @Override
    public void close() throws IOException {}

    @Override
    public synchronized void write(int b) {
        int inBufferPos = this.count - this.filledBeforeCurrent;
        if (inBufferPos == this.currentBuffer.length) {
            needNewBuffer(this.count + 1);
            inBufferPos = 0;
        }
        this.currentBuffer[inBufferPos] = (byte) b;
        this.count++;
    }

    @Override
    public void write(byte[] b, int off, int len) {
        // The off + len < 0 test catches int overflow of the sum.
        if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0) {
            throw new IndexOutOfBoundsException();
        } else if (len != 0) {
            synchronized (this) {
                int newCount = this.count + len;
                int remaining = len;
                int end = off + len;
                int inBufferPos = this.count - this.filledBeforeCurrent;
                while (remaining > 0) {
                    int min = Math.min(remaining, this.currentBuffer.length - inBufferPos);
                    // end - remaining is the source index of the next byte not yet copied.
                    System.arraycopy(b, end - remaining, this.currentBuffer, inBufferPos, min);
                    remaining -= min;
                    if (remaining > 0) {
                        needNewBuffer(newCount);
                        inBufferPos = 0;
                    }
                }
                // count is updated only after all bytes are copied under the lock, so other
                // synchronized calls never see a partial write.
                this.count = newCount;
            }
        }
    }

    public synchronized byte[] toByteArray() {
        byte[] newBuf;
        int remaining = this.count;
        if (remaining == 0) {
            newBuf = EMPTY_BUFFER;
        } else {
            newBuf = new byte[remaining];
            int pos = 0;
            for (byte[] buf : this.buffers) {
                // Only the last array used can be partly filled, and min stops the copy at count.
                int min = Math.min(buf.length, remaining);
                System.arraycopy(buf, 0, newBuf, pos, min);
                pos += min;
                remaining -= min;
                if (remaining == 0) {
                    break;
                }
            }
        }
        return newBuf;
    }

    @Override
    public String toString() {
        // Decodes with the platform default charset.
        return new String(toByteArray());
    }
}
