/*
 * Runs offline downloads for one video at a time. init looks up the video and version info with a
 * retrying request, builds an RPC context and fetches the downloadable files. start then picks a
 * media source and hands a content task to the shared process handler, task pool and queue. A
 * persistent offline catalog holds one entry per content key, and per-key listener sets receive
 * start, pause, cancel, ready and error events. initContext supplies the handler's key pair, and
 * start depends on mVideo and mSelectedContent, which a finished init sets.
 */
package ru.valvonex.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.util.Pair;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.zalnerio.jsonrpc.JSONRPCException;
import org.json.JSONException;

import ru.valvonex.auth.UserControllerImpl;
import ru.valvonex.download.offlinecatalog.IOfflineCatalogManager;
import ru.valvonex.download.offlinecatalog.OfflineCatalogManager;
import ru.valvonex.download.process.DownloadsQueue;
import ru.valvonex.download.process.FilesDownloadProcessHandler;
import ru.valvonex.download.process.IDownloadsQueue;
import ru.valvonex.download.process.IFileDownloadProcessHandler;
import ru.valvonex.download.task.ContentDownloadTask;
import ru.valvonex.download.task.DownloadTaskPool;
import ru.valvonex.download.task.DownloadTaskPoolImpl;
import ru.valvonex.download.utils.OfflineUtils;
import ru.valvonex.logging.L;
import ru.valvonex.mapi.AbTestsManager;
import ru.valvonex.mapi.RequestRetrier;
import ru.valvonex.mapi.Requester;
import ru.valvonex.mapi.light.BaseIviJsonRpc;
import ru.valvonex.mapi.light.IviJsonRpc;
import ru.valvonex.mapi.light.RpcContextFactory;
import ru.valvonex.mapping.Copier;
import ru.valvonex.models.DownloadErrorType;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.billing.IviPurchase;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.models.content.FilmSerialCardContent;
import ru.valvonex.models.content.IContent;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.content.VideoDescriptor;
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.files.Localization;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.files.SubtitlesFile;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.models.format.DashAdaptive;
import ru.valvonex.models.format.DashWidevineAdaptive;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.models.format.Widevine;
import ru.valvonex.models.player.settings.PlayerSettings;
import ru.valvonex.models.response.ErrorObject;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.player.adapter.MediaAdapterRegistry;
import ru.valvonex.player.cache.VideoCacheProvider;
import ru.valvonex.player.cache.VideoCacheProviderImpl;
import ru.valvonex.player.settings.ContentSettingsController;
import ru.valvonex.sdk.download.ContentDownloadEventListener;
import ru.valvonex.sdk.download.DownloadEventListener;
import ru.valvonex.sdk.download.DownloadJob;
import ru.valvonex.sdk.download.DownloadPermissionManager;
import ru.valvonex.sdk.download.DownloadsQueueListener;
import ru.valvonex.sdk.download.ForegroundNotificationCenter;
import ru.valvonex.sdk.download.error.DownloadErrorDispatcher;
import ru.valvonex.sdk.download.error.DownloadManagerException;
import ru.valvonex.sdk.download.error.EmptyDownloadUrlException;
import ru.valvonex.sdk.download.error.EmptyVideoInfoException;
import ru.valvonex.sdk.download.error.NoInternetConnectionException;
import ru.valvonex.sdk.download.model.DownloadedFileInfo;
import ru.valvonex.sdk.download.model.DownloadedMediaFile;
import ru.valvonex.sdk.download.model.IviDownloadErrorType;
import ru.valvonex.sdk.download.quality.DownloadQualityResolver;
import ru.valvonex.sdk.download.storage.DownloadStorageHandler;
import ru.valvonex.sdk.player.IviPlayerQuality;
import ru.valvonex.sdk.player.tools.IviPlayerQualityConverter;
import ru.valvonex.sdk.player.tools.IviPlayerRequester;
import ru.valvonex.tools.CipherUtils;
import ru.valvonex.tools.EventBus;
import ru.valvonex.tools.PreferencesManager;
import ru.valvonex.tools.RequestSignatureKeysHolder;
import ru.valvonex.tools.secure.CryptTools;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.DeviceUtils;
import ru.valvonex.utils.StorageUtils;
import ru.valvonex.utils.ThreadUtils;
import ru.valvonex.utils.Transform;

/**
 * Контейнер для управления загрузками фильмов
 */
public class DefaultDownloadJob implements DownloadJob {

    private static final boolean DEBUG = false;
    /**
     * Passed to ContentSettingsController.selectDownloads as the exclusion list when a download
     * source is chosen.
     */
    private static final Class<? extends MediaFormat>[] EXCLUDED_TO_DOWNLOAD = new Class[]{DashWidevineAdaptive.class, DashAdaptive.class, Widevine.class};

