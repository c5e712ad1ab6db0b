/*
 * DRM error kinds that are not tied to one DRM system, with shared instances for the unsupported
 * and unknown cases. Both constructors set Id to 0, so without a message getMessage returns just
 * the type text.
 */
package ru.valvonex.player.error;

/** A DRM failure not tied to one DRM system. */
public class CommonDrmError extends DrmError {

    public static final ErrorType TYPE_INIT_FAILED = new ErrorType("drm_init_failed");
    public static final ErrorType TYPE_EXCEPTION = new ErrorType("drm_exception");
    public static final ErrorType TYPE_NOT_SUPPORTED = new ErrorType("drm_not_supported");
    public static final ErrorType TYPE_UNKNOWN = new ErrorType("drm_unknown");

    public static final CommonDrmError NOT_SUPPORTED = new CommonDrmError(TYPE_NOT_SUPPORTED);
    public static final CommonDrmError UNKNOWN = new CommonDrmError(TYPE_UNKNOWN);

    public CommonDrmError(final ErrorType type) {
        super(type, 0, null);
    }

    public CommonDrmError(final ErrorType type, final String message) {
        super(type, 0, message);
    }
}
