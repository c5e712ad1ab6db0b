package ru.valvonex.player.error;

/** A Widevine rights failure; Id is the DRM client's result code or error event type. */
public class WidevineDrmError extends DrmError {

    public static final ErrorType TYPE_RIGHTS_INSTALL_FAILED = new ErrorType("widevine_rights_install_failed");
    public static final ErrorType TYPE_TIMEOUT = new ErrorType("widevine_timeout");

    public static final WidevineDrmError TIMEOUT = new WidevineDrmError(TYPE_TIMEOUT, 0);

    public WidevineDrmError(final ErrorType type, final int id) {
        super(type, id, null);
    }
}