    /**
     * Read only when storage directories are cleared after removals.
     */
    private final Context mContext;
    /**
     * Holds the keys waiting in preparation plus active and paused state; it is shared with the
     * handler and with every task created here.
     */
    private final IDownloadsQueue mDownloadsQueue;
    /**
     * Основной метод для выполнения любых операций над загрузками происходит через этот хендлер
     */
    private final IFileDownloadProcessHandler mDownloadManager;
    /**
     * Maps a content key to the listeners for that content; removeDownloadListener empties the
     * sets but never removes the keys.
     */
    private final Map<String, Set<ContentDownloadEventListener>> mDownloadListeners;
    /**
     * Handed to the main event listener, which forwards task events to these listeners.
     */
    private final Collection<DownloadEventListener> mNotificationListeners;
    /**
     * Notified directly here on add, remove and clear, and also handed to the main event listener.
     */
    private final Collection<OfflineFileChangeListener> mOfflineFileChangeListeners;
    /**
     * The one listener attached to each task this class starts; it receives task events and fans
     * them out to the three listener collections and the catalog.
     */
    private final DownloadJobEventListenerImpl mMainEventListener;
    /**
     * Основной класс для работы с закэшенными файлами
     */
    private final IOfflineCatalogManager mOfflineCatalogManager;
    private final Transform<OfflineFile, DownloadedFileInfo> mOfflineFileMapper;
    private final Transform<MediaFile[], DownloadedMediaFile[]> mMediaFileMapper;
    /**
     * Shared pool of tasks: remove drops one key from it and removeAllInner clears it completely.
     */
    private final DownloadTaskPool mDownloadTaskPool;
    /**
     * Filled by the contentDownload request during init, or rebuilt from a stored entry when a
     * resume has to restart; startDownload reports EmptyVideoInfoException while it is null.
     */
    private VideoFull mSelectedContent;
    private VideoRequestRetriever mRequestRetriever;
    private DownloadJob.DownloadCallback mDownloadCallback;
    /**
     * Set only by initContents, so getContentKey, checkDownloads and startDownload derive their
     * key from the video of the last successful lookup.
     */
    private Video mVideo;
    private int mAppVersion;
    private String mSession;
    private RpcContext mRpcContext;

    /**
     * Wraps the three SDK-facing collaborators in adapters and builds the handler on the same task
     * pool and queue this object uses. It creates the listener collections before the main event
     * listener, which keeps references to them. The last step resumes catalog entries left
     * unfinished, which runs before initContext or init have been called.
     */
    public DefaultDownloadJob(Context context,
                              DownloadQualityResolver downloadQualityResolver,
                              DownloadErrorDispatcher downloadErrorDispatcher,
                              DownloadStorageHandler downloadStorageHandler) {
        mContext = context;
        // Подготовка экземпляра менеджера, который будет вести закачки, и очереди, куда он записывает список задач.
        mDownloadTaskPool = DownloadTaskPoolImpl.getInstance();
        mDownloadsQueue = new DownloadsQueue(mDownloadTaskPool);
        // Основной класс для работы с закэшенными файлами
        mOfflineCatalogManager = OfflineCatalogManager.INSTANCE;
        mOfflineFileMapper = new OfflineFileMapper();
        mMediaFileMapper = new MediaFileMapper();
        // Init stuff
        DownloadQualityResolverAdapter downloadQualityResolverAdapter = new DownloadQualityResolverAdapter(downloadQualityResolver);
        DownloadErrorDispatcherAdapter downloadErrorDispatcherAdapter = new DownloadErrorDispatcherAdapter(downloadErrorDispatcher);
        DownloadStorageHandlerAdapter downloadStorageHandlerAdapter = new DownloadStorageHandlerAdapter(downloadStorageHandler);
        VideoCacheProvider videoCacheProvider = VideoCacheProviderImpl.getInstance();
        mDownloadManager = new FilesDownloadProcessHandler(
                mDownloadTaskPool,
                downloadErrorDispatcherAdapter,
                downloadQualityResolverAdapter,
                mDownloadsQueue,
                videoCacheProvider);
        // Storage handler is given after construction rather than through the constructor.
        mDownloadManager.setDownloadStorageHandler(downloadStorageHandlerAdapter);
        mDownloadListeners = new ConcurrentHashMap<>();
        // Synchronized wrappers make each add and remove atomic, since listeners are added and
        // removed while task events are being delivered.
        mNotificationListeners = Collections.synchronizedSet(new HashSet<DownloadEventListener>());
        mOfflineFileChangeListeners = Collections.synchronizedSet(new HashSet<OfflineFileChangeListener>());
        final DefaultDownloadJob downloadJob = this;
        mMainEventListener = new DownloadJobEventListenerImpl(mDownloadListeners,
                mNotificationListeners,
                mOfflineCatalogManager,
                downloadJob,
                mOfflineFileMapper,
                mOfflineFileChangeListeners,
                videoCacheProvider);
        // Each catalog entry not yet downloaded is resumed in the handler or restarted from its
        // stored data.
        resumeAllNotDownloadedTasks();
    }

    @Override
    public String getContentKey() {
        return OfflineFile.getKey(mVideo);
    }

    @Override
    public void setConnectTypeWifi(boolean isConnectTypeWifi) {
        mDownloadManager.setConnectTypeWiFi(isConnectTypeWifi);
    }

    @Override
    public DownloadedFileInfo getDownloadFileInfo(String contentKey) {
        final OfflineFile offlineFile = mOfflineCatalogManager.get(contentKey);
        return mOfflineFileMapper.transform(offlineFile);
    }

