/*
 * Groups one main video download with optional license and subtitle downloads under a single
 * content key. The main video is a progressive task for MP4 or an adaptive task for DASH. Children
 * send their events to this container through the pool lookup in DownloadTask. The container
 * passes start, pending, progress, pause and cancel on to its listeners and the downloads queue
 * only when the event comes from the main video (pending also from a license), and it reports
 * completion only once no child has work left. A static suffix registry records which child-key
 * suffixes each content key uses, so that getSubKeys can rebuild the child keys later without any
 * task objects.
 */
package ru.valvonex.download.task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.valvonex.download.process.IDownloadsQueue;
import ru.valvonex.download.process.IFileDownloadProcessHandler;
import ru.valvonex.models.DownloadErrorType;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.files.SubtitlesFile;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;

public class ContentDownloadTask extends DownloadTask {
    /**
     * Appended to the content key to form the adaptive child's pool key. It is also appended to
     * the path key when subtitles are present.
     */
    public static final String SUFFIX_DASH = "_dash";
    private static final String SUFFIX_MP4 = "_mp4";
    private static final String SUFFIX_SUBTITLES = "_subtitles";
    private static final String SUFFIX_LICENSE = "_license";

    /**
     * Stored and returned exactly as set; unlike the total size, it is not derived from the
     * children.
     */
    private long mLightSizeInBytes = 0;

    /**
     * Because this is a set, adding an equal listener twice registers it once. Null entries are
     * skipped on every notification.
     */
    private final Collection<DownloadTaskListener> mListeners = new HashSet<>();
    /**
     * Filled during construction in a fixed order: the license task (if any), then the main video,
     * then one task per subtitle.
     */
    private final Collection<DownloadTask> mChildrenTasks = new ArrayList<>();
    /**
     * Used to generate each child's file path, to cancel children by key, and to push current
     * status to newly added listeners.
     */
    private final IFileDownloadProcessHandler mFileDownloadProcessHandler;

    /**
     * MP4 variant: no license is created, and the main child is a progressive task keyed
     * contentKey + "_mp4".
     */
    public static ContentDownloadTask getForMp4(final String contentKey, final String videoUrl, final boolean isOnSdCard,
                final SubtitlesFile[] subtitles,
                final IFileDownloadProcessHandler fileDownloadProcessHandler,
                final DownloadTaskPool downloadTaskPool,
                final IDownloadsQueue downloadsQueue) {
        return new ContentDownloadTask(contentKey, videoUrl, isOnSdCard, subtitles, fileDownloadProcessHandler,
                downloadTaskPool, downloadsQueue, false, false, null, 0);
    }

    /**
     * DASH variant: when hasLicense is true, licenseUrl must be non-null and licenseVideoId must
     * be positive, or the asserts in the constructor fail.
     */
    public static ContentDownloadTask getForDash(final String contentKey, final String videoUrl, final boolean isOnSdCard,
                final SubtitlesFile[] subtitles,
                final IFileDownloadProcessHandler fileDownloadProcessHandler,
                final DownloadTaskPool downloadTaskPool,
                final IDownloadsQueue downloadsQueue,
                final boolean hasLicense, final String licenseUrl, final int licenseVideoId) {
        return new ContentDownloadTask(contentKey, videoUrl, isOnSdCard, subtitles, fileDownloadProcessHandler,
                downloadTaskPool, downloadsQueue, true, hasLicense, licenseUrl, licenseVideoId);
    }

    /**
     * Base constructor. It passes no asset id, id 0, and the given parent key, which the public
     * path sets to null so that the container is top-level.
     */
    private ContentDownloadTask(String key, String videoUrl, String parentTaskKey, boolean isOnSdCard, boolean needForceReDownload,
                                IFileDownloadProcessHandler fileDownloadProcessHandler, DownloadTaskPool downloadTaskPool, IDownloadsQueue downloadsQueue) {
        super(key, videoUrl, parentTaskKey, isOnSdCard, null, 0, needForceReDownload, downloadTaskPool, downloadsQueue);
        mFileDownloadProcessHandler = fileDownloadProcessHandler;
    }

