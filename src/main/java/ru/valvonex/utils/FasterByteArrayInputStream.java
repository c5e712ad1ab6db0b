package ru.valvonex.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * InputStream over a byte array. None of its methods are synchronized, so an instance shared
 * across threads needs outside locking.
 */
public class FasterByteArrayInputStream extends InputStream {

    /**
     * An array of bytes that was provided
     * by the creator of the stream.
     */
    protected byte[] buf;

    /**
     * The index of the next character to read from the input stream buffer.
     * This value should always be nonnegative
     * and not larger than the value of count.
     * The next byte to be read from the input stream buffer
     * will be buf[pos].
     */
    protected int pos;

    /**
     * The currently marked position in the stream.
     * FasterByteArrayInputStream objects are marked at position zero by
     * default when constructed.  They may be marked at another
     * position within the buffer by the mark() method.
     * The current buffer position is set to this point by the
     * reset() method.
     * <p>
     * If no mark has been set, then the value of mark is the offset
     * passed to the constructor (or 0 if the offset was not supplied).
     *
     */
    protected int mark = 0;

    /**
     * The index one greater than the last valid character in the input
     * stream buffer.
     * This value should always be nonnegative
     * and not larger than the length of buf.
     * It  is one greater than the position of
     * the last byte within buf that
     * can ever be read  from the input stream buffer.
     */
    protected int count;

    /**
     * Creates a {@code FasterByteArrayInputStream}
     * so that it  uses {@code buf} as its
     * buffer array.
     * The buffer array is not copied.
     * The initial value of {@code pos}
     * is {@code 0} and the initial value
     * of  {@code count} is the length of
     * {@code buf}.
     *
     * @param buf the input buffer.
     */
    public FasterByteArrayInputStream(final byte[] buf) {
        this.buf = buf;
        this.pos = 0;
        // The array is shared, not copied: the caller's later writes to it show up in reads.
        this.count = buf.length;
    }
    /**
     * Creates {@code FasterByteArrayInputStream}
     * that uses {@code buf} as its
     * buffer array. The initial value of {@code pos}
     * is {@code offset} and the initial value
     * of {@code count} is the minimum of {@code offset+length}
     * and {@code buf.length}.
     * The buffer array is not copied.  The buffer's mark is
     * set to the specified offset.
     *
     * @param buf    the input buffer.
     * @param offset the offset in the buffer of the first byte to read.
     * @param length the maximum number of bytes to read from the buffer.
     */
    public FasterByteArrayInputStream(final byte[] buf, final int offset, final int length) {
        this.buf = buf;
        this.pos = offset;
        // count is clamped to buf.length, so a length past the end just shortens the stream.
        // offset is not range-checked. If offset + length overflows int, count goes negative and
        // every read returns -1.
        this.count = Math.min(offset + length, buf.length);
        this.mark = offset;
    }

    /**
     * Reads the next byte of data from this input stream. The value
     * byte is returned as an {@code int} in the range
     * {@code 0} to {@code 255}. If no byte is available
     * because the end of the stream has been reached, the value
     * {@code -1} is returned.
     * <p>
     * This {@code read} method
     * cannot block.
     *
     * @return the next byte of data, or {@code -1} if the end of the
     * stream has been reached.
     */
    public int read() {
        // Masking with 0xff maps the signed byte to 0..255, so -1 can only mean end of stream.
        return (pos < count) ? (buf[pos++] & 0xff) : -1;
    }

