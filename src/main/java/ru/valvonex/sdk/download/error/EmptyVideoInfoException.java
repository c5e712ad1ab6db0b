package ru.valvonex.sdk.download.error;

/**
 * The content's files were not loaded (init did not succeed) when the download was started.
 */
public class EmptyVideoInfoException extends Exception {
}
