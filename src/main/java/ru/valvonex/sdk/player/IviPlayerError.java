/*
 * Immutable error value made of a numeric code and a text. The predefined constants use codes -2
 * to -9, and IviPlayerErrorProvider builds further instances from server and player errors.
 */
package ru.valvonex.sdk.player;

/** An error reported to the host app: a code and a message. */
public class IviPlayerError {

    /**
     * UNKNOWN_ERROR's message also serves as the fallback text whenever a provider error has no
     * message.
     */
    public static final IviPlayerError UNKNOWN_ERROR = new IviPlayerError(-2, "unknown");
    public static final IviPlayerError PLAYER_MISSING_CONTEXT_ERROR = new IviPlayerError(-3, "player has no context");
    public static final IviPlayerError PURCHASE_NEEDED = new IviPlayerError(-4, "purchase needed");
    public static final IviPlayerError TRAILERS_FOR_CONTENT_IS_UNAVAILABLE = new IviPlayerError(-5, "trailers for content are unavailable");
    public static final IviPlayerError CONTENT_FOR_CAST_IS_UNAVAILABLE = new IviPlayerError(-6, "content for cast is unavailable");
    public static final IviPlayerError CONTENT_FOR_CAST_CHECKING_FAILED = new IviPlayerError(-7, "content for cast checking failed");
    public static final IviPlayerError INVALID_LOCATION = new IviPlayerError(-8, "invalid location");
    public static final IviPlayerError VIDEO_RELOADING_FAILED = new IviPlayerError(-9, "video reloading failed");

    /**
     * These capitalised public final fields are read directly and are set once, in the
     * constructor.
     */
    public final int Code;
    public final String Message;

    public IviPlayerError(final int code, final String message) {
        Code = code;
        Message = message;
    }

    @Override
    public String toString() {
        // Prints as IviPlayerError{code, message}, for example IviPlayerError{-4, purchase
        // needed}.
        return "IviPlayerError{" + Code + ", " + Message + "}";
    }
}
