/*
 * Stream helpers that copy through an 8 KB buffer. On the read methods, the close flag decides who
 * owns the stream: when it is true the stream is closed in finally, even if reading throws, and
 * errors from closing are ignored; when it is false the caller keeps the stream open. A null
 * stream gives null or does nothing.
 */
package ru.valvonex.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {

    private static final int BUFFER_SIZE = 8192;

    private IoUtils() {
    }

    public static byte[] readBytes(InputStream stream, boolean close) throws IOException {
        if (stream == null) return null;
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = stream.read(buffer)) != -1) out.write(buffer, 0, read);
            return out.toByteArray();
        } finally {
            if (close) closeSilently(stream);
        }
    }

    /**
     * Reads the stream to its end and drops the data.
     */
    public static void readFake(InputStream stream, boolean close) throws IOException {
        if (stream == null) return;
        try {
            final byte[] buffer = new byte[BUFFER_SIZE];
            while (stream.read(buffer) != -1) {
                // nothing to keep
            }
        } finally {
            if (close) closeSilently(stream);
        }
    }

    /**
     * Reads the text line by line, each line followed by lineSeparator.
     */
    public static String readString(InputStream stream, String lineSeparator, boolean close) throws IOException {
        if (stream == null) return null;
        try {
            final java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(stream, "UTF-8"));
            final StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) sb.append(line).append(lineSeparator);
            return sb.toString();
        } finally {
            if (close) closeSilently(stream);
        }
    }

    public static boolean writeStreamToFile(InputStream stream, String path) throws IOException {
        final File file = new File(path);
        final File parent = file.getParentFile();
        // Returns false only when missing parent folders cannot be created; errors while reading
        // or writing throw instead.
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
        // Try-with-resources closes the file but not the input stream, which stays with the
        // caller. An existing file is overwritten from its start.
        try (OutputStream out = new FileOutputStream(file)) {
            final byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = stream.read(buffer)) != -1) out.write(buffer, 0, read);
            return true;
        }
    }

    public static void tryResetStream(InputStream stream) {
        try {
            // Only streams that support mark are reset, back to their last mark. An IOException,
            // for example when no mark was set, is ignored.
            if (stream != null && stream.markSupported()) stream.reset();
        } catch (IOException ignored) {
        }
    }

    public static void closeSilently(java.io.Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
