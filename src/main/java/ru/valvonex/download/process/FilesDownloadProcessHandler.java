/*
 * A daemon worker thread, started in the constructor, blocks on the downloads queue and runs one
 * content task at a time, with one child at a time inside it. Calls from other threads never touch
 * that thread directly. Pause, cancel and stopAndClearQueue record an entry in the stop map and
 * cancel the current ExoPlayer downloader. The worker notices the entry in checkCanGoOn or
 * stopIfRequested. Volatile fields hold what the setters and initContext supply; the worker reads
 * them per child, so they should be set before queuing.
 */
package ru.valvonex.download.process;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.offline.Downloader;
import com.google.android.exoplayer2.offline.ProgressiveDownloader;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.dash.DashUtil;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.offline.DashDownloader;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.upstream.crypto.AesCipherDataSink;
import com.google.android.exoplayer2.upstream.crypto.AesCipherDataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.valvonex.constants.GeneralConstants;
import ru.valvonex.download.error.DownloadErrorDispatcher;
import ru.valvonex.download.error.IDownloadErrorDispatcher;
import ru.valvonex.download.notification.IForegroundNotificationCenter;
import ru.valvonex.download.offlinecatalog.DrmLicenseRetriever;
import ru.valvonex.download.offlinecatalog.OfflineCatalogManager;
import ru.valvonex.download.quality.IDownloadQualityResolver;
import ru.valvonex.download.task.ContentDownloadTask;
import ru.valvonex.download.task.DownloadTask;
import ru.valvonex.download.task.DownloadTaskListener;
import ru.valvonex.download.task.DownloadTaskPool;
import ru.valvonex.download.task.IDownloadTask;
import ru.valvonex.download.task.LicenseDownloadTask;
import ru.valvonex.download.task.SubtitlesDownloadTask;
import ru.valvonex.exodownloader.ExoNetworkPolicyException;
import ru.valvonex.exodownloader.ExoOutOfSpaceException;
import ru.valvonex.models.DownloadErrorType;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.player.cache.VideoCacheProvider;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;

/**
 * Runs the queued downloads one at a time on its own thread, each unfinished child task in turn
 * with the DRM licence last. Media (MP4 or DASH) goes AES encrypted, with the key given to
 * initContext, into the persistent cache at the task's path, where the player reads it; subtitles
 * are plain files. Pause and cancel stop the running child.
 */
public class FilesDownloadProcessHandler implements IFileDownloadProcessHandler {

    /**
     * 64 KiB (65,536 bytes): the read buffer for plain files and the scratch buffer of the AES
     * sink.
     */
    private static final int BUFFER_SIZE = 64 * 1024;
    /**
     * Free-space floor: 16 × 65,536 = 1,048,576 bytes (1 MiB). Below it, checkCanGoOn throws
     * out-of-space.
     */
    private static final long MIN_FREE_SPACE = 16 * BUFFER_SIZE;
    /**
     * Connect and read timeout of 30 s, used both by open() and by the ExoPlayer HTTP source.
     */
    private static final int TIMEOUT_MS = 30000;
    private static final String USER_AGENT = "MovieAndroid";

    private final DownloadTaskPool mDownloadTaskPool;
    private final IDownloadErrorDispatcher mErrorDispatcher;
    private final IDownloadQualityResolver mQualityResolver;
    /**
     * The worker takes tasks from this queue, and after a run removes each task that is not
     * paused.
     */
    private final IDownloadsQueue mDownloadsQueue;
    private final VideoCacheProvider mVideoCacheProvider;
    /** Keys asked to stop while running: true to cancel, false to pause. */
    private final Map<String, Boolean> mStopRequests = new ConcurrentHashMap<>();
    /**
     * The following fields are written from caller threads and read on the worker, hence volatile.
     */
    private volatile IDownloadStorageHandler mStorageHandler;
    private volatile IForegroundNotificationCenter mNotificationCenter;
    private volatile Context mContext;
    /**
     * The AES key from initContext. When null or empty, cache data is stored as received.
     */
    private volatile byte[] mSecretKey;
    private volatile String mSession;
    private volatile int mAppVersion;
    private volatile boolean mWifiOnly;
    /**
     * What the worker runs right now. isRunning and stopRunning read these from other threads;
     * runQueue clears them after each task.
     */
    private volatile IDownloadTask mCurrentTask;
    private volatile IDownloadTask mCurrentChild;
    private volatile Downloader mCurrentDownloader;