    @Override
    public void initContext(Context context) {
        // Loads the stored key pair, or creates and stores a new one, then gives it to the handler
        // together with the context.
        mMainEventListener.initContext(context);
        // The third argument is computed from the offline files currently stored in the database.
        final SharedPreferences cryptokeys = CryptTools.getSharedPreferences(context, "drmkeys", OfflineUtils.hasNoContent(OfflineUtils.readDbOfflineFiles(context)));

        final byte[] secretKey;
        final byte[] ivKey;

        // Both keys must be stored for reuse; if either is missing, a new secret key and a new IV
        // are both generated and written, replacing any half-stored pair.
        if (cryptokeys.contains("CRYPTO_SECRET_KEY") && cryptokeys.contains("CRYPTO_IV")) {
            secretKey = CryptTools.readPrefBytes(cryptokeys, "CRYPTO_SECRET_KEY");
            ivKey = CryptTools.readPrefBytes(cryptokeys, "CRYPTO_IV");
        } else {
            secretKey = CipherUtils.generateSecretKey("YOUR_SECRET_KEY_SEED");
            CryptTools.writePrefBytes(cryptokeys, "CRYPTO_SECRET_KEY", secretKey);
            ivKey = CipherUtils.generateIvKey();
            CryptTools.writePrefBytes(cryptokeys, "CRYPTO_IV", ivKey);
        }
        // The handler needs this pair before it can process downloads.
        mDownloadManager.initContext(context, secretKey, ivKey);
        L.dTag("ivisdk", "DownloadJob context was inited");
    }

    /**
     * Stores session data, registers the signing keys and starts the asynchronous video lookup
     * that continues in initContents. The handler receives app version and session without waiting
     * for that lookup, and the callback stored here later gets onInitSuccess or onInitError on the
     * UI thread.
     */
    @Override
    public void init(int appVersion,
                     String session,
                     int contentId,
                     String applicationKey,
                     String secretKey,
                     String signAlgorithm,
                     DownloadCallback callback) {
        mAppVersion = appVersion;
        mDownloadCallback = callback;
        mSession = session;
        mMainEventListener.setUserSession(mSession);
        // Also publishes session and app version to the global SDK state.
        IviSdk.setCurrentSession(mSession);
        IviSdk.setAppVersion(mAppVersion);
        // Тут устанавливаем базовые зачения
        mRequestRetriever = new VideoRequestRetriever(mAppVersion,
                contentId,
                mSession,
                applicationKey,
                secretKey,
                signAlgorithm);
        RequestSignatureKeysHolder.registerKeys(mAppVersion,
                applicationKey,
                secretKey,
                signAlgorithm);
        mRequestRetriever.startAsync(this::initContents);
        mDownloadManager.putAppVersion(mAppVersion);
        mDownloadManager.putSession(mSession);
        L.dTag("ivisdk", "DownloadJob init. Content with id = ", contentId, " session = ", mSession);
    }

    @Override
    public void start(IviPlayerQuality iviPlayerQuality) {
        // Converts the SDK quality to ContentQuality and runs checkDownloads on the UI thread;
        // mVideo from a finished init is required there.
        ThreadUtils.runOnUiThread(() -> checkDownloads(IviPlayerQualityConverter.fromSdk(iviPlayerQuality)));
    }

    @Override
    public void pauseAll() {
        // Keys are read before pausing, and only these keys get onPaused. startDownload removes a
        // key from this list before creating the task, so keys of tasks that have already started
        // are not among them.
        final String[] currentDownloads = mDownloadsQueue.getPrepareDownloadKey();
        mDownloadManager.pauseAll();
        for (String currentDownload : currentDownloads) {
            notifyPaused(currentDownload);
        }
    }

    @Override
    public boolean resumeDownload(String key) {
        final OfflineFile offlineFile = mOfflineCatalogManager.get(key);
        if (offlineFile != null && !offlineFile.isError) {
            if (mVideo == null || !key.equals(OfflineFile.getKey(mVideo))) {
                return mDownloadManager.resume(key);
            }
            resumeDownload(offlineFile, key);
            return true;
        }
        return false;
    }

    @Override
    public void remove(String key) {
        // The count is taken before removal; if it was 0 or 1, the catalog is empty afterwards and
        // all storage directories are cleared. For example, with one stored film the count is 1,
        // so removing it also clears the directories.
        final int allFilesCount = mOfflineCatalogManager.getAllFilesCount();
        final OfflineFile file = mOfflineCatalogManager.get(key);
        // A key with no catalog entry is removed with the SD card flag set to true.
        remove(key, file == null || file.isOnSdCard);
        if (allFilesCount <= 1) {
            StorageUtils.clearAllDirectoriesAsync(mContext, null);
        }
    }

    @Override
    public void removeAll() {
        L.dTag("ivisdk", "DownloadJob removeAll");
        removeAllInner();
    }

    /**
     * Empties the catalog, stops the handler queue and clears the task pool, then reports
     * onOfflineFilesCleared. It deletes no directories itself, and clearAll adds that step.
     */
    private void removeAllInner() {
        mOfflineCatalogManager.removeAll();
        mDownloadManager.stopAndClearQueue();
        mDownloadTaskPool.clear();
        for (DownloadJob.OfflineFileChangeListener offlineFileChangeListener : mOfflineFileChangeListeners) {
            if (offlineFileChangeListener != null) {
                offlineFileChangeListener.onOfflineFilesCleared();
            }
        }
    }