    private ContentDownloadTask(final String contentKey, final String videoUrl, final boolean isOnSdCard,
               final SubtitlesFile[] subtitles, IFileDownloadProcessHandler fileDownloadProcessHandler,
               final DownloadTaskPool downloadTaskPool, IDownloadsQueue downloadsQueue,
               final boolean isDash, final boolean hasLicense, final String licenseUrl, final int licenseVideoId) {
        this(contentKey, videoUrl, (String) null, isOnSdCard, false, fileDownloadProcessHandler, downloadTaskPool, downloadsQueue);
        // The license child is added before the main video, so it sits first in the children list.
        if (hasLicense) {
            Assert.assertNotNull(licenseUrl);
            Assert.assertTrue(licenseVideoId > 0);
            // Path key example: content key "k" with no subtitles gives generatePath("k"); with
            // subtitles it gives generatePath("k_dash"). The license gets the same path that a new
            // DASH video would.
            final String key = ArrayUtils.isEmpty(subtitles) ? mKey : mKey + SUFFIX_DASH;
            final String path = fileDownloadProcessHandler.generatePath(key);
            addLicenseDownloadTask(contentKey, videoUrl, path, licenseUrl, licenseVideoId);
        }
        FileDownloadTask fileDownloadTask;
        if (isDash) {
            // Reuses an adaptive task already in the pool under contentKey + "_dash", keeping its
            // progress and state. If that key holds a task of any other type, a new one is built
            // instead.
            final IDownloadTask task = downloadTaskPool.getTask(contentKey + SUFFIX_DASH);
            if (task instanceof AdaptiveDownloadTask) {
                fileDownloadTask = (AdaptiveDownloadTask) task;
            } else {
                final String key = ArrayUtils.isEmpty(subtitles) ? mKey : mKey + SUFFIX_DASH;
                final String path = fileDownloadProcessHandler.generatePath(key);
                // The new child's parent key is this container's key, so its events reach this
                // container only while the container itself is in the pool.
                fileDownloadTask = new AdaptiveDownloadTask(contentKey + SUFFIX_DASH, videoUrl, path, false, isOnSdCard, mKey,
                        downloadTaskPool, downloadsQueue);
            }
        } else {
            final IDownloadTask task = downloadTaskPool.getTask(contentKey + SUFFIX_MP4);
            if (task instanceof ProgressiveDownloadTask) {
                fileDownloadTask = (ProgressiveDownloadTask) task;
            } else {
                final String key = ArrayUtils.isEmpty(subtitles) ? mKey : mKey + SUFFIX_MP4;
                final String path = fileDownloadProcessHandler.generatePath(key);
                fileDownloadTask = new ProgressiveDownloadTask(contentKey + SUFFIX_MP4, videoUrl, mKey, path, mIsOnSdCard, false,
                        downloadTaskPool, downloadsQueue);
            }
        }
        // Either the reused task or the new main task joins the children, so the main video is
        // always present.
        mChildrenTasks.add(fileDownloadTask);

        // Suffixes are registered after the children are built. addSubtitlesTasks registers one
        // more suffix per subtitle.
        addKeyMediaFileSuffixes(contentKey, isDash);
        addSubtitlesTasks(contentKey, subtitles);
    }

    /**
     * Rebuilds the suffix registry for a stored file without creating any tasks. The first entry
     * of files decides the suffix: a DRM content format gives "_dash", otherwise "_mp4". The
     * method requires files to be non-empty.
     */
    public static void applyMediaSuffixes(final OfflineFile offlinefile) {
        final String contentKey = offlinefile.getKey();
        addKeyMediaFileSuffixes(contentKey, MediaFormat.isDrm(offlinefile.files[0].content_format));
        if (!ArrayUtils.isEmpty(offlinefile.subtitles)) {
            for (SubtitlesFile subtitlesFile : offlinefile.subtitles) {
                addKeySubtitlesSuffixes(offlinefile.getKey(), subtitlesFile.url);
            }
        }
    }

    /**
     * Adds exactly one suffix to the key's set; repeated calls leave the set unchanged.
     */
    private static void addKeyMediaFileSuffixes(final String contentKey, boolean isDrm) {
        final Set<String> keyFilesSuffixes = getKeyFilesSuffixes(contentKey);
        if (isDrm) {
            keyFilesSuffixes.add(SUFFIX_DASH);
        } else {
            keyFilesSuffixes.add(SUFFIX_MP4);
        }
    }

    private static void addKeySubtitlesSuffixes(final String contentKey, final String url) {
        final Set<String> keyFilesSuffixes = getKeyFilesSuffixes(contentKey);
        keyFilesSuffixes.add(getSubtitlesSuffix(url));
    }

    /**
     * Creates the set lazily and stores it in the map declared on IDownloadTask, which is shared
     * by every task in the process.
     */
    private static Set<String> getKeyFilesSuffixes(final String contentKey) {
        Set<String> keyFilesSuffixes = KEY_FILES_SUFFIXES.get(contentKey);
        if (keyFilesSuffixes == null) {
            keyFilesSuffixes = new HashSet<>();
            KEY_FILES_SUFFIXES.put(contentKey, keyFilesSuffixes);
        }
        return keyFilesSuffixes;
    }

    /**
     * The suffix comes from the URL's hash code; for example, a URL hashing to -42 gives
     * "-42_subtitles". Distinct URLs with equal hash codes therefore produce the same suffix.
     */
    private static String getSubtitlesSuffix(final String url) {
        return url.hashCode() + SUFFIX_SUBTITLES;
    }