    public FilesDownloadProcessHandler(DownloadTaskPool downloadTaskPool, IDownloadErrorDispatcher errorDispatcher,
                                       IDownloadQualityResolver qualityResolver, IDownloadsQueue downloadsQueue,
                                       VideoCacheProvider videoCacheProvider) {
        mDownloadTaskPool = downloadTaskPool;
        mErrorDispatcher = errorDispatcher;
        mQualityResolver = qualityResolver;
        mDownloadsQueue = downloadsQueue;
        mVideoCacheProvider = videoCacheProvider;
        // A daemon thread never keeps the process alive. It starts before the constructor returns,
        // so the queue must already be usable.
        final Thread thread = new Thread(this::runQueue, "FilesDownload");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Worker loop: wait for a task, run it, reset the per-task state, then decide whether the task
     * stays queued.
     */
    private void runQueue() {
        while (true) {
            final DownloadTask task;
            try {
                task = mDownloadsQueue.takeNext();
            } catch (InterruptedException e) {
                // An interrupt while waiting is the only way out of the loop.
                return;
            }
            mCurrentTask = task;
            try {
                runTask(task);
            } catch (Throwable e) {
                // Any throwable from runTask is handed to Assert.fail here instead of escaping
                // straight out of the loop.
                Assert.fail(e);
            } finally {
                mCurrentTask = null;
                mCurrentChild = null;
                // Stop requests only concern the task that just ran. Clearing them means a later
                // resume does not inherit a stale pause or cancel.
                mStopRequests.clear();
            }
            // A paused task stays queued so resume can run it again. A completed, failed or
            // cancelled one is removed.
            if (!mDownloadsQueue.isPaused(task.getKey())) {
                mDownloadsQueue.remove(task.getKey());
            }
            // The foreground notification is hidden once nothing is left in the queue.
            if (mDownloadsQueue.getQueuedKeys().length == 0) {
                cancelAllNotifications();
            }
        }
    }

    private void runTask(IDownloadTask task) {
        final IDownloadTask[] children = task.getTask();
        // A null child array means there is nothing left to fetch, so the content completes at
        // once.
        if (children == null) {
            task.onCompleted(task);
            return;
        }
        // Non-licence children go to the front and licence children to the back, so every licence
        // runs after the media and subtitles. For example, [A, L, B] becomes [B, A, L].
        final List<IDownloadTask> ordered = new ArrayList<>();
        for (IDownloadTask child : children) {
            if (child instanceof LicenseDownloadTask) ordered.add(child);
            else ordered.add(0, child);
        }
        for (IDownloadTask child : ordered) {
            mCurrentChild = child;
            // Checked before each child, so a pause or cancel sent between two children stops the
            // task before the next child starts.
            if (stopIfRequested(task)) return;
            child.onStart(child.getKey(), child);
            try {
                if (child instanceof LicenseDownloadTask) {
                    // Needs the context from initContext, plus the session and app version set
                    // earlier through putSession and putAppVersion.
                    new DrmLicenseRetriever(mContext).updateLicenseForTask(child, child.getId(), mAppVersion, mSession,
                            child.getMdrmAssetId(), mVideoCacheProvider);
                    // If the licence child still reports work, the content task ends here.
                    // Otherwise the loop moves on. Either way this child gets no onCompleted from
                    // this loop.
                    if (child.hasTask()) return;
                    continue;
                }
                if (child instanceof SubtitlesDownloadTask) {
                    downloadFile(task, child);
                } else {
                    downloadToCache(task, child);
                }
                // Set to 100 before onCompleted, whatever the last reported percentage was.
                child.setProgress(100);
                child.onCompleted(child);
            } catch (Exception e) {
                // A failure caused by a pause or cancel is reported as paused or cancelled, not
                // failed. Any exception ends the whole content task, and the later children are
                // left for another run.
                if (!stopIfRequested(task)) {
                    child.onFailed(child, getErrorType(e));
                }
                return;
            }
        }
    }

    /** Reports a pause or cancel asked for the running task; true when it must stop. */
    private boolean stopIfRequested(IDownloadTask task) {
        Boolean cancel = mStopRequests.get(task.getKey());
        final IDownloadTask child = mCurrentChild;
        // A request filed under the child's key counts too, since isRunning accepts either key.
        if (cancel == null && child != null) cancel = mStopRequests.get(child.getKey());
        if (cancel == null) return false;
        // In the map, true means cancel and false means pause. The paused notification appears
        // only for a pause.
        if (cancel) {
            task.onCancelled(task.getKey(), task);
        } else {
            task.onPaused(task.getKey(), task);
            showPausedTask(task.getKey());
        }
        return true;
    }

    /**
     * Runs before and during every transfer. The stop case throws InterruptedIOException so the
     * transfer unwinds and runTask's catch finds the request. A metered network under the
     * Wi-Fi-only policy and less than 1 MiB free each throw their own type, for getErrorType to
     * classify.
     */
    private void checkCanGoOn(IDownloadTask task, IDownloadTask child, File dir) throws IOException {
        if (mStopRequests.containsKey(task.getKey()) || mStopRequests.containsKey(child.getKey())) {
            throw new InterruptedIOException("stopped");
        }
        if (isWifiOnlyPolicy() && isMetered()) {
            throw new ExoNetworkPolicyException();
        }
        if (dir != null && dir.getUsableSpace() < MIN_FREE_SPACE) {
            throw new ExoOutOfSpaceException(dir.getPath());
        }
    }

    /**
     * Returns false while no context is set, so the Wi-Fi-only check does not block downloads
     * started before initContext.
     */
    private boolean isMetered() {
        final Context context = mContext;
        final ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null && manager.isActiveNetworkMetered();
    }

    /**
     * Updates the child and its listener. The notification, however, shows the parent task's
     * overall progress.
     */
    private void onChildProgress(IDownloadTask task, IDownloadTask child, long size, int progress) {
        child.setSizeInBytes(size);
        child.setProgress(progress);
        child.onProgress(child);
        final IForegroundNotificationCenter center = mNotificationCenter;
        if (center != null) center.showProgress(task.getKey(), task.getProgress());
    }

    /**
     * getResponseCode performs the request. A code of 400 or more is turned into ExoPlayer's
     * InvalidResponseCodeException and the connection is closed before throwing, so the caller
     * only has to close successful connections.
     */
    private HttpURLConnection open(String url) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(
                GeneralConstants.DevelopOptions.applyUrlReplacement(url)).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestProperty("User-Agent", USER_AGENT);
        final int code = connection.getResponseCode();
        if (code >= 400) {
            final IOException error = new HttpDataSource.InvalidResponseCodeException(code, connection.getResponseMessage(),
                    connection.getHeaderFields(), new DataSpec(Uri.parse(url)));
            connection.disconnect();
            throw error;
        }
        return connection;
    }

