package ru.valvonex.sdk.download.error;

/**
 * No media file of the content can be downloaded in the chosen quality.
 */
public class EmptyDownloadUrlException extends Exception {
}
