package ru.valvonex.download.task;

import ru.valvonex.download.process.IDownloadsQueue;

/**
 * A single-file task with no children. It is its own only unfinished task until completed.
 */
public class FileDownloadTask extends DownloadTask {
    private int mProgress = 0;
    private long mSizeInBytes = 0;
    private final String mPath;
    private boolean mIsDownloaded = false;
    /**
     * @param key           Уникальный ключ задачи. Обычно контент ключ + когда нужно суффикс.
     * @param url           Ссылка на загружаемый файл.
     * @param parentTaskKey Если задача дочерний элемент контейнера других задач, то это ключ контейнера.
     * @param path          Путь для файла: внутреннее хранилище или сд-карта.
     * @param downloadTaskPool Пул задач для закачки.
     * @param downloadsQueue Очередь закачек.
     */
    public FileDownloadTask(final String key, final String url, String parentTaskKey, String path, final boolean isOnSdCard, boolean needForceReDownload,
                            final DownloadTaskPool downloadTaskPool, final IDownloadsQueue downloadsQueue, String mdrmAssetId, int ID) {
        super(key, url, parentTaskKey, isOnSdCard, mdrmAssetId, ID, needForceReDownload, downloadTaskPool, downloadsQueue);
        mPath = path;
    }

    public FileDownloadTask(final String key, final String url, String path, final boolean isOnSdCard,
                            final DownloadTaskPool downloadTaskPool, final IDownloadsQueue downloadsQueue) {
        // No parent, no forced re-download, no MDRM id, id 0.
        this(key, url, null, path, isOnSdCard, false, downloadTaskPool, downloadsQueue, null, 0);
    }

    @Override
    public boolean isContainer() {
        return false;
    }

    @Override
    public boolean isDash() {
        return false;
    }

    @Override
    public boolean isDrm() {
        return false;
    }

    @Override
    public void onCompleted(IDownloadTask downloadTask) {
        // The flag is set before forwarding, so when the parent checks hasTask this child already
        // counts as finished.
        mIsDownloaded = true;
        super.onCompleted(this);
    }

    @Override
    public boolean hasTask() {
        return !mIsDownloaded;
    }

    @Override
    public IDownloadTask[] getTask() {
        return mIsDownloaded ? null: new FileDownloadTask[]{this};
    }

    @Override
    public void setProgress(int progress) {
        // Zero and negative values are ignored, so progress never returns to 0 once set. It can
        // still drop to a smaller positive value.
        if (progress > 0) {
            mProgress = progress;
        }
    }

    @Override
    public int getProgress() {
        return mProgress;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public void setSizeInBytes(final long sizeInBytes) {
        mSizeInBytes = sizeInBytes;
    }

    @Override
    public long getSizeInBytes() {
        return mSizeInBytes;
    }

    @Override
    public void removeChildTasks() {
        // no op
    }

    @Override
    public void setLightTotalSizeInBytes(final long lightSizeInBytes) {
        // no op
    }

    @Override
    public long getLightTotalSizeInBytes() {
        return 0;
    }
}