    /** Downloads a small file (subtitles) whole into the file at the task's path. */
    private void downloadFile(IDownloadTask task, IDownloadTask child) throws IOException {
        final File file = new File(child.getPath());
        final File dir = file.getParentFile();
        // mkdirs' result is not checked. A directory that cannot be made shows up as a
        // FileNotFoundException when the output stream opens.
        if (dir != null) dir.mkdirs();
        checkCanGoOn(task, child, dir);
        final HttpURLConnection connection = open(child.getUrl());
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            final byte[] buffer = new byte[BUFFER_SIZE];
            long size = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Checked after each read of up to 64 KiB, so a stop, a network change or low
                // space takes effect within one buffer.
                checkCanGoOn(task, child, dir);
                out.write(buffer, 0, read);
                size += read;
            }
            // The size is recorded only after a full copy. Plain files send no progress events.
            child.setSizeInBytes(size);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Downloads media through the persistent cache at the task's path: an MP4 whole, a DASH stream
     * in the streams selectStreams picks for the content's quality.
     */
    private void downloadToCache(IDownloadTask task, IDownloadTask child) throws IOException, InterruptedException {
        final String path = child.getPath();
        // The task's path is a directory that holds the cache, not a single file.
        final File dir = new File(path);
        dir.mkdirs();
        checkCanGoOn(task, child, dir);
        // The cache taken here is released in finally whether the download succeeds, fails or is
        // stopped.
        final SimpleCache cache = mVideoCacheProvider.getPersistentCache(path);
        if (cache == null) throw new IOException("no persistent cache at " + path);
        // The progress callback cannot throw, so it stores its reason here and cancels the
        // downloader. That reason is rethrown afterwards.
        final IOException[] stopError = {null};
        try {
            final byte[] key = mSecretKey;
            final CacheDataSource.Factory factory = new CacheDataSource.Factory().setCache(cache)
                    .setUpstreamDataSourceFactory(new DefaultHttpDataSource.Factory().setUserAgent(USER_AGENT)
                            .setConnectTimeoutMs(TIMEOUT_MS).setReadTimeoutMs(TIMEOUT_MS));
            // With a key, cache writes go through AES encryption and cache reads through
            // decryption, so whatever plays from this cache needs the same key.
            if (!ArrayUtils.isEmpty(key)) {
                factory.setCacheReadDataSourceFactory(() -> new AesCipherDataSource(key, new FileDataSource()))
                        .setCacheWriteDataSinkFactory(() -> new AesCipherDataSink(key,
                                new CacheDataSink(cache, CacheDataSink.DEFAULT_FRAGMENT_SIZE), new byte[BUFFER_SIZE]));
            }
            final Uri uri = Uri.parse(GeneralConstants.DevelopOptions.applyUrlReplacement(child.getUrl()));
            final MediaItem.Builder item = new MediaItem.Builder().setUri(uri);
            // For DASH, the manifest is fetched through the same cache factory and only the
            // selected stream keys are downloaded. Any other URL is fetched as one progressive
            // file.
            final Downloader downloader = child.isDash()
                    ? new DashDownloader(item.setStreamKeys(selectStreams(DashUtil.loadManifest(factory.createDataSource(), uri),
                            getQuality(task))).build(), factory)
                    : new ProgressiveDownloader(item.build(), factory);
            // Published so that stopRunning on another thread can cancel it.
            mCurrentDownloader = downloader;
            // Events fire only when the whole percent changes. For example, 12.3 followed by 12.9
            // yields one event, for 12.
            final int[] lastProgress = {-1};
            downloader.download((contentLength, bytesDownloaded, percent) -> {
                try {
                    checkCanGoOn(task, child, dir);
                } catch (IOException e) {
                    stopError[0] = e;
                    downloader.cancel();
                    return;
                }
                // An unknown (negative) percent is shown as 0.
                final int progress = Math.max((int) percent, 0);
                if (progress != lastProgress[0]) {
                    lastProgress[0] = progress;
                    // Content length can be unset (negative), so the bytes downloaded so far serve
                    // as the size in that case.
                    onChildProgress(task, child, Math.max(contentLength, bytesDownloaded), progress);
                }
            });
        } catch (InterruptedException | IOException e) {
            // The saved stop reason wins over whatever exception the cancelled downloader threw,
            // so runTask sees the real cause.
            if (stopError[0] != null) throw stopError[0];
            throw e;
        } finally {
            mCurrentDownloader = null;
            mVideoCacheProvider.releasePersistentCache(path);
        }
        // Covers a downloader that returns normally after being cancelled from the callback.
        if (stopError[0] != null) throw stopError[0];
    }