    /**
     * Reads up to {@code len} bytes of data into an array of bytes
     * from this input stream.
     * If {@code pos} equals {@code count},
     * then {@code -1} is returned to indicate
     * end of file. Otherwise, the  number {@code k}
     * of bytes read is equal to the smaller of
     * {@code len} and {@code count-pos}.
     * If {@code k} is positive, then bytes
     * {@code buf[pos]} through {@code buf[pos+k-1]}
     * are copied into {@code b[off]}  through
     * {@code b[off+k-1]} in the manner performed
     * by {@code System.arraycopy}. The
     * value {@code k} is added into {@code pos}
     * and {@code k} is returned.
     * <p>
     * This {@code read} method cannot block.
     *
     * @param b   the buffer into which the data is read.
     * @param off the start offset in the destination array {@code b}
     * @param len the maximum number of bytes read.
     * @return the total number of bytes read into the buffer, or
     * {@code -1} if there is no more data because the end of
     * the stream has been reached.
     * @throws NullPointerException      If {@code b} is {@code null}.
     * @throws IndexOutOfBoundsException If {@code off} is negative,
     *                                   {@code len} is negative, or
     *                                   {@code len} is greater than {@code b.length - off}
     */
    public int read(final byte[] b, final int off, int len) {
        Objects.requireNonNull(b);

        // This is checked before the end-of-stream test, so bad arguments throw even on an
        // exhausted stream.
        if (off < 0 || len < 0 || len > b.length - off) {
            throw new IndexOutOfBoundsException();
        }

        if (pos >= count) {
            return -1;
        }

        int avail = count - pos;
        if (len > avail) {
            len = avail;
        }
        // avail is positive here, so this is reached only when len was 0 on entry. A zero-length
        // read returns 0, not -1.
        if (len <= 0) {
            return 0;
        }
        System.arraycopy(buf, pos, b, off, len);
        pos += len;
        return len;
    }

    /**
     * Skips {@code n} bytes of input from this input stream. Fewer
     * bytes might be skipped if the end of the input stream is reached.
     * The actual number {@code k}
     * of bytes to be skipped is equal to the smaller
     * of {@code n} and  {@code count-pos}.
     * The value {@code k} is added into {@code pos}
     * and {@code k} is returned.
     *
     * @param n the number of bytes to be skipped.
     * @return the actual number of bytes skipped.
     */
    public long skip(final long n) {
        // Negative n skips nothing, and n is capped at what remains, so pos never passes count.
        // Example: count 10, pos 7, n 5 skips 3.
        long k = count - pos;
        if (n < k) {
            k = n < 0 ? 0 : n;
        }

        pos += k;
        return k;
    }

    /**
     * Returns the number of remaining bytes that can be read (or skipped over)
     * from this input stream.
     * <p>
     * The value returned is {@code count - pos},
     * which is the number of bytes remaining to be read from the input buffer.
     *
     * @return the number of remaining bytes that can be read (or skipped
     * over) from this input stream without blocking.
     */
    public int available() {
        return count - pos;
    }

    /**
     * Tests if this {@code InputStream} supports mark/reset. The
     * {@code markSupported} method of {@code FasterByteArrayInputStream}
     * always returns {@code true}.
     *
     */
    public boolean markSupported() {
        return true;
    }

    /**
     * Set the current marked position in the stream.
     * FasterByteArrayInputStream objects are marked at position zero by
     * default when constructed.  They may be marked at another
     * position within the buffer by this method.
     * <p>
     * If no mark has been set, then the value of the mark is the
     * offset passed to the constructor (or 0 if the offset was not
     * supplied).
     *
     * <p> Note: The {@code readAheadLimit} for this class
     *  has no meaning.
     *
     */
    public void mark(final int readAheadLimit) {
        // readAheadLimit is ignored because the whole buffer always stays available.
        mark = pos;
    }

    /**
     * Resets the buffer to the marked position.  The marked position
     * is 0 unless another position was marked or an offset was specified
     * in the constructor.
     */
    public void reset() {
        // pos may move back before bytes already read, so those bytes are delivered again.
        pos = mark;
    }

    /**
     * Closing a {@code FasterByteArrayInputStream} has no effect. The methods in
     * this class can be called after the stream has been closed without
     * generating an {@code IOException}.
     */
    public void close() throws IOException {
    }

}