    private static String getLicenseSuffix(final String url) {
        return url.hashCode() + SUFFIX_LICENSE;
    }

    private static String getSubtitlesKey(final String contentKey, final String subtitlesUrl) {
        return contentKey + getSubtitlesSuffix(subtitlesUrl);
    }

    /**
     * Called with the video URL, so the license key is contentKey + videoUrl.hashCode() +
     * "_license".
     */
    private static String getLicenseKey(final String contentKey, final String subtitlesUrl) {
        return contentKey + getLicenseSuffix(subtitlesUrl);
    }

    /**
     * For each subtitle, it registers the suffix, writes the generated path into that
     * SubtitlesFile's localPath (changing the caller's object), and adds a child whose parent is
     * this container. A null or empty array adds nothing.
     */
    private void addSubtitlesTasks(final String parentKey, final SubtitlesFile[] subtitles) {
        if (ArrayUtils.isEmpty(subtitles)) {
            return;
        }
        for (SubtitlesFile subtitlesFile : subtitles) {
            addKeySubtitlesSuffixes(parentKey, subtitlesFile.url);
            final String subtitlesKey = getSubtitlesKey(parentKey, subtitlesFile.url);
            subtitlesFile.localPath = mFileDownloadProcessHandler.generatePath(subtitlesKey);
            mChildrenTasks.add(new SubtitlesDownloadTask(subtitlesKey, mKey, mIsOnSdCard, false, subtitlesFile,
                    getDownloadTaskPool(), getDownloadsQueue()));
        }
    }

    private void addLicenseDownloadTask(final String contentKey, String videoUrl, String path, final String licenseUrl,
            final int licenseVideoId) {
        final String licenseKey = getLicenseKey(contentKey, videoUrl);
        mChildrenTasks.add(new LicenseDownloadTask(licenseKey, videoUrl, mKey, path, mIsOnSdCard, false,
                getDownloadTaskPool(), getDownloadsQueue(), licenseUrl, licenseVideoId));
    }