    private ContentQuality getQuality(IDownloadTask task) {
        final OfflineFile file = OfflineCatalogManager.INSTANCE.get(task.getKey());
        // Uses the quality stored with the content in the offline catalogue, or AUTO when the
        // content has no entry.
        return file == null ? ContentQuality.AUTO : getContentQuality(file.selectedQuality);
    }

    /**
     * Every audio and text stream; of each video set, the biggest picture within the quality (the
     * biggest one for AUTO, the smallest one when none fits).
     */
    private static List<StreamKey> selectStreams(DashManifest manifest, ContentQuality quality) {
        final List<StreamKey> keys = new ArrayList<>();
        for (int p = 0; p < manifest.getPeriodCount(); p++) {
            final List<AdaptationSet> sets = manifest.getPeriod(p).adaptationSets;
            for (int g = 0; g < sets.size(); g++) {
                final AdaptationSet set = sets.get(g);
                int best = -1;
                int smallest = -1;
                for (int t = 0; t < set.representations.size(); t++) {
                    // Non-video sets keep every representation. The test runs per representation
                    // but depends only on the set.
                    if (set.type != C.TRACK_TYPE_VIDEO) {
                        keys.add(new StreamKey(p, g, t));
                        continue;
                    }
                    final long size = frameSize(set.representations.get(t).format);
                    if (smallest < 0 || size < frameSize(set.representations.get(smallest).format)) smallest = t;
                    // Example: for a quality whose frame size is 921,600, and sizes 230,400
                    // (640×360), 921,600 (1280×720) and 2,073,600 (1920×1080), best ends at
                    // 1280×720. If the limit were under 230,400, nothing would fit and the
                    // smallest would be used. On a tie in size, the first representation is kept.
                    if ((quality == ContentQuality.AUTO || size <= quality.getFrameSize())
                            && (best < 0 || size > frameSize(set.representations.get(best).format))) best = t;
                }
                // smallest stays -1 only for a video set with no representations, and such a set
                // adds no key.
                if (set.type == C.TRACK_TYPE_VIDEO && smallest >= 0) {
                    keys.add(new StreamKey(p, g, best >= 0 ? best : smallest));
                }
            }
        }
        return keys;
    }

