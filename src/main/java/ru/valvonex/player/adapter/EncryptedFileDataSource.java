/*
 * An ExoPlayer data source that decrypts a local AES-CTR file while streaming it. open seeks the
 * file to the AES block holding the requested position and derives that block's counter from the
 * IV. It then wraps the stream in a CipherInputStream and discards the leading bytes of the block.
 * read hands out at most the remaining requested bytes, close releases the stream, and the
 * transfer listener is told of each stage.
 */
package ru.valvonex.player.adapter;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads a downloaded file encrypted with AES in counter mode. Any position can be opened: the
 * counter is advanced to the position's block and the rest of the block is skipped.
 */
public class EncryptedFileDataSource implements DataSource {
    private static final int AES_BLOCK_SIZE = 16;

    private final byte[] mSecretKey;
    private final byte[] mIvBytes;
    private TransferListener mTransferListener;
    private Uri mUri;
    private InputStream mInputStream;
    private long mBytesRemaining;
    private DataSpec mDataSpec;

    public EncryptedFileDataSource(final byte[] secretKey, final byte[] ivBytes, final TransferListener transferListener) {
        mSecretKey = secretKey;
        mIvBytes = ivBytes;
        mTransferListener = transferListener;
    }

    @Override
    public void addTransferListener(final TransferListener transferListener) {
        mTransferListener = transferListener;
    }

    @Override
    public long open(final DataSpec dataSpec) throws IOException {
        mDataSpec = dataSpec;
        mUri = dataSpec.uri;
        if (mTransferListener != null) mTransferListener.onTransferInitializing(this, dataSpec, false);
        final FileInputStream fileStream = new FileInputStream(mUri.getPath());
        final long fileLength = fileStream.getChannel().size();
        final long position = dataSpec.position;
        // Counter mode can only restart on a block boundary: for position 100, blockStart is 96
        // (100 - 100 % 16), and four bytes are skipped later.
        final long blockStart = position - position % AES_BLOCK_SIZE;
        if (fileStream.skip(blockStart) != blockStart) {
            fileStream.close();
            throw new EOFException();
        }
        try {
            final Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            // The IV is read as an unsigned big-endian number and advanced by the block index;
            // position 100 is in block 6, so the counter is IV + 6.
            final BigInteger counter = new BigInteger(1, mIvBytes).add(BigInteger.valueOf(blockStart / AES_BLOCK_SIZE));
            final byte[] counterBytes = counter.toByteArray();
            final byte[] iv = new byte[AES_BLOCK_SIZE];
            final int length = Math.min(counterBytes.length, AES_BLOCK_SIZE);
            // toByteArray may add a sign byte or return fewer than 16 bytes; copying its low bytes
            // right-aligned into a zeroed 16-byte array gives a full counter and drops any carry
            // past 128 bits.
            System.arraycopy(counterBytes, counterBytes.length - length, iv, AES_BLOCK_SIZE - length, length);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(mSecretKey, "AES"), new IvParameterSpec(iv));
            mInputStream = new CipherInputStream(fileStream, cipher);
        } catch (final Exception e) {
            fileStream.close();
            throw new IOException(e);
        }
        // The bytes between the block start and the requested position are decrypted and thrown
        // away to keep the key stream aligned; there are at most 15, so the 16-byte buffer is
        // enough.
        long toSkip = position - blockStart;
        final byte[] skipBuffer = new byte[AES_BLOCK_SIZE];
        while (toSkip > 0) {
            final long skipped = mInputStream.read(skipBuffer, 0, (int) toSkip);
            if (skipped <= 0) throw new EOFException();
            toSkip -= skipped;
        }
        // With no requested length, the rest of the file from position is served; a position past
        // the end of the file gives a negative count and EOFException.
        mBytesRemaining = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length : fileLength - position;
        if (mBytesRemaining < 0) throw new EOFException();
        if (mTransferListener != null) mTransferListener.onTransferStart(this, dataSpec, false);
        return mBytesRemaining;
    }

    @Override
    public int read(final byte[] buffer, final int offset, final int readLength) throws IOException {
        if (readLength == 0) return 0;
        // Reading stops at the requested length even when the file holds more bytes.
        if (mBytesRemaining == 0) return C.RESULT_END_OF_INPUT;
        final int read = mInputStream.read(buffer, offset, (int) Math.min(mBytesRemaining, readLength));
        if (read == -1) return C.RESULT_END_OF_INPUT;
        mBytesRemaining -= read;
        if (mTransferListener != null) mTransferListener.onBytesTransferred(this, mDataSpec, false, read);
        return read;
    }

    @Override
    public Uri getUri() {
        return mUri;
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return Collections.emptyMap();
    }

    @Override
    public void close() throws IOException {
        mUri = null;
        try {
            if (mInputStream != null) mInputStream.close();
        } finally {
            mInputStream = null;
            if (mTransferListener != null && mDataSpec != null) mTransferListener.onTransferEnd(this, mDataSpec, false);
            mDataSpec = null;
        }
    }
}
