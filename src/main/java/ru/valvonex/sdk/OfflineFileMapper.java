/*
 * Copies an offline catalogue entry field by field into a new DownloadedFileInfo and converts the
 * quality and the error type to their SDK forms.
 */
package ru.valvonex.sdk;

import ru.valvonex.models.OfflineFile;
import ru.valvonex.sdk.download.model.DownloadedFileInfo;
import ru.valvonex.sdk.download.model.IviDownloadErrorType;
import ru.valvonex.sdk.player.tools.IviPlayerQualityConverter;
import ru.valvonex.utils.Transform;

/**
 * An offline catalogue entry as SDK users see it; null stays null.
 */
class OfflineFileMapper implements Transform<OfflineFile, DownloadedFileInfo> {

    @Override
    public DownloadedFileInfo transform(OfflineFile file) {
        if (file == null) {
            return null;
        }
        final DownloadedFileInfo info = new DownloadedFileInfo();
        info.key = file.getKey();
        info.id = file.id;
        // titleString wins whenever it is not null, even if it is empty.
        info.title = file.titleString != null ? file.titleString : file.title;
        info.compilationId = file.compilation;
        info.compilationTitle = file.compilationTitle;
        info.season = file.season;
        info.episode = file.episode;
        info.posterUrl = file.posterOriginal;
        info.thumbUrl = file.thumbOriginal;
        info.duration = file.duration;
        // A missing quality stays null instead of being converted.
        info.quality = file.quality == null ? null : IviPlayerQualityConverter.fromContent(file.quality);
        info.language = file.lang;
        // The size comes from bytes() rather than a stored field.
        info.sizeInBytes = file.bytes();
        info.progress = file.downloadProgress;
        info.isDownloaded = file.isDownloaded;
        info.isPaused = file.isPaused;
        info.isOnSdCard = file.isOnSdCard;
        info.isExpired = file.isExpired;
        // The internal exception type maps by enum name, so valueOf throws
        // IllegalArgumentException for a name with no SDK twin. When no exception type is set, the
        // result is NONE.
        info.errorType = file.lastExceptionType == null ? IviDownloadErrorType.NONE
                : IviDownloadErrorType.valueOf(file.lastExceptionType.name());
        info.finishTime = file.finishTime;
        info.lastPlayedSec = file.lastPlayedSec;
        info.creationTime = file.timestampCreation;
        return info;
    }
}
