/*
 * Base of the player's failures: an ErrorType whose Text labels the kind, a numeric Id and an
 * optional message. getMessage builds its text from whichever of these are set, and toString puts
 * the concrete class name in front of it. Subclasses add their own ErrorType constants and shared
 * instances.
 */
package ru.valvonex.player.error;

/** A playback failure: its kind (Type, whose Text names it in statistics) and a numeric detail (Id). */
public class PlayerError extends Exception {

    public static class ErrorType {
        public final String Text;

        public ErrorType(final String text) {
            Text = text;
        }

        @Override
        public String toString() {
            return Text;
        }
    }

    public static final ErrorType TYPE_UNKNOWN = new ErrorType("unknown");
    public static final ErrorType TYPE_NONE = new ErrorType("none");
    public static final ErrorType TYPE_TIMEOUT = new ErrorType("timeout");
    public static final ErrorType TYPE_HTTP_RESPONSE = new ErrorType("http_response");
    public static final ErrorType TYPE_REDIRECT = new ErrorType("redirect");
    public static final ErrorType TYPE_UNSUPPORTED_CONTENT = new ErrorType("unsupported_content");
    public static final ErrorType TYPE_CACHE_ABSENT = new ErrorType("cache_absent");

    /**
     * Shared instances with Id 0 and no message.
     */
    public static final PlayerError NONE = new PlayerError(TYPE_NONE);
    public static final PlayerError TIMEOUT = new PlayerError(TYPE_TIMEOUT);

    public final ErrorType Type;
    public final int Id;
    protected final String mMessage;

    public PlayerError() {
        this(TYPE_UNKNOWN);
    }

    public PlayerError(final ErrorType type) {
        this(type, 0, null);
    }

    public PlayerError(final ErrorType type, final int id) {
        this(type, id, null);
    }

    public PlayerError(final ErrorType type, final int id, final String message) {
        Type = type;
        Id = id;
        mMessage = message;
    }

    /**
     * Id carries the HTTP status, so a 404 reads "http_response 404".
     */
    public static PlayerError getHttpResponsePlayerError(final int responseCode) {
        return new PlayerError(TYPE_HTTP_RESPONSE, responseCode);
    }

    public String getMessage() {
        // Example: type "timeout" with Id 0 and no message gives "timeout", and Id 7 gives
        // "timeout 7". A message that is set takes precedence over both.
        return mMessage != null ? mMessage : Id != 0 ? Type.Text + " " + Id : Type.Text;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + getMessage() + "}";
    }
}
