/*
 * Wraps android.util.Base64: encoding gives one line with no line breaks, and decoding turns the
 * platform's IllegalArgumentException into the checked Base64DecoderException.
 */
package ru.valvonex.utils;

public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) throws Base64DecoderException {
        try {
            return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException("bad base64", e);
        }
    }
}
