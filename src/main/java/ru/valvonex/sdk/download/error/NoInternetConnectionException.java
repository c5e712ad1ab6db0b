package ru.valvonex.sdk.download.error;

/**
 * A download step needed the network and there was none.
 */
public class NoInternetConnectionException extends Exception {
}