    private static long frameSize(Format format) {
        // Computed as a long to avoid int overflow. Unset (negative) dimensions count as 0, so a
        // representation with no size ranks smallest.
        return (long) Math.max(format.width, 0) * Math.max(format.height, 0);
    }

    private boolean isRunning(String key) {
        final IDownloadTask task = mCurrentTask;
        final IDownloadTask child = mCurrentChild;
        // Each volatile field is read once, so the check uses a single consistent snapshot.
        return key != null && ((task != null && key.equals(task.getKey())) || (child != null && key.equals(child.getKey())));
    }

    private void stopRunning(String key, boolean cancel) {
        // The request is recorded before the cancel, so when the cancelled download throws, the
        // worker already finds it and reports a pause or cancel rather than a failure.
        mStopRequests.put(key, cancel);
        final Downloader downloader = mCurrentDownloader;
        if (downloader != null) downloader.cancel();
    }

    @Override
    public void load(IDownloadTask task) {
        // Only DownloadTask instances can be queued; any other task is ignored.
        if (task instanceof DownloadTask) {
            mDownloadsQueue.add((DownloadTask) task);
        }
    }

    @Override
    public boolean resume(String key) {
        final IDownloadTask task = mDownloadTaskPool.getTask(key);
        if (!(task instanceof DownloadTask)) return false;
        // A key the queue reports as active is treated as already resumed.
        if (mDownloadsQueue.isActive(key)) return true;
        // A task with no work left is not queued again.
        if (!task.hasTask()) return false;
        mDownloadsQueue.add((DownloadTask) task);
        hidePausedTask();
        return true;
    }

