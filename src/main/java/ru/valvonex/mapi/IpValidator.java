package ru.valvonex.mapi;

import androidx.core.util.Pair;

import ru.valvonex.logging.L;
import ru.valvonex.models.WhoAmI;
import ru.valvonex.models.response.ErrorObject;

/**
 * The who-am-I check before playback: the server tells from the caller's address whether the
 * service is available there, and which app version to use.
 */
public final class IpValidator {

    private IpValidator() {
    }

    /**
     * Blocks. First is the server's WhoAmI when the check passed, null otherwise; second is the
     * server's error, if it sent one.
     */
    public static Pair<WhoAmI, ErrorObject> validateSync(int appVersion, String vendorId) {
        final RequestRetrier.MapiErrorContainer errorContainer = new RequestRetrier.MapiErrorContainer();
        WhoAmI whoAmI = null;
        try {
            whoAmI = Requester.checkWhoAmI(appVersion, vendorId, errorContainer);
        } catch (Exception e) {
            L.e(e);
            errorContainer.setUnknownError(e.getMessage());
        }
        if (whoAmI != null && whoAmI.actual_app_version <= 0) {
            whoAmI = null;
        }
        // the session checker hands on the message only; the code the server sent stays with the container
        final ErrorObject error = errorContainer.getErrorObject();
        if (error != null && errorContainer.getErrorCode() != null) error.code = errorContainer.getErrorCode().ErrorCode;
        return new Pair<>(whoAmI, error);
    }
}
