package ru.valvonex.player.error;

/** The content URL could not be bound again after a failure. */
public class UrlBindError extends PlayerError {

    public static class UrlBindErrorType extends ErrorType {
        public UrlBindErrorType(final String text) {
            super(text);
        }
    }

    public static final UrlBindErrorType TYPE_URL_BIND = new UrlBindErrorType("url_bind");

    public UrlBindError(final int id) {
        super(TYPE_URL_BIND, id);
    }
}
