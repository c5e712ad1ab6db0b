/*
 * Keeps written bytes in an array that grows on demand, with mSize marking the end of the written
 * data and mPos the next byte to read. Each typed write has a read that consumes exactly the same
 * number of bytes, so reads must follow the order of the writes. Reading past the written data
 * throws IllegalStateException.
 */
package ru.valvonex.mapping;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Growable big-endian byte buffer that the field tables write to and read from. Reads consume the
 * bytes in the order the writes produced them.
 */
public final class Parcel {
    private byte[] mData;
    private int mSize;
    private int mPos;

    public Parcel() {
        mData = new byte[64];
    }

    public Parcel(byte[] data) {
        // The given array is used directly as already written data, ready to be read from its
        // start.
        mData = data != null ? data : new byte[0];
        mSize = mData.length;
    }

    public byte[] marshall() {
        return Arrays.copyOf(mData, mSize);
    }

    public int dataAvail() {
        return mSize - mPos;
    }

    private void ensure(int n) {
        if (mSize + n > mData.length) {
            // Capacity at least doubles, so a long run of small writes costs amortized constant
            // time per byte.
            mData = Arrays.copyOf(mData, Math.max(mData.length * 2, mSize + n));
        }
    }

    private void need(int n) {
        if (mPos + n > mSize) {
            throw new IllegalStateException("parcel underflow at " + mPos + " of " + mSize);
        }
    }

    public void writeByte(byte v) {
        ensure(1);
        mData[mSize++] = v;
    }

    public byte readByte() {
        need(1);
        return mData[mPos++];
    }

    public void writeInt(int v) {
        ensure(4);
        // Most significant byte first: 0x01020304 is stored as 01 02 03 04.
        for (int i = 3; i >= 0; i--) {
            mData[mSize++] = (byte) (v >>> (i * 8));
        }
    }

    public int readInt() {
        need(4);
        int v = 0;
        for (int i = 0; i < 4; i++) {
            v = (v << 8) | (mData[mPos++] & 0xff);
        }
        return v;
    }

    public void writeLong(long v) {
        writeInt((int) (v >>> 32));
        writeInt((int) v);
    }

    public long readLong() {
        final long hi = readInt();
        // The low half is masked so its sign bit does not spread into the high 32 bits; the sign
        // extension of hi is shifted out.
        return (hi << 32) | (readInt() & 0xffffffffL);
    }

    public void writeFloat(float v) {
        writeInt(Float.floatToIntBits(v));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public void writeDouble(double v) {
        writeLong(Double.doubleToLongBits(v));
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    /** A null string is written as length -1 and reads back as null. */
    public void writeString(String v) {
        if (v == null) {
            writeInt(-1);
            return;
        }
        final byte[] bytes = v.getBytes(StandardCharsets.UTF_8);
        // The prefix counts UTF-8 bytes, not characters: "é" is stored with length 2.
        writeInt(bytes.length);
        ensure(bytes.length);
        System.arraycopy(bytes, 0, mData, mSize, bytes.length);
        mSize += bytes.length;
    }

    public String readString() {
        final int len = readInt();
        if (len < 0) {
            return null;
        }
        need(len);
        final String v = new String(mData, mPos, len, StandardCharsets.UTF_8);
        mPos += len;
        return v;
    }
}
