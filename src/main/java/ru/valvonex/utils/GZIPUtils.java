/*
 * Compresses and decompresses data with GZIP through the in-memory Faster byte array streams. The
 * string variants convert with the platform default charset and wrap the compressed bytes in
 * Base64 text, so compressString and decompressString round-trip only when both sides share that
 * charset.
 */
package ru.valvonex.utils;

import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZIPUtils {
    private static final int BUFFER_SIZE = 4096;

    private GZIPUtils() {
    }

    public static String compressString(final String stringToCompress) throws IOException {
        return Base64.encode(compress(stringToCompress));
    }

    public static String decompressString(final String stringToDecompress) throws Base64DecoderException, IOException {
        return decompress(Base64.decode(stringToDecompress));
    }

    private static byte[] compress(final String stringToCompress) throws IOException {
        return compressBytes(stringToCompress.getBytes());
    }

    public static byte[] compressBytes(final byte[] bytesToCompress) throws IOException {
        // The initial capacity equals the input length; the buffer grows by doubling when needed.
        final FasterByteArrayOutputStream obj = new FasterByteArrayOutputStream(bytesToCompress.length);
        try {
            final GZIPOutputStream gzip = new GZIPOutputStream(obj);
            try {
                gzip.write(bytesToCompress);
            } finally {
                try {
                    // Closing the gzip stream writes its remaining data and trailer, so
                    // toByteArray must come after this; an IOException from close is swallowed.
                    gzip.close();
                } catch (IOException e) {
                }
            }
            return obj.toByteArray();
        } finally {
            try {
                obj.close();
            } catch (IOException e) {
            }
        }
    }

    public static byte[] decompressBytes(final byte[] bytesToDecompress) throws IOException {
        final FasterByteArrayOutputStream baos = new FasterByteArrayOutputStream(bytesToDecompress.length);
        try {
            final FasterByteArrayInputStream bais = new FasterByteArrayInputStream(bytesToDecompress);
            GZIPInputStream gzip = null;
            try {
                gzip = new GZIPInputStream(bais);
                final byte[] dataBuffer = new byte[BUFFER_SIZE];
                int bytesRead;
                // Reads in chunks of up to BUFFER_SIZE bytes until the gzip stream reports the
                // end; input without a valid gzip header makes the GZIPInputStream constructor
                // throw IOException.
                while ((bytesRead = gzip.read(dataBuffer)) != -1) {
                    baos.write(dataBuffer, 0, bytesRead);
                }
            } finally {
                bais.close();
                if (gzip != null) {
                    gzip.close();
                }
            }
            return baos.toByteArray();
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
            }
        }
    }

    private static String decompress(final byte[] bytesToDecompress) throws IOException {
        final FasterByteArrayOutputStream outStr = new FasterByteArrayOutputStream(bytesToDecompress.length);
        final FasterByteArrayInputStream bais = new FasterByteArrayInputStream(bytesToDecompress);
        try {
            final GZIPInputStream gzip = new GZIPInputStream(bais);
            final byte[] dataBuffer = new byte[BUFFER_SIZE];
            int bytesRead;
            while ((bytesRead = gzip.read(dataBuffer)) != -1) {
                outStr.write(dataBuffer, 0, bytesRead);
            }
            gzip.close();
        } finally {
            bais.close();
        }
        // Decodes with the platform default charset, the same one compress used to encode.
        return new String(outStr.toByteArray());
    }
}