    @Override
    public void setOfflineFileException(String key, IviDownloadErrorType downloadErrorType) {
        final OfflineFile offlineFile = mOfflineCatalogManager.get(key);
        if (offlineFile != null) {
            // Maps the SDK enum to the internal one by constant name, so every SDK constant must
            // exist in DownloadErrorType; valueOf throws IllegalArgumentException otherwise.
            final DownloadErrorType errorType = DownloadErrorType.valueOf(downloadErrorType.name());
            offlineFile.lastExceptionType = errorType;
            // Passing NONE clears the error flag, and that also lets the public resumeDownload
            // accept the key again.
            offlineFile.isError = (errorType != DownloadErrorType.NONE);
            mOfflineCatalogManager.putOrUpdate(offlineFile.getKey(), offlineFile, true);
        }
    }

    @Override
    public void setForegroundNotificationCenter(ForegroundNotificationCenter foregroundNotificationCenter) {
        ForegroundNotificationAdapter adapter = new ForegroundNotificationAdapter(foregroundNotificationCenter);
        mDownloadManager.setForegroundNotificationCenter(adapter);
    }

    @Override
    public void resumeAll() {
        // Same snapshot approach as pauseAll; notifyStartLoad also clears each stored error before
        // onStart.
        final String[] currentDownloads = mDownloadsQueue.getPrepareDownloadKey();
        mDownloadManager.resumeAll();
        for (String currentDownload : currentDownloads) {
            notifyStartLoad(currentDownload);
        }
    }

    @Override
    public void clearAll() {
        L.dTag("ivisdk", "DownloadJob clearAll");
        removeAllInner();
        StorageUtils.clearAllDirectoriesAsync(mContext, null);
    }

    @Override
    public boolean isActive(String key) {
        L.dTag("ivisdk", "DownloadJob isActive");
        return mDownloadsQueue.isActive(key);
    }

    @Override
    public boolean isPaused(String key) {
        L.dTag("ivisdk", "DownloadJob isPaused");
        return mDownloadsQueue.isPaused(key);
    }

    @Override
    public void pause(String key) {
        // Listeners get onPaused whatever the handler did with the key.
        L.dTag("ivisdk", "DownloadJob pause");
        mDownloadManager.pause(key);
        notifyPaused(key);
    }

    /**
     * Every entry with isDownloaded false is resumed, including entries flagged as errors, which
     * the public resumeDownload refuses.
     */
    private void resumeAllNotDownloadedTasks() {
        if (mOfflineCatalogManager != null) {
            final List<OfflineFile> offlineFiles = mOfflineCatalogManager.getAllOfflineFiles();
            if (offlineFiles != null && !offlineFiles.isEmpty()) {
                for (OfflineFile offlineFile : offlineFiles) {
                    if (!offlineFile.isDownloaded) {
                        resumeDownload(offlineFile, offlineFile.getKey());
                    }
                }
            }
        }
    }

    @Override
    public void addDownloadListener(String key, ContentDownloadEventListener downloadEventListener) {
        if (mOfflineCatalogManager != null) {
            addListenerInternal(key, downloadEventListener);
            final boolean wasTraced = mDownloadManager.requestStatus(key, new DownloadEventListenerAdapter(downloadEventListener));
            if (!wasTraced) {
                final OfflineFile file = mOfflineCatalogManager.get(key);
                if (file != null) {
                    if (file.isDownloaded && !file.isError) {
                        downloadEventListener.onFileReady(mOfflineFileMapper.transform(file));
                    } else if (file.isError && file.lastExceptionType != DownloadErrorType.NONE) {
                        // Maps the stored type to the SDK enum by name; a new
                        // DownloadManagerException stands in because the catalog keeps only the
                        // type.
                        downloadEventListener.onError(key,
                                IviDownloadErrorType.valueOf(file.lastExceptionType.name()),
                                new DownloadManagerException());
                    }
                }
            }
        }
    }

    @Override
    public void removeDownloadListener(String key, ContentDownloadEventListener downloadEventListener) {
        // The key is ignored: the listener is removed from every key's set.
        for (Set<ContentDownloadEventListener> listeners : mDownloadListeners.values()) {
            if (listeners != null) {
                listeners.remove(downloadEventListener);
            }
        }
    }

    @Override
    public void addNotificationListener(DownloadEventListener listener) {
        mNotificationListeners.add(listener);
    }

    @Override
    public void removeNotificationListener(DownloadEventListener listener) {
        mNotificationListeners.remove(listener);
    }

    @Override
    public void addDownloadsQueueListener(DownloadsQueueListener listener) {

        // Each call wraps the listener in a new adapter, so removal below matches only if the
        // adapter's equality compares the wrapped listener.
        mDownloadsQueue.addQueueListener(new DownloadsQueueListenerAdapter(listener));
    }

    @Override
    public void removeDownloadsQueueListener(DownloadsQueueListener listener) {
        mDownloadsQueue.removeQueueListener(new DownloadsQueueListenerAdapter(listener));
    }

    @Override
    public void addOfflineFileChangeListener(OfflineFileChangeListener listener) {
        mOfflineFileChangeListeners.add(listener);
    }

    @Override
    public void removeOfflineFileChangeListener(OfflineFileChangeListener listener) {
        mOfflineFileChangeListeners.remove(listener);
    }

