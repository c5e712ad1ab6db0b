/*
 * Bridges download-task events to the offline catalogue and to listeners: most handlers look up
 * the task's OfflineFile by key, update its timing, progress and status fields, store it through
 * putOrUpdate, map it with mMapper and call every listener from listenersOf. Completion adds a DRM
 * licence check and owner handling, and cancellation only reports. initContext and setUserSession
 * supply the context and session that onCompleted and bindOwner read.
 */
package ru.valvonex.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.valvonex.auth.UserControllerImpl;
import ru.valvonex.download.offlinecatalog.IOfflineCatalogManager;
import ru.valvonex.download.task.DownloadTaskListener;
import ru.valvonex.download.task.IDownloadTask;
import ru.valvonex.models.DownloadErrorType;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.files.SubtitlesFile;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.models.user.User;
import ru.valvonex.player.cache.VideoCacheProvider;
import ru.valvonex.sdk.download.ContentDownloadEventListener;
import ru.valvonex.sdk.download.DownloadEventListener;
import ru.valvonex.sdk.download.DownloadJob;
import ru.valvonex.sdk.download.error.DownloadManagerException;
import ru.valvonex.sdk.download.model.DownloadedFileInfo;
import ru.valvonex.sdk.download.model.IviDownloadErrorType;
import ru.valvonex.tools.secure.CryptTools;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Transform;

/**
 * Listens to every content download of the job: writes its state into the offline catalogue
 * (start, progress, pause, error, done) and tells the content's listeners and the notification
 * listeners. Events come on the download thread.
 */
class DownloadJobEventListenerImpl implements DownloadTaskListener {

    /**
     * Per-key sets of content listeners; a key with no entry simply has no content listeners, and
     * each set is locked while it is copied.
     */
    private final Map<String, Set<ContentDownloadEventListener>> mDownloadListeners;
    /**
     * Told about every key, after the content's own listeners; locked while it is copied.
     */
    private final Collection<DownloadEventListener> mNotificationListeners;
    private final IOfflineCatalogManager mCatalogManager;
    private final Transform<OfflineFile, DownloadedFileInfo> mMapper;
    /**
     * Volatile because it is set by a separate call and read by the download-thread events; while
     * it is null, onCompleted skips the DRM licence check.
     */
    private volatile Context mContext;
    /**
     * Read by bindOwner; a null or empty session matches whatever user is current.
     */
    private volatile String mSession;

    /** The job and the cache provider are not needed for these events. */
    DownloadJobEventListenerImpl(Map<String, Set<ContentDownloadEventListener>> downloadListeners,
                                 Collection<DownloadEventListener> notificationListeners,
                                 IOfflineCatalogManager catalogManager,
                                 DownloadJob downloadJob,
                                 Transform<OfflineFile, DownloadedFileInfo> mapper,
                                 Collection<DownloadJob.OfflineFileChangeListener> offlineFileChangeListeners,
                                 VideoCacheProvider videoCacheProvider) {
        // Only four of the seven arguments are kept.
        mDownloadListeners = downloadListeners;
        mNotificationListeners = notificationListeners;
        mCatalogManager = catalogManager;
        mMapper = mapper;
    }

    void initContext(Context context) {
        mContext = context;
    }

    /** The session of the user the job downloads for. */
    void setUserSession(String session) {
        mSession = session;
    }

    /**
     * Copies the listeners into a new list under each collection's lock, so callbacks run without
     * holding the locks and changes made during dispatch do not affect this round; two content
     * listeners and one notification listener give a list of three, content listeners first.
     */
    private List<DownloadEventListener> listenersOf(String key) {
        final List<DownloadEventListener> result = new ArrayList<>();
        final Set<ContentDownloadEventListener> listeners = mDownloadListeners.get(key);
        if (listeners != null) {
            synchronized (listeners) {
                result.addAll(listeners);
            }
        }
        synchronized (mNotificationListeners) {
            result.addAll(mNotificationListeners);
        }
        return result;
    }

    private void store(OfflineFile file, boolean notify) {
        // The catalogue key is taken from the file itself, and notify is passed straight through
        // to putOrUpdate.
        mCatalogManager.putOrUpdate(file.getKey(), file, notify);
    }

    @Override
    public void onStart(String downloadKey, IDownloadTask task) {
        final String key = task.getKey();
        final OfflineFile file = mCatalogManager.get(key);
        if (file != null) {
            final long now = System.currentTimeMillis();
            // The start time is kept from the first start only, while the resume time is reset on
            // every start, so onPaused and onCompleted add just the time since the latest resume.
            if (file.downloadStartTime == 0) file.downloadStartTime = now;
            file.downloadResumeTime = now;
            file.isPaused = false;
            file.isError = false;
            // A restart clears any earlier pause or error state.
            file.lastExceptionType = DownloadErrorType.NONE;
            store(file, true);
        }
        // Listeners are told even when the catalogue has no entry; the mapper is then given null.
        final DownloadedFileInfo info = mMapper.transform(file);
        for (DownloadEventListener listener : listenersOf(key)) {
            if (listener != null) listener.onStart(key, info);
        }
    }

    /**
     * Pending tasks change neither the catalogue nor any listener.
     */
    @Override
    public void onPending(IDownloadTask task) {
    }

