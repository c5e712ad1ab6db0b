package ru.valvonex.player.error;

/** A failure in getting or using the DRM licence. */
public class DrmError extends PlayerError {

    public DrmError(final ErrorType type, final int id, final String message) {
        super(type, id, message);
    }
}