    @Override
    public void loadMediaQualities(int appVersion,
                                   String session,
                                   int contentId,
                                   String applicationKey,
                                   String secretKey,
                                   String signAlgorithm,
                                   QualitiesCallback qualitiesCallback) {
        // Этот объект будет отправлять запросы с требуемым контекстом
        VideoRequestRetriever videoRequestRetriever = new VideoRequestRetriever(appVersion,
                contentId,
                session,
                applicationKey,
                secretKey,
                signAlgorithm);
        // This uses its own retriever, so mVideo, mSelectedContent and mRpcContext are left
        // untouched. Error codes: 2 when no complete video pair arrives, 1 for a JSON-RPC failure, 5 for
        // anything else. Results and errors are delivered on the UI thread.
        videoRequestRetriever.startAsync(((videoResponse, mapiErrorContainer) -> {
            // Both members of the pair must be present; otherwise error 2 is reported.
            if (videoResponse != null && videoResponse.first != null && videoResponse.second != null) {
                final Video video = videoResponse.first;
                // Built from the method arguments rather than the stored init fields.
                final RpcContext rpcContext = createRpcContext(appVersion, session, video, videoResponse.second);
                final IviJsonRpc rpc = BaseIviJsonRpc.getInstance(IviJsonRpc.class);
                // The blocking request runs on a worker with a deadline, keeping network work off
                // the caller's thread.
                ThreadUtils.tryRunWithDeadline(() -> {
                    try {
                        final VideoFull videoFull = rpc.contentDownload(rpcContext, rpcContext.contentid, AbTestsManager.getInstance().getUserAbBucket(),
                                RequestSignatureKeysHolder.getKeys(rpcContext.baseAppVersion));
                        ThreadUtils.runOnUiThread(() -> {
                            // The internal file list is mapped to SDK media files before it is
                            // delivered.
                            qualitiesCallback.onQualitiesLoaded(mMediaFileMapper.transform(videoFull.files));
                            L.dTag("ivisdk", "DownloadJob loadMediaQualities. onQualitiesLoaded");
                        });
                    } catch (JSONRPCException e) {
                        callOnQualitiesError(qualitiesCallback, 1);
                    } catch (Exception exc) {
                        callOnQualitiesError(qualitiesCallback, 5);
                    }
                });
            } else {
                callOnQualitiesError(qualitiesCallback, 2);
            }
        }));
    }

    /**
     * Logs the code and posts onQualitiesLoadedError to the UI thread.
     */
    private void callOnQualitiesError(QualitiesCallback qualitiesCallback, int initErrorType) {
        L.dTag("ivisdk", "Error during qualities loading. ErrorType = " + initErrorType);
        ThreadUtils.runOnUiThread(() -> {
            qualitiesCallback.onQualitiesLoadedError(initErrorType);
        });
    }

    /**
     * The factory gets fixed numeric arguments plus the session and video id; version info, actual
     * app version, subsite id from the version info, and content id from the video are then set on
     * the result. contentDownload later reads contentid and baseAppVersion from it.
     */
    private RpcContext createRpcContext(int actualAppVersion, String session, Video video, VersionInfo versionInfo) {
        final RpcContext rpcContext = RpcContextFactory.create(actualAppVersion, 2182, 923, 0L, session, video.getId());
        rpcContext.versionInfo = versionInfo;
        rpcContext.actualAppVersion = actualAppVersion;
        rpcContext.actualSubsiteId = versionInfo.subsite_id;
        rpcContext.contentid = video.id;
        return rpcContext;
    }

    /**
     * Удаляем контент
     */
    public void remove(final String key, final boolean isOnSdCard) {
        L.dTag("ivisdk", "DownloadJob remove. Key = " + key + " isOnSdCard = " + isOnSdCard);
        mDownloadsQueue.removePrepareDownloadKey(key);
        mDownloadManager.remove(key, isOnSdCard, true);
        mOfflineCatalogManager.remove(key);
        mDownloadTaskPool.removeTask(key);
        notifyRemoved(key);
        for (OfflineFileChangeListener offlineFileChangeListener : mOfflineFileChangeListeners) {
            if (offlineFileChangeListener != null) {
                offlineFileChangeListener.onOfflineFileRemoved(key);
            }
        }
    }

    /**
     * Проверяем какое состояние у загрузки
     */
    private void checkDownloads(final ContentQuality downloadFormat) {
        final String key = OfflineFile.getKey(mVideo);
        final OfflineFile file = mOfflineCatalogManager.get(key);
        if (file == null) {
            L.dTag("ivisdk", "checkDownloads: start download with quality = " + downloadFormat.toString());
            mDownloadsQueue.putPrepareDownloadKey(key);
            // The entry does not exist yet, so the error reset inside notifyStartLoad changes
            // nothing here.
            notifyStartLoad(key);
            startDownload(downloadFormat);
        } else if (file.isDownloaded) {
            L.dTag("ivisdk", "checkDownloads: file already downloaded!");
            Set<ContentDownloadEventListener> downloadListeners = mDownloadListeners.get(key);
            if (downloadListeners != null) {
                for (ContentDownloadEventListener downloadListener : downloadListeners) {
                    downloadListener.onFileReady(mOfflineFileMapper.transform(file));
                }
            }
        } else {
            L.dTag("ivisdk", "checkDownloads: resume download");
            mDownloadsQueue.putPrepareDownloadKey(key);
            resumeDownload(file, key);
        }
    }

