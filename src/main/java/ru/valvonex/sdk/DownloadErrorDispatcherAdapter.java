package ru.valvonex.sdk;

import ru.valvonex.download.error.IDownloadErrorDispatcher;
import ru.valvonex.models.DownloadErrorType;
import ru.valvonex.sdk.download.error.DownloadErrorDispatcher;
import ru.valvonex.sdk.download.model.IviDownloadErrorType;

/**
 * Lets the SDK user's DownloadErrorDispatcher classify download errors; without one, or when it
 * has no answer, the SDK's own classification is used.
 */
class DownloadErrorDispatcherAdapter implements IDownloadErrorDispatcher {

    private final DownloadErrorDispatcher mDispatcher;

    DownloadErrorDispatcherAdapter(DownloadErrorDispatcher dispatcher) {
        mDispatcher = dispatcher;
    }

    @Override
    public DownloadErrorType getErrorType(Throwable error) {
        final IviDownloadErrorType type = mDispatcher == null ? null : mDispatcher.getErrorType(error);
        return type != null ? DownloadErrorType.valueOf(type.name())
                : ru.valvonex.download.error.DownloadErrorDispatcher.getInstance().getErrorType(error);
    }
}
