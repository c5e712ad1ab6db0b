package ru.valvonex.download.offlinecatalog;

import java.util.Collection;

import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.content.VideoFull;

/**
 * Renews the offline DRM licences of downloaded files, and looks up their current files.
 */
public interface DrmLicenseUpdater {
    void updateSync(Collection<OfflineFile> files, FileLicenseUpdatedListener updatedListener);

    VideoFull getVideoFull(OfflineFile file);
}