    @Override
    public boolean pause(String key) {
        final IDownloadTask task = mDownloadTaskPool.getTask(key);
        if (task == null || !mDownloadsQueue.isActive(key)) return false;
        // The running task is stopped through the worker. A queued task that has not started only
        // gets its paused callback.
        if (isRunning(key)) {
            stopRunning(key, false);
        } else {
            task.onPaused(key, task);
        }
        return true;
    }

    @Override
    public void stopAndClearQueue() {
        final IDownloadTask task = mCurrentTask;
        // Cancels the running task first, then empties the queue. The worker still finishes its
        // current iteration and reports the cancel.
        if (task != null) stopRunning(task.getKey(), true);
        mDownloadsQueue.clear();
        cancelAllNotifications();
    }

    @Override
    public void cancelTask(String key) {
        // A running key is stopped through the worker, which removes it once cancelled. Any other
        // key is simply taken off the queue.
        if (isRunning(key)) {
            stopRunning(key, true);
        } else {
            mDownloadsQueue.remove(key);
        }
    }

    /** Stops the content's download, forgets its tasks and, with deleteFile, deletes its files. */
    @Override
    public void remove(String key, boolean isOnSdCard, boolean deleteFile) {
        // Cancels or dequeues the content first, then drops each sub-key's task from the pool.
        cancelTask(key);
        final List<String> subKeys = ContentDownloadTask.getSubKeys(key);
        for (String subKey : subKeys) {
            mDownloadTaskPool.removeTask(subKey);
        }
        final IDownloadStorageHandler storage = mStorageHandler;
        // Files are deleted only when deleteFile is set and a storage handler exists. The content
        // path and every sub-key path are deleted on the same volume.
        if (deleteFile && storage != null) {
            storage.deleteFile(storage.generatePath(key), isOnSdCard);
            for (String subKey : subKeys) {
                storage.deleteFile(storage.generatePath(subKey), isOnSdCard);
            }
        }
        ContentDownloadTask.removeKeyFilesSuffixes(key);
    }

    @Override
    public void cancelAllNotifications() {
        final IForegroundNotificationCenter center = mNotificationCenter;
        if (center != null) center.hide();
    }

    @Override
    public void resumeAll() {
        for (String key : mDownloadsQueue.getQueuedKeys()) {
            // Only paused keys are resumed; resume puts each one back on the queue.
            if (mDownloadsQueue.isPaused(key)) resume(key);
        }
    }

    @Override
    public void pauseAll() {
        for (String key : mDownloadsQueue.getQueuedKeys()) {
            // pause returns false and does nothing for keys that are not active.
            pause(key);
        }
    }

    @Override
    public String generatePath(String key) {
        final IDownloadStorageHandler storage = mStorageHandler;
        // null while no storage handler is set.
        return storage == null ? null : storage.generatePath(key);
    }

    @Override
    public void putSession(String sessionId) {
        mSession = sessionId;
    }

    @Override
    public void putAppVersion(int appVersion) {
        mAppVersion = appVersion;
    }

    @Override
    public void setTargetStorage(int storageId, Context context) {
        final IDownloadStorageHandler storage = mStorageHandler;
        // Does nothing while no storage handler is set.
        if (storage != null) storage.setTargetStorage(storageId, context);
    }

    @Override
    public void setDownloadStorageHandler(IDownloadStorageHandler downloadStorageHandler) {
        mStorageHandler = downloadStorageHandler;
    }

    @Override
    public void setConnectTypeWiFi(boolean connectTypeWiFi) {
        mWifiOnly = connectTypeWiFi;
    }

