package ru.valvonex.download.offlinecatalog;

import ru.valvonex.models.OfflineFile;

/**
 * Told of each offline file whose DRM licence was renewed.
 */
public interface FileLicenseUpdatedListener {
    void onLicenseUpdated(OfflineFile file);
}
