/*
 * Checked exception that Base64.decode throws for malformed input, keeping the original cause.
 */
package ru.valvonex.utils;

public class Base64DecoderException extends Exception {

    public Base64DecoderException(String message, Throwable cause) {
        super(message, cause);
    }
}