    /**
     * Загрузка фильма
     */
    private void startDownload(final ContentQuality downloadFormat) {
        final String key = OfflineFile.getKey(mVideo);
        if (!mDownloadsQueue.containsPrepareDownloadKey(key)) {
            L.dTag("ivisdk", "abort download, not in queue");
            return;
        }
        mDownloadsQueue.removePrepareDownloadKey(key);
        final EventBus inst = EventBus.getInst();
        CryptTools.getSharedPreferences(inst != null ? inst.getApplicationContext() : null, "drmkeys");
        if (mSelectedContent == null) {
            notifyError(key, new EmptyVideoInfoException());
            L.dTag("ivisdk", "error, empty info");
            return;
        }
        final OfflineFile offlineFile = new OfflineFile(mSelectedContent, mVideo, mRpcContext, downloadFormat,
                null, null, false, downloadFormat.ordinal(), downloadFormat.ordinal(), 0, 0);
        // Picks a file and optional subtitle for the requested quality from the selected content,
        // skipping the excluded formats; a null source ends in EmptyDownloadUrlException.
        final ContentSettingsController.ContentSource source = getContentSourceForDownload(mSelectedContent.files,
                offlineFile.localizations, mSelectedContent.subtitles, offlineFile.quality);
        final MediaFile mediaFile = (source == null) ? null : source.MediaFile;
        if (mediaFile == null) {
            notifyError(key, new EmptyDownloadUrlException());
            L.dTag("ivisdk", "error, empty url");
            return;
        }
        // A url already on the new entry is kept; otherwise the chosen file's url is used.
        final String url = (offlineFile.url == null) ? mediaFile.url : offlineFile.url;
        offlineFile.url = url;
        // The entry stores exactly one file, produced by Copier.cloneObject from the chosen one;
        // its cachePath is set further down.
        offlineFile.files = new MediaFile[]{Copier.cloneObject(mediaFile, MediaFile.class)};
        offlineFile.isPaused = false;
        // With localizations, the first one shares the same single-file array; without them,
        // subtitles are dropped unless the source supplies one just below.
        if (!ArrayUtils.isEmpty(offlineFile.localizations)) {
            offlineFile.localizations[0].files = offlineFile.files;
        } else {
            offlineFile.subtitles = null;
        }
        if (source.SubtitlesFile != null) {
            offlineFile.subtitles = new SubtitlesFile[]{VideoDescriptor.getConvertedSubtitlesFile(source.SubtitlesFile)};
        }
        mOfflineCatalogManager.notifySubscriptionUpdated(UserControllerImpl.getInstance().getCurrentUser());
        // The entry is written to the catalog with its cache path before the task starts, so the
        // handler and listeners can find it by key.
        offlineFile.files[0].cachePath = mDownloadManager.generatePath(offlineFile.getKey());
        mOfflineCatalogManager.putOrUpdate(key, offlineFile, true);
        boolean pathOnSdCard = mDownloadManager.isGeneratedPathOnSdCard();
        String download_format = mediaFile.getContentFormatName();
        // Formats accepted by MediaFormat.isDashWidevine get a DASH task that carries the DRM
        // flag, the asset id and the entry id. Every other format gets an MP4 task; both are set
        // up and started in the same way.
        if (MediaFormat.isDashWidevine(download_format)) {
            boolean isDrm = MediaFormat.isDrm(download_format);
            String drmAssetId = mediaFile.getDrmAssetId();
            int videoKey = offlineFile.id;
            ContentDownloadTask downloadTask = ContentDownloadTask.getForDash(key,
                    url,
                    pathOnSdCard,
                    offlineFile.subtitles,
                    mDownloadManager,
                    mDownloadTaskPool,
                    mDownloadsQueue,
                    isDrm,
                    drmAssetId,
                    videoKey);
            // The task starts from the progress and size stored on the entry.
            downloadTask.setProgress(offlineFile.downloadProgress);
            downloadTask.setSizeInBytes(offlineFile.bytes());
            downloadTask.addListener(mMainEventListener);
            notifyStartLoad(key);
            L.dTag("ivisdk", "start load");
            // load runs on a worker, so this UI-thread method returns right away.
            ThreadUtils.runOnWorker(downloadTask::load);
        } else {
            ContentDownloadTask downloadTask = ContentDownloadTask.getForMp4(key,
                    url,
                    pathOnSdCard,
                    offlineFile.subtitles,
                    mDownloadManager,
                    mDownloadTaskPool,
                    mDownloadsQueue);
            // setup default parameters for task
            downloadTask.setProgress(offlineFile.downloadProgress);
            downloadTask.setSizeInBytes(offlineFile.bytes());
            // add already predefined listeners
            downloadTask.addListener(mMainEventListener);
            notifyStartLoad(key);
            L.dTag("ivisdk", "start load");
            // Start load
            ThreadUtils.runOnWorker(downloadTask::load);
        }
        // onOfflineFileAdded is sent only after the task has been launched; the early returns
        // above send nothing.
        for (OfflineFileChangeListener offlineFileChangeListener : mOfflineFileChangeListeners) {
            if (offlineFileChangeListener != null) {
                offlineFileChangeListener.onOfflineFileAdded(key);
            }
        }
    }

    /**
     * Get-or-create: a new synchronized set is made when the key has none, and put runs either
     * way, storing the same set again when it already existed.
     */
    private void addListenerInternal(String key, ContentDownloadEventListener downloadEventListener) {
        Set<ContentDownloadEventListener> listeners = mDownloadListeners.get(key);
        if (listeners == null) {
            listeners = Collections.synchronizedSet(new HashSet<>());
        }
        listeners.add(downloadEventListener);
        mDownloadListeners.put(key, listeners);
    }

