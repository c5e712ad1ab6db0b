package ru.valvonex.exodownloader;

import java.io.IOException;

/**
 * A download was stopped because the storage it writes to is full.
 */
public class ExoOutOfSpaceException extends IOException {
    public ExoOutOfSpaceException(String path) {
        super("no free space left for " + path);
    }
}
