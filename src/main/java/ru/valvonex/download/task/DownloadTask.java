/*
 * Base for every task in the download tree. It holds the key, URL, parent key, storage flag, asset
 * id, numeric id and force-redownload flag, all fixed at construction, plus the shared pool and
 * queue. Each listener callback forwards its event upward: it looks up the parent key in the pool
 * and invokes the same callback with this task as the source, so a child's events reach its
 * container. Tasks without a parent in the pool ignore the events. Equality and hashing rely on
 * the key alone.
 */
package ru.valvonex.download.task;

import ru.valvonex.download.process.IDownloadsQueue;
import ru.valvonex.models.DownloadErrorType;
import ru.valvonex.models.files.SubtitlesFile;

public abstract class DownloadTask implements IDownloadTask {
    /**
     * Protected so that subclasses can use it as the base for child keys and as the parent key
     * given to their children.
     */
    protected final String mKey;
    private final String mUrl;
    private final String mParentTaskKey;
    protected final boolean mIsOnSdCard;
    private final int mId;
    private final String mMdrmAssetId;
    private final IDownloadsQueue mDownloadsQueue;
    private final DownloadTaskPool mDownloadTaskPool;
    private final boolean mIsNeedForceReDownload;

    /**
     * @param key           Уникальный ключ задачи. Обычно контент ключ + когда нужно суффикс.
     * @param url           Ссылка на загружаемый файл.
     * @param parentTaskKey Если задача дочерний элемент контейнера других задач, то это ключ контейнера.
     * @param isOnSdCard    Хранилище для файла: внутреннее хранилище или сд-карта.
     * @param downloadTaskPool Пул задач для закачки.
     * @param downloadsQueue Очередь закачек.
     */
    public DownloadTask(final String key, final String url, final String parentTaskKey, boolean isOnSdCard, String mdrmAssetId, int ID, boolean needForceReDownload,
                        final DownloadTaskPool downloadTaskPool, final IDownloadsQueue downloadsQueue) {
        mKey = key;
        mUrl = url;
        mParentTaskKey = parentTaskKey;
        mIsOnSdCard = isOnSdCard;
        mMdrmAssetId = mdrmAssetId;
        mId = ID;
        mIsNeedForceReDownload = needForceReDownload;
        mDownloadTaskPool = downloadTaskPool;
        mDownloadsQueue = downloadsQueue;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public String getMdrmAssetId() {
        return mMdrmAssetId;
    }

    @Override
    public void onStart(final String downloadKey, IDownloadTask downloadTask) {
        // hasParentTask needs a non-null parent key that is also present in the pool, so a child
        // whose container has left the pool drops events instead of calling a missing parent.
        if (hasParentTask()) {
            final IDownloadTask parent = mDownloadTaskPool.getTask(mParentTaskKey);
            // Passes this rather than the incoming task, so the container always sees its direct
            // child as the source.
            parent.onStart(downloadKey, this);
        }
    }

    @Override
    public void onPending(IDownloadTask downloadTask) {
        if (hasParentTask()) {
            final IDownloadTask parent = mDownloadTaskPool.getTask(mParentTaskKey);
            parent.onPending(this);
        }
    }

    @Override
    public void onCompleted(IDownloadTask downloadTask) {
        if (hasParentTask()) {
            final IDownloadTask parent = mDownloadTaskPool.getTask(mParentTaskKey);
            parent.onCompleted(this);
        }
    }

    @Override
    public void onProgress(IDownloadTask downloadTask) {
        if (hasParentTask()) {
            final IDownloadTask parent = mDownloadTaskPool.getTask(mParentTaskKey);
            parent.onProgress(this);
        }
    }

    @Override
    public void onFailed(IDownloadTask downloadTask, DownloadErrorType errorType) {
        if (hasParentTask()) {
            final IDownloadTask parent = mDownloadTaskPool.getTask(mParentTaskKey);
            parent.onFailed(this, errorType);
        }
    }

    @Override
    public void onPaused(final String downloadKey, IDownloadTask downloadTask) {
        if (hasParentTask()) {
            final IDownloadTask parent = mDownloadTaskPool.getTask(mParentTaskKey);
            parent.onPaused(downloadKey, this);
        }
    }

    @Override
    public void onCancelled(final String downloadKey, IDownloadTask downloadTask) {
        if (hasParentTask()) {
            final IDownloadTask parent = mDownloadTaskPool.getTask(mParentTaskKey);
            parent.onCancelled(downloadKey, this);
        }
    }

    @Override
    public String getKey() {
        return mKey;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public void load() {
        mDownloadsQueue.add(this);
    }

    @Override
    public boolean needForceReDownload() {
        return mIsNeedForceReDownload;
    }

    @Override
    public String getParentKey() {
        return mParentTaskKey;
    }

    @Override
    public boolean hasParentTask() {
        return mParentTaskKey != null && mDownloadTaskPool.isContainsTask(mParentTaskKey);
    }

    @Override
    public IDownloadTask getParentTask() {
        // Unlike hasParentTask, this does no null or presence check and returns whatever the pool
        // gives for the key.
        return mDownloadTaskPool.getTask(mParentTaskKey);
    }

    @Override
    public boolean isOnSdCard() {
        return mIsOnSdCard;
    }

    @Override
    public boolean equals(Object o) {
        // Two tasks with the same key are equal even if they are different subclasses, which
        // matches hashCode and decides membership in hash-based collections.
        return o != null && o instanceof DownloadTask && ((DownloadTask) o).getKey().equals(getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    protected DownloadTaskPool getDownloadTaskPool() {
        return mDownloadTaskPool;
    }

    protected IDownloadsQueue getDownloadsQueue() {
        return mDownloadsQueue;
    }

    @Override
    public String toString() {
        // Calls hasTask, which in a container walks all children.
        return "key=" + getKey() + " parentKey=" + getParentKey() + " hasTask=" + hasTask() + " " + super.toString();
    }

    @Override
    public SubtitlesFile[] getSubtitlesFiles() {
        return null;
    }
}
