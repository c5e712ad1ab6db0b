package ru.valvonex.player.error;

/** The licence server answered without a key: its response code, message and the URL asked. */
public class EmptyLicenseKeyException extends Exception {

    public final int ResponseCode;
    public final String Url;

    public EmptyLicenseKeyException(final int responseCode, final String message, final String url) {
        super("empty license key, response " + responseCode + " " + message + " from " + url);
        ResponseCode = responseCode;
        Url = url;
    }
}
