/*
 * Downloads one subtitles file, taking its URL and target path from the given SubtitlesFile and
 * keeping that object so callers can read it back.
 */
package ru.valvonex.download.task;

import ru.valvonex.download.process.IDownloadsQueue;
import ru.valvonex.models.files.SubtitlesFile;

/**
 * One subtitles file, downloaded to the local path already written into it.
 */
public class SubtitlesDownloadTask extends FileDownloadTask {

    private final SubtitlesFile mSubtitlesFile;

    public SubtitlesDownloadTask(String key, String parentTaskKey, boolean isOnSdCard, boolean needForceReDownload,
                                 SubtitlesFile subtitlesFile, DownloadTaskPool downloadTaskPool, IDownloadsQueue downloadsQueue) {
        // subtitlesFile must not be null, since its url and localPath are read here; no DRM asset
        // id or video id applies, so null and 0 are passed.
        super(key, subtitlesFile.url, parentTaskKey, subtitlesFile.localPath, isOnSdCard, needForceReDownload,
                downloadTaskPool, downloadsQueue, null, 0);
        mSubtitlesFile = subtitlesFile;
    }

    public SubtitlesFile getSubtitlesFile() {
        return mSubtitlesFile;
    }

    @Override
    public SubtitlesFile[] getSubtitlesFiles() {
        // A new one-element array is built on each call, so callers cannot change what later calls
        // return.
        return new SubtitlesFile[]{mSubtitlesFile};
    }
}
