/*
 * Runs a process and returns what it writes to standard output, one array element per line. Either
 * entry point hands the process to read, which drains the output and then destroys the process.
 */
package ru.valvonex.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ShellUtils {

    private ShellUtils() {
    }

    /**
     * The command's output lines, or null when it can't run.
     */
    public static String[] getShellExecOutput(String command) {
        try {
            // The single-string form of exec splits the command on whitespace, so quoted arguments
            // are not kept together.
            return read(Runtime.getRuntime().exec(command));
        } catch (IOException e) {
            return null;
        }
    }

    public static String[] getShellExecOutputFromArray(String[] command) {
        try {
            // Each array element becomes one argument, so arguments that contain spaces stay
            // whole.
            return read(Runtime.getRuntime().exec(command));
        } catch (IOException e) {
            return null;
        }
    }

    private static String[] read(Process process) throws IOException {
        final List<String> lines = new ArrayList<>();
        try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) lines.add(line);
        } finally {
            // Destroying in finally ends the process even when reading fails. Standard error is
            // never read.
            process.destroy();
        }
        return lines.toArray(new String[0]);
    }
}