    /**
     * The container itself and any progressive or adaptive child count as main. Subtitle and
     * license children do not, so their start, progress, pause and cancel events are not reported.
     */
    private boolean isMainDownloadTask(final IDownloadTask downloadTask) {
        return downloadTask == this || downloadTask instanceof ProgressiveDownloadTask || downloadTask instanceof AdaptiveDownloadTask;
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    /**
     * The container reports non-DASH and non-DRM whatever its main child is.
     */
    @Override
    public boolean isDash() {
        return false;
    }

    @Override
    public boolean isDrm() {
        return false;
    }

    @Override
    public void onStart(final String downloadKey, final IDownloadTask downloadTask) {
        if (isMainDownloadTask(downloadTask)) {
            for (final DownloadTaskListener listener : mListeners) {
                if (listener != null) {
                    listener.onStart(downloadKey, this);
                }
            }
            getDownloadsQueue().onStart(downloadKey, this);
        }
    }

    @Override
    public void onPending(final IDownloadTask downloadTask) {
        if (isMainDownloadTask(downloadTask) || downloadTask instanceof LicenseDownloadTask) {
            for (final DownloadTaskListener listener : mListeners) {
                if (listener != null) {
                    listener.onPending(this);
                }
            }
            getDownloadsQueue().onPending(this);
        }
    }

    @Override
    public void onCompleted(final IDownloadTask downloadTask) {
        if (!hasTask()) {
            for (final DownloadTaskListener listener : mListeners) {
                if (listener != null) {
                    listener.onCompleted(this);
                }
            }
            getDownloadsQueue().onCompleted(this);
        }
    }

    @Override
    public void onProgress(final IDownloadTask downloadTask) {
        if (isMainDownloadTask(downloadTask)) {
            for (final DownloadTaskListener listener : mListeners) {
                if (listener != null) {
                    listener.onProgress(this);
                }
            }
            getDownloadsQueue().onProgress(this);
        }
    }

    @Override
    public void onFailed(IDownloadTask downloadTask, DownloadErrorType errorType) {
        if (errorType == DownloadErrorType.GIVE_UP_RETRY_ERROR) {
            Assert.fail("GiveUpRetryError, task key = " + downloadTask.getKey());
        }
        if (errorType == DownloadErrorType.NETWORK_ERROR ||
                errorType == DownloadErrorType.OUT_OF_FREE_SPACE_ERROR ||
                errorType == DownloadErrorType.WIFI_ONLY_ERROR) {
            // не отменяем дочерние задачи при сетевых ошибках,
            // при нехватке места и при ограничении загрузки только по Wi-Fi
        } else {
            // при остальных ошибках отменяем все дочерние задачи
            for (IDownloadTask task : mChildrenTasks) {
                // Cancels every child by key, including the one that failed.
                mFileDownloadProcessHandler.cancelTask(task.getKey());
            }
        }
        for (final DownloadTaskListener listener : mListeners) {
            if (listener != null) {
                listener.onFailed(this, errorType);
            }
        }
        getDownloadsQueue().onFailed(this, errorType);
    }

    @Override
    public void onPaused(final String downloadKey, final IDownloadTask downloadTask) {
        if (isMainDownloadTask(downloadTask)) {
            for (final DownloadTaskListener listener : mListeners) {
                if (listener != null) {
                    listener.onPaused(downloadKey, this);
                }
            }
            getDownloadsQueue().onPaused(downloadKey, this);
        }
    }

    @Override
    public void onCancelled(final String downloadKey, final IDownloadTask downloadTask) {
        for (IDownloadTask task : mChildrenTasks) {
            mFileDownloadProcessHandler.cancelTask(task.getKey());
        }
        if (isMainDownloadTask(downloadTask)) {
            for (final DownloadTaskListener listener : mListeners) {
                if (listener != null) {
                    listener.onCancelled(downloadKey, this);
                }
            }
            getDownloadsQueue().onCancelled(downloadKey, this);
        }
    }

    @Override
    public boolean hasTask() {
        for (DownloadTask task : mChildrenTasks) {
            if (task.hasTask()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public IDownloadTask[] getTask() {
        if (!hasTask()) {
            return null;
        }
        final List<IDownloadTask> downloadTasks = new ArrayList<>();
        for (DownloadTask task : mChildrenTasks) {
            if (task.hasTask()) {
                downloadTasks.addAll(Arrays.asList(task.getTask()));
            }
        }
        return downloadTasks.toArray(new IDownloadTask[downloadTasks.size()]);
    }

    @Override
    public void removeChildTasks() {
        for (DownloadTask task : mChildrenTasks) {
            getDownloadTaskPool().removeTask(task.getKey());
        }
    }

    @Override
    public String getPath() {
        for (DownloadTask task : mChildrenTasks) {
            if (isMainDownloadTask(task)) {
                return task.getPath();
            }
        }
        return null;
    }

    @Override
    public long getSizeInBytes() {
        long size = 0;
        for (DownloadTask task : mChildrenTasks) {
            size += task.getSizeInBytes();
        }
        return size;
    }

    @Override
    public void setSizeInBytes(final long sizeInBytes) {
        // no op
    }

    @Override
    public void setLightTotalSizeInBytes(final long lightSizeInBytes) {
        mLightSizeInBytes = lightSizeInBytes;
    }

    @Override
    public long getLightTotalSizeInBytes() {
        return mLightSizeInBytes;
    }

    @Override
    public int getProgress() {
        for (DownloadTask task : mChildrenTasks) {
            if (isMainDownloadTask(task)) {
                return task.getProgress();
            }
        }
        return 0;
    }

    @Override
    public void setProgress(int progress) {
        // no op
    }

    /**
     * After registering, it asks the handler to send this listener the item's current status right
     * away; the boolean result is ignored.
     */
    public void addListener(final DownloadTaskListener listener) {
        mListeners.add(listener);
        mFileDownloadProcessHandler.updateStatusForItem(getKey(), listener);
    }

    public void removeListener(final DownloadTaskListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public SubtitlesFile[] getSubtitlesFiles() {
        final List<SubtitlesFile> subtitlesFilesList = new ArrayList<>();
        for (IDownloadTask task : mChildrenTasks) {
            if (task instanceof SubtitlesDownloadTask) {
                subtitlesFilesList.add(((SubtitlesDownloadTask) task).getSubtitlesFile());
            }
        }
        return (subtitlesFilesList.isEmpty()) ? null :subtitlesFilesList.toArray(new SubtitlesFile[subtitlesFilesList.size()]);
    }

    /**
     * Builds child keys from the registry. For example, "k" with suffixes {"_mp4",
     * "123_subtitles"} gives "k_mp4" and "k123_subtitles", in the set's unspecified iteration
     * order. An unknown key yields an empty list.
     */
    public static List<String> getSubKeys(final String key) {
        final Set<String> keyFilesSuffixes = KEY_FILES_SUFFIXES.get(key);
        final List<String> subKeys = new ArrayList<>();
        if (keyFilesSuffixes != null) {
            for (String keyFilesSuffix : keyFilesSuffixes) {
                final String subKey = key + keyFilesSuffix;
                subKeys.add(subKey);
            }
        }
        return subKeys;
    }

    /**
     * After this call, getSubKeys returns an empty list for the key until suffixes are registered
     * again.
     */
    public static void removeKeyFilesSuffixes(final String parentKey) {
        KEY_FILES_SUFFIXES.remove(parentKey);
    }
}
