/*
 * Maps each internal media file to the SDK model and keeps array positions, so a null entry leaves
 * a null at the same index.
 */
package ru.valvonex.sdk;

import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.sdk.download.model.DownloadedMediaFile;
import ru.valvonex.sdk.player.tools.IviPlayerQualityConverter;
import ru.valvonex.utils.Transform;

/**
 * Media files of a content as SDK users see them; null stays null.
 */
class MediaFileMapper implements Transform<MediaFile[], DownloadedMediaFile[]> {

    @Override
    public DownloadedMediaFile[] transform(MediaFile[] files) {
        if (files == null) {
            return null;
        }
        final DownloadedMediaFile[] result = new DownloadedMediaFile[files.length];
        for (int i = 0; i < files.length; i++) {
            final MediaFile file = files[i];
            if (file != null) {
                // Quality comes from the format name through ContentQuality and is then converted
                // to the player quality. Size prefers size_in_bytes and falls back to size when it
                // is zero or negative: size_in_bytes 0 with size 1200 gives 1200.
                result[i] = new DownloadedMediaFile(file.id, file.content_format,
                        IviPlayerQualityConverter.fromContent(ContentQuality.fromFormatName(file.content_format)),
                        file.size_in_bytes > 0 ? file.size_in_bytes : file.size);
            }
        }
        return result;
    }
}