    @Override
    public void onProgress(IDownloadTask task) {
        final String key = task.getKey();
        final OfflineFile file = mCatalogManager.get(key);
        if (file != null) {
            file.downloadProgress = task.getProgress();
            file.bytes = task.getSizeInBytes();
            file.lightFileSize = task.getLightTotalSizeInBytes();
            // Progress is stored with notify false, unlike the other state changes here, which
            // pass true.
            store(file, false);
        }
        final DownloadedFileInfo info = mMapper.transform(file);
        for (DownloadEventListener listener : listenersOf(key)) {
            if (listener != null) listener.onProgress(key, info);
        }
    }

    /**
     * DRM content without a stored licence key cannot play offline, so it ends as a licence error
     * instead of being ready.
     */
    @Override
    public void onCompleted(IDownloadTask task) {
        final String key = task.getKey();
        final OfflineFile file = mCatalogManager.get(key);
        // With no catalogue entry, completion is neither stored nor reported.
        if (file == null) {
            return;
        }
        // Only the first file's format decides whether the content counts as DRM; without a
        // context the licence check is skipped and the file completes normally.
        if (!ArrayUtils.isEmpty(file.files) && MediaFormat.isDrm(file.files[0].content_format) && mContext != null) {
            // The licence key is looked up in the drmkeys preferences under the file's DRM key id.
            final byte[] licenseKey = CryptTools.readPrefBytes(CryptTools.getSharedPreferences(mContext, "drmkeys"), file.getDrmKeyId());
            if (ArrayUtils.isEmpty(licenseKey)) {
                // Routed through onFailed so the catalogue records the error and listeners get
                // onError rather than onFileReady.
                onFailed(task, DownloadErrorType.LICENSE_LOAD_ERROR);
                return;
            }
            file.license_timestamp = System.currentTimeMillis();
        }
        bindOwner(file);
        final SubtitlesFile[] subtitles = task.getSubtitlesFiles();
        // Subtitles from the task replace the stored ones only when the task returns an array.
        if (subtitles != null) file.subtitles = subtitles;
        file.isDownloaded = true;
        file.isPaused = false;
        file.isError = false;
        file.lastExceptionType = DownloadErrorType.NONE;
        file.downloadProgress = 100;
        // Keeps the larger size, so a task reporting 0 bytes does not overwrite a stored 5000.
        file.bytes = Math.max(task.getSizeInBytes(), file.bytes);
        // Adds the time since the last resume: resumed at 10000 ms and completed at 70000 ms adds
        // 60000 ms.
        file.downloadDurationTime += System.currentTimeMillis() - file.downloadResumeTime;
        store(file, true);
        final DownloadedFileInfo info = mMapper.transform(file);
        for (DownloadEventListener listener : listenersOf(key)) {
            if (listener != null) listener.onFileReady(info);
        }
    }

    /** A file finished without an owner belongs to the current user when that is the job's user. */
    private void bindOwner(OfflineFile file) {
        final User user = UserControllerImpl.getInstance().getCurrentUser();
        // Files that already have a positive userId are left alone, as is any file when there is
        // no current user.
        if (file.userId > 0 || user == null) {
            return;
        }
        final String session = mSession;
        // An empty job session counts as the current user's, as does a match with the user's
        // session or master session.
        if (TextUtils.isEmpty(session) || session.equals(user.getSession()) || session.equals(user.getMasterSession())) {
            mCatalogManager.notifySubscriptionUpdated(user);
        }
    }

    @Override
    public void onFailed(IDownloadTask task, DownloadErrorType errorType) {
        final String key = task.getKey();
        final OfflineFile file = mCatalogManager.get(key);
        if (file != null) {
            // NONE clears the error flag, yet it is still stored as the last exception type.
            file.isError = errorType != DownloadErrorType.NONE;
            file.lastExceptionType = errorType;
            store(file, true);
        }
        // Mapped by constant name; valueOf throws IllegalArgumentException if the SDK enum has no
        // constant of that name.
        final IviDownloadErrorType type = IviDownloadErrorType.valueOf(errorType.name());
        for (DownloadEventListener listener : listenersOf(key)) {
            if (listener != null) listener.onError(key, type, new DownloadManagerException());
        }
    }

    @Override
    public void onPaused(String downloadKey, IDownloadTask task) {
        final String key = task.getKey();
        final OfflineFile file = mCatalogManager.get(key);
        if (file != null) {
            // Duration is added only on the first pause after a resume, so repeated pause events
            // do not count the same interval twice: pausing at 40000 after resuming at 10000 adds
            // 30000 once.
            if (!file.isPaused) file.downloadDurationTime += System.currentTimeMillis() - file.downloadResumeTime;
            file.isPaused = true;
            file.downloadProgress = task.getProgress();
            store(file, true);
        }
        final DownloadedFileInfo info = mMapper.transform(file);
        for (DownloadEventListener listener : listenersOf(key)) {
            if (listener != null) listener.onPaused(key, info);
        }
    }

    @Override
    public void onCancelled(String downloadKey, IDownloadTask task) {
        final String key = task.getKey();
        // Cancellation changes nothing in the catalogue; listeners get the entry as it currently
        // stands.
        final DownloadedFileInfo info = mMapper.transform(mCatalogManager.get(key));
        for (DownloadEventListener listener : listenersOf(key)) {
            if (listener != null) listener.onCancelled(key, info);
        }
    }
}
