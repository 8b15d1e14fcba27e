/*
 * Wraps a stream to count consumed bytes and to read shorts and ints in a chosen byte order, which
 * lets ExifData seek to absolute offsets with skipTo. Numbers are gathered in a small buffer whose
 * order setByteOrder changes, and every read and skip advances the position. IOExceptions from the
 * array reads are rethrown unwrapped, so readInt and readShort need no throws clause.
 */
package com.android.camera.exif;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** 记录读取位置并按指定字节序读取数值的输入流 */
class OrderedInputStream extends FilterInputStream {

    /**
     * Scratch space for one number; readFully fills its start, and rewind makes the get read from
     * index 0.
     */
    private final byte baseArray[] = new byte[8];
    private final ByteBuffer buffer = ByteBuffer.wrap(baseArray);
    private int position = 0;

    protected OrderedInputStream(InputStream in) {
        super(in);
    }

    public ByteOrder getByteOrder() {
        return buffer.order();
    }

    public void setByteOrder(ByteOrder order) {
        buffer.order(order);
    }

    public int getPosition() {
        return position;
    }

    /**
     * Throws EOFException when fewer than 4 bytes remain.
     */
    public int readInt() {
        readFully(4);
        ((Buffer) buffer).rewind();
        return buffer.getInt();
    }

    /**
     * Keeps all 32 bits unsigned: an int of -1 gives 4294967295.
     */
    public long readUnsignedInt() {
        return readInt() & 0xffffffffL;
    }

    public short readShort() {
        readFully(2);
        ((Buffer) buffer).rewind();
        return buffer.getShort();
    }

    /**
     * The destination counts from where this stream began; skipping fewer bytes than asked raises
     * EOFException.
     */
    public void skipTo(long destination) throws IOException {
        long skip = destination - position;
        if (skip(skip) != skip)
            throw new EOFException();
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        position += (b >= 0) ? 1 : 0;
        return b;
    }

    @Override
    public int read(byte[] b) {
        try {
            int x = in.read(b);
            position += (x >= 0) ? x : 0;
            return x;
        } catch (IOException ioe) {
            throw sneakyThrow(ioe);
        }
    }

    @Override
    public int read(byte[] b, int offset, int length) {
        try {
            int x = in.read(b, offset, length);
            position += (x >= 0) ? x : 0;
            return x;
        } catch (IOException ioe) {
            throw sneakyThrow(ioe);
        }
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long skipped = in.skip(byteCount);
        position = (int) (position + skipped);
        return skipped;
    }

    /**
     * Loops because one read may return fewer bytes than requested.
     */
    private void readFully(int length) {
        int total = 0;
        while (total < length) {
            int n = this.read(baseArray, total, length - total);
            if (n < 0)
                throw sneakyThrow(new EOFException());
            total += n;
        }
    }

    /** 不包装地重新抛出受检异常 */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the original exception propagate; the return type only lets
        // callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