    /**
     * Builds a one-off ContentSettingsController from the media adapter registry with the other
     * four arguments null. Its selectDownloads is given default player settings, a descriptor
     * built from the files and subtitles, the quality and the exclusion list. The caller treats a
     * null result as having no usable source.
     */
    private static ContentSettingsController.ContentSource getContentSourceForDownload(MediaFile[] files,
                                                                                       Localization[] localizations,
                                                                                       SubtitlesFile[] subtitles,
                                                                                       ContentQuality quality) {
        return new ContentSettingsController(MediaAdapterRegistry.getInstance(),
                null,
                null,
                null,
                null)
                .selectDownloads(new PlayerSettings(true),
                        VideoDescriptor.createForFiles(files, subtitles),
                        quality,
                        EXCLUDED_TO_DOWNLOAD);
    }

    private void initContents(Pair<Video, VersionInfo> videoResponse, RequestRetrier.MapiErrorContainer container) {
        // A null pair reports init error 2. A pair with a null member
        // reports init error 5.
        if (videoResponse == null) {
            L.dTag("ivisdk", "video pair is null!");
            callOnInitError(2);
            return;
        }
        final Video video = videoResponse.first;
        final VersionInfo versionInfo = videoResponse.second;
        if (video == null || versionInfo == null) {
            callOnInitError(5);
            return;
        }
        // Stored before the content request, so getContentKey works even when the request later
        // fails.
        mVideo = video;
        // initRpcContext makes a blocking network call, so it runs on a worker with a deadline.
        ThreadUtils.tryRunWithDeadline(() -> initRpcContext(video, versionInfo));
    }

    /**
     * Worker to get rpc context for content quality request
     */
    private void initRpcContext(Video video, VersionInfo versionInfo) {
        // The stored context is reused by startDownload when it builds the catalog entry.
        mRpcContext = createRpcContext(mAppVersion, mSession, video, versionInfo);
        final IviJsonRpc rpc = BaseIviJsonRpc.getInstance(IviJsonRpc.class);
        try {
            // On success the content key and mapped file list are posted to the UI thread through
            // onInitSuccess. A JSONRPCException reports error 1; JSON, IO and any other exception
            // report error 5.
            mSelectedContent = rpc.contentDownload(mRpcContext, mRpcContext.contentid, AbTestsManager.getInstance().getUserAbBucket(),
                    RequestSignatureKeysHolder.getKeys(mRpcContext.baseAppVersion));
            ThreadUtils.runOnUiThread(() -> {
                final String key = OfflineFile.getKey(video);
                mDownloadCallback.onInitSuccess(key, mMediaFileMapper.transform(mSelectedContent.files));
                L.dTag("ivisdk", "DownloadJob initRpcContext. OnSuccess: contentKey = " + key);
            });
        } catch (JSONException e) {
            callOnInitError(5);
        } catch (JSONRPCException e) {
            callOnInitError(1);
        } catch (IOException e) {
            callOnInitError(5);
        } catch (Exception e) {
            callOnInitError(5);
        }
    }

    /**
     * Возобновляем загрузку, а если хендлер не смог её возобновить, запускаем заново
     */
    private void resumeDownload(OfflineFile file, String key) {
        // Both arguments must be non-null.
        Assert.assertNotNull(file);
        Assert.assertNotNull(key);
        if (!mDownloadManager.resume(key)) {
            // Rebuilding the content from the stored entry gives startDownload the data it needs
            // without a new network request.
            mSelectedContent = new VideoFull(file);
            startDownload(file.quality);
        }
    }

    /**
     * Same update as the public overload, taking the internal enum directly; NONE clears the error
     * flag.
     */
    private void setOfflineFileException(String key, DownloadErrorType downloadErrorType) {
        final OfflineFile file = mOfflineCatalogManager.get(key);
        if (file != null) {
            file.lastExceptionType = downloadErrorType;
            file.isError = (downloadErrorType != DownloadErrorType.NONE);
            mOfflineCatalogManager.putOrUpdate(file.getKey(), file, true);
        }
    }

    /**
     * Если у нас загрузка приостановлена, отправляем сообщение об этом
     */
    private void notifyPaused(final String key) {
        final Set<ContentDownloadEventListener> downloadListeners = mDownloadListeners.get(key);
        if (downloadListeners != null) {
            for (ContentDownloadEventListener downloadListener : downloadListeners) {
                // The reason argument is always null here.
                downloadListener.onPaused(key, null);
            }
        }
    }

    /**
     * Если загрузка возобновляется, запускаем, и переписываем ошибку
     *
     */
    private void notifyStartLoad(final String key) {
        // Clearing the stored error first stops addDownloadListener from replaying an old error
        // for a download that has restarted.
        setOfflineFileException(key, DownloadErrorType.NONE);
        final Set<ContentDownloadEventListener> listeners = mDownloadListeners.get(key);
        if (listeners != null) {
            for (ContentDownloadEventListener listener : listeners) {
                listener.onStart(key, null);
            }
        }
    }

    /**
     * Уведомляем, что файл удалили
     *
     */
    private void notifyRemoved(final String key) {
        final Set<ContentDownloadEventListener> listeners = mDownloadListeners.get(key);
        if (listeners != null) {
            for (ContentDownloadEventListener listener : listeners) {
                // The reason argument is always null here.
                listener.onCancelled(key, null);
            }
        }
    }