    @Override
    public void setForegroundNotificationCenter(IForegroundNotificationCenter notificationCenter) {
        mNotificationCenter = notificationCenter;
    }

    @Override
    public DownloadErrorType getErrorType(Throwable e) {
        // Uses its own dispatcher first. When that dispatcher is missing or returns null, the
        // shared DownloadErrorDispatcher instance decides.
        final DownloadErrorType type = mErrorDispatcher == null ? null : mErrorDispatcher.getErrorType(e);
        return type != null ? type : DownloadErrorDispatcher.getInstance().getErrorType(e);
    }

    @Override
    public ContentQuality getContentQuality(int quality) {
        final ContentQuality contentQuality = mQualityResolver == null ? null : mQualityResolver.getContentQuality(quality);
        // Falls back to AUTO when there is no resolver or it knows the number. AUTO downloads the
        // biggest video stream.
        return contentQuality != null ? contentQuality : ContentQuality.AUTO;
    }

    @Override
    public void removeOldFiles(String filePath, boolean isOnSdCard) {
        final IDownloadStorageHandler storage = mStorageHandler;
        if (storage != null) storage.deleteOldFiles(filePath, isOnSdCard);
    }

    @Override
    public void removeFiles(Collection<String> parentKeys, Iterable<OfflineFile> items) {
        for (OfflineFile item : items) {
            // Only items whose key is in parentKeys are removed: first their files and tasks, then
            // through the storage handler's own deleteFile for the item.
            if (parentKeys.contains(item.getKey())) {
                remove(item.getKey(), item.isOnSdCard, true);
                final IDownloadStorageHandler storage = mStorageHandler;
                if (storage != null) storage.deleteFile(item);
            }
        }
    }

    @Override
    public boolean updateStatusForItem(String key, DownloadTaskListener listener) {
        // Gives the same answer as requestStatus.
        return requestStatus(key, listener);
    }

    /** Tells the listener the state of a tracked task; false when the key is not tracked. */
    @Override
    public boolean requestStatus(String key, DownloadTaskListener listener) {
        final IDownloadTask task = mDownloadTaskPool.getTask(key);
        if (task == null) return false;
        // The order matters. A paused key reports paused even if the worker still holds it. A
        // running key gets onStart and then its current progress. A key that is only queued gets
        // onPending.
        if (mDownloadsQueue.isPaused(key)) {
            listener.onPaused(key, task);
        } else if (isRunning(key)) {
            listener.onStart(key, task);
            listener.onProgress(task);
        } else if (mDownloadsQueue.isActive(key)) {
            listener.onPending(task);
        } else {
            return false;
        }
        return true;
    }

    @Override
    /** The IV is for files kept outside the cache; everything here goes to the cache. */
    public void initContext(Context context, byte[] secretKey, byte[] ivKey) {
        // Keeps the application context when there is one, so this long-lived handler does not
        // hold on to a passed activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // downloadToCache reads this key once per child. Children started before it is set are
        // stored unencrypted.
        mSecretKey = secretKey;
    }

    @Override
    public void showPausedTask(String taskKey) {
        final IForegroundNotificationCenter center = mNotificationCenter;
        if (center != null) center.showPaused(taskKey);
    }

    @Override
    public void hidePausedTask() {
        // Hiding the paused state hides the whole foreground notification.
        cancelAllNotifications();
    }

    @Override
    public boolean isFilesOK(String filePath, boolean isOnSdCard) {
        final IDownloadStorageHandler storage = mStorageHandler;
        // false while no storage handler is set.
        return storage != null && storage.isFilesOK(filePath, isOnSdCard);
    }

    @Override
    public boolean isGeneratedPathOnSdCard() {
        final IDownloadStorageHandler storage = mStorageHandler;
        // false while no storage handler is set.
        return storage != null && storage.isGeneratedPathOnSdCard();
    }

    @Override
    public boolean isWifiOnlyPolicy() {
        return mWifiOnly;
    }
}
