package ru.valvonex.utils;

import java.io.File;

public final class FilesUtils {

    private FilesUtils() {
    }

    /**
     * The names and sizes of the files in a directory, one per line.
     */
    public static String listDir(String path) {
        if (path == null) return "null";
        final File[] files = new File(path).listFiles();
        if (files == null) return "no dir " + path;
        final StringBuilder sb = new StringBuilder();
        for (File file : files) sb.append(file.getName()).append(' ').append(file.length()).append('\n');
        return sb.toString();
    }
}