    /**
     * Отправка ошибки
     *
     */
    private void notifyError(final String key, Exception e) {
        // Only NoInternetConnectionException maps to NETWORK_ERROR; every other exception becomes
        // UNKNOWN. The catalog's error state is not changed here.
        IviDownloadErrorType errorType;
        if (e instanceof NoInternetConnectionException) {
            errorType = IviDownloadErrorType.NETWORK_ERROR;
        } else {
            errorType = IviDownloadErrorType.UNKNOWN;
        }
        final Set<ContentDownloadEventListener> listeners = mDownloadListeners.get(key);
        if (listeners != null) {
            for (ContentDownloadEventListener listener : listeners) {
                listener.onError(key, errorType, e);
            }
        }
    }

    /**
     * Callback, который будет вызван после попытки инициализации файла для скачки
     */
    private void callOnInitError(int initErrorType) {
        L.dTag("ivisdk", "Error during initialization content downloading. ErrorType = " + initErrorType);
        // Posted to the UI thread; mDownloadCallback must already have been set by init.
        ThreadUtils.runOnUiThread(() -> mDownloadCallback.onInitError(initErrorType));
    }

    /**
     * The lookup run by RequestRetrier: doTrying sets the current user, loads subscription
     * options, version info and content info, attaches purchase options, and returns the video
     * with its version info. A null result makes initContents and loadMediaQualities report error
     * 2.
     */
    private static final class VideoRequestRetriever extends RequestRetrier<Pair<Video, VersionInfo>> {

        private final int mAppVersion;
        private final String mSession;
        private final int mContentId;
        private final String mKey;
        private final String mSecretKey;
        private final String mSignAlgorithm;
        /**
         * Written in doTrying and read back through getVersionInfo to build the returned pair.
         */
        private VersionInfo mVersionInfo;

        private VideoRequestRetriever(int appVersion, int contentId, String preference, String applicationKey, String secretKey, String signAlgorithm) {
            mAppVersion = appVersion;
            // The parameter named preference carries the session string.
            mSession = preference;
            mContentId = contentId;
            mKey = applicationKey;
            mSecretKey = secretKey;
            mSignAlgorithm = signAlgorithm;
        }

        private VersionInfo getVersionInfo() {
            return mVersionInfo;
        }

        @Override
        protected Pair<Video, VersionInfo> doTrying(MapiErrorContainer container) throws Exception {

            DownloadPermissionManager.setCurrentUser(mSession);

            // Errors from this request are only logged, and a session error does not drop the
            // user.
            UserControllerImpl.getInstance().setSubscriptionOptions(Requester.getSubscriptionOptions(mAppVersion, new ErrorListener() {
                @Override
                public void onError(MapiError e, ErrorObject object) {
                    L.e(e, object);
                }

                @Override
                public boolean needDropUserOnSessionError() {
                    return false;
                }
            }));
            // Keys are registered before the signed requests that follow.
            RequestSignatureKeysHolder.registerKeys(mAppVersion, mKey, mSecretKey, mSignAlgorithm);
            mVersionInfo = IviPlayerRequester.getIviVersionInfo(mAppVersion,
                    DeviceUtils.getDeviceModel(),
                    PreferencesManager.getUid());
            IContent content = Requester.getContentInfo(mAppVersion, mContentId, true, false, FilmSerialCardContent.class);

            if (content != null) {
                ProductOptions productOptions = Requester.getContentPurchaseOptions(mAppVersion, mContentId, container);
                if (productOptions != null) {
                    // When the content has neither purchase options nor purchases, subscription
                    // options are used instead, but only if one of their purchases is unexpired;
                    // otherwise null is attached. If the content has options or purchases, its own
                    // options are attached only when one of its purchases is unexpired.
                    if (ArrayUtils.isEmpty(productOptions.purchase_options) && ArrayUtils.isEmpty(productOptions.purchases)) {
                        final ProductOptions subscriptionOptions = Requester.getSubscriptionOptions(mAppVersion, container);
                        final ProductOptions options = (!ArrayUtils.isEmpty(subscriptionOptions.purchases) && hasValidPurchase(subscriptionOptions.purchases)) ? subscriptionOptions : null;
                        content.setProductOptions(options);
                    } else {
                        final ProductOptions options = hasValidPurchase(productOptions.purchases) ? productOptions : null;
                        content.setProductOptions(options);
                    }
                } else {
                    L.dTag("ivisdk", "product options is null!");
                }
                VersionInfo versionInfo = getVersionInfo();
                // A plain video is wrapped directly; otherwise the compilation's episodes are
                // fetched and the first one is used. With no episodes, null is returned.
                if (content.isVideo()) {
                    return new Pair<>(new Video(content), versionInfo);
                } else {
                    Video[] episodes = Requester.videosFromCompilation(mAppVersion, mContentId, -1, 0, 0, false);
                    if (!ArrayUtils.isEmpty(episodes)) {
                        return new Pair<>(episodes[0], versionInfo);
                    } else {
                        L.dTag("ivisdk", "episodes are empty!");
                        return null;
                    }
                }
            } else {
                L.dTag("ivisdk", "content is null!");
                return null;
            }
        }

        /**
         * Returns true on the first unexpired purchase. An empty array gives false; for example,
         * one expired and one active purchase give true.
         */
        private static boolean hasValidPurchase(IviPurchase[] purchases) {
            for (IviPurchase purchase : purchases) {
                if (!purchase.isExpired()) {
                    return true;
                }
            }
            return false;
        }

    }

}
