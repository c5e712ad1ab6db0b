/*
 * Converts server error objects, request error containers and player errors into IviPlayerError. A
 * null input yields UNKNOWN_ERROR, and an empty message falls back to its text.
 */
package ru.valvonex.sdk.player;

import android.text.TextUtils;

import ru.valvonex.mapi.RequestRetrier;
import ru.valvonex.models.response.ErrorObject;
import ru.valvonex.player.error.PlayerError;

/** Turns server, request and player errors into the errors the host app sees. */
public final class IviPlayerErrorProvider {

    private IviPlayerErrorProvider() {
    }

    public static IviPlayerError from(final ErrorObject errorObject) {
        if (errorObject == null) {
            return IviPlayerError.UNKNOWN_ERROR;
        }
        // The location error code maps to the shared INVALID_LOCATION constant, which drops the
        // server's own message.
        if (errorObject.code == RequestRetrier.MapiError.NOT_ALLOWED_FOR_LOCATION_ERROR.ErrorCode) {
            return IviPlayerError.INVALID_LOCATION;
        }
        // user_message is preferred over message. If both are empty, the result keeps the server
        // code but reads "unknown".
        final String message = !TextUtils.isEmpty(errorObject.user_message) ? errorObject.user_message : errorObject.message;
        return new IviPlayerError(errorObject.code, TextUtils.isEmpty(message) ? IviPlayerError.UNKNOWN_ERROR.Message : message);
    }

    public static IviPlayerError from(final PlayerError playerError) {
        if (playerError == null) {
            return IviPlayerError.UNKNOWN_ERROR;
        }
        final String message = playerError.getMessage();
        // Player errors keep their Id as the code.
        return new IviPlayerError(playerError.Id, TextUtils.isEmpty(message) ? IviPlayerError.UNKNOWN_ERROR.Message : message);
    }

    public static IviPlayerError from(final RequestRetrier.MapiErrorContainer errorContainer) {
        // A null container, or a null error object taken from one, ends in UNKNOWN_ERROR through
        // the null check of the ErrorObject overload.
        return from(errorContainer == null ? null : errorContainer.getErrorObject());
    }
}
