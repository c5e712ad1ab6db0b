/*
 * Runs one advertising block inside the video player: it asks for ads over the event bus, gathers
 * the ads that come back into a list, and plays them one at a time. Video ads go through the
 * shared media adapter and MRAID ads go through an MraidPlayer. The start method either sends a
 * load request that plays once the result arrives, or plays a list that is already loaded. Load
 * results reach handleMessage, are posted to mHandler, appended to mReceivedAdv and copied into
 * mAdvList. Each ad ends through completion, a player error, a user close or a timeout, and these
 * lead to finishAdv or playNext, which move mCurrentAdvIndex forward. When no ad is left or ads
 * are not allowed, fireOnFinishBlock tells the listener and unsubscribes; two AdvTimeoutChecker
 * instances bound the wait for the block and for each ad to show.
 */
package ru.valvonex.player.adv;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import ru.valvonex.adv.AdvTimeoutChecker;
import ru.valvonex.adv.EventAdvLoad;
import ru.valvonex.adv.RpcAdvContextFactory;
import ru.valvonex.adv.VastError;
import ru.valvonex.logging.L;
import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.adv.Adv;
import ru.valvonex.models.adv.AdvBlockType;
import ru.valvonex.models.adv.AdvList;
import ru.valvonex.models.adv.AdvProblemContext;
import ru.valvonex.models.adv.AdvTimeoutParams;
import ru.valvonex.models.content.VideoDescriptor;
import ru.valvonex.models.files.VideoUrl;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.models.user.ICurrentUserProvider;
import ru.valvonex.player.adapter.MediaAdapterController;
import ru.valvonex.player.adapter.MediaPlayerProxy;
import ru.valvonex.player.cast.RemoteDeviceController;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.player.model.AppData;
import ru.valvonex.player.model.PlaybackProblems;
import ru.valvonex.player.session.PlaybackSessionController;
import ru.valvonex.player.session.PlaybackWatcher;
import ru.valvonex.player.settings.ContentSettingsController;
import ru.valvonex.statistics.VideoStatistics;
import ru.valvonex.tools.EventBus;
import ru.valvonex.tools.MraidAdvTicker;
import ru.valvonex.tools.UrlDataSizeGetter;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.NetworkUtils;
import ru.valvonex.utils.StringUtils;

//очередь показа роликов
public class AdvBlock implements MediaPlayerProxy.OnBufferingUpdateListener, MediaPlayerProxy.OnCompletionListener,
        MediaPlayerProxy.OnErrorListener, Handler.Callback {

    /**
     * Prefix put before the response code in onResponseError; the joined text goes to the ad error
     * listener.
     */
    private static final String ERROR_MESSAGE_SERVER_RETURN_ERROR = "server return error: ";
    /**
     * Message given to the ad error listener when the MRAID player cannot check the ad URL.
     */
    private static final String ERROR_MESSAGE_FAILED_TO_CHECK_MRAID_URL = "failed_to_check_mraid_url";
    /**
     * Seconds of MRAID playing time, as reported by the ticker. The ticker closes the player once
     * this is passed and a JS error was also seen, so with the strict comparison the close happens
     * at 31.
     */
    private static final int MRAID_ADV_TIMEOUT = 30;
    /**
     * Upper bound for mAdvBlockId, applied after whitespace is removed from the generated id.
     */
    private static final int MAX_BLOCK_ID_LENGTH = 64;

    /**
     * Handler that runs load results, reload requests and next-ad prefetches, so that these state
     * changes happen on its thread.
     */
    private final Handler mHandler;
    /**
     * Active flag for the block. It is set by both start methods and cleared by stop and destroy;
     * play and posted reload tasks return early while it is false.
     */
    private final AtomicBoolean mIsWork = new AtomicBoolean();
    /**
     * Bounds the wait for the block's ads to arrive; when it fires, onAdvWaitTimeout ends the
     * whole block.
     */
    private final AdvTimeoutChecker mAdvWaitTimeChecker;
    /**
     * Bounds the wait for a single ad to start showing; when it fires, onAdvShowWaitTimeout skips
     * to the next ad.
     */
    private final AdvTimeoutChecker mAdvShowWaitTimeChecker;
    private final ICurrentUserProvider mCurrentUserProvider;
    private final RemoteDeviceController mRemoteDeviceController;
    /**
     * Playback second inside the current ad. It is set by tick from a non-zero time and is also
     * incremented by tick for MRAID ads.
     */
    private int mCurrentSec = 0;
    /**
     * Index into mAdvList.advs. It may equal the array length, which means there is no current ad,
     * and getCurrentAdv then returns null.
     */
    private AtomicInteger mCurrentAdvIndex = new AtomicInteger(0);
    private NeedToStartPausedProvider mNeedToStartPausedProvider;
    private PlaybackWatcher mPlaybackWatcher;
    private MediaAdapterController mMediaPlayer;
    private final VideoDescriptor mVideoDescriptor;
    private Context mContext;
    private final AppData mAppData;
    private final ContentSettingsController mContentSettingsController;
    private MraidAdvTicker mMraidAdvTicker;
    private ru.valvonex.adv.ErrorPixels mLastReceivedErrorPixels;
    /**
     * Every ad received for this block, in arrival order; updateAdvList copies it into
     * mAdvList.advs.
     */
    private volatile List<Adv> mReceivedAdv;
    private volatile AdvList mAdvList;
    private VideoStatistics mStatistics;
    private volatile boolean mIsStarted = false;
    private volatile boolean mIsLoading = false;
    /**
     * Set once the first load result, success or error, has been handled; canLoad stays false
     * until destroy clears it.
     */
    private volatile boolean mIsLoadFinished = false;
    //флаг необходимости воспроизведения рекламы после загрузки
    private volatile boolean mPlayAfterLoad = false;
    /**
     * True while a video URL or MRAID creative is being opened. destroy checks it to send E_3005
     * for an interrupted load.
     */
    private volatile boolean mIsLoadingVideoUrl = false;
    /**
     * True from the moment an ad is handed to a player until it finishes or fails; playNext reads
     * it to decide whether to request more ads.
     */
    private volatile boolean mIsPlaying = false;
    /**
     * Whether the last load result delivered an ad; it is cleared by a load error and before
     * prefetching the next ad.
     */
    private volatile boolean mIsNextAdvLoaded = false;
    /**
     * Size of the first video ad's chosen file. It is filled asynchronously by UrlDataSizeGetter
     * and stays 0 until then; a value of 0 turns off the kbs report.
     */
    private int mCurrentSize = 0;
    /**
     * Start time given to start; it is replayed by play once a pending load completes.
     */
    private int mTime = 0;
    /**
     * Timestamp taken when a video or MRAID ad finishes loading; it is the start point for the kbs
     * measurement.
     */
    private long mBufferingStartTime = 0;
    /**
     * Set the first time buffering reaches 100 percent after a load. It is never cleared here, so
     * kbs is sent at most once per block.
     */
    private long mBufferingEndTime = 0;
    /**
     * Whether the current run of progress events has already started the show-wait timer.
     */
    private boolean mIsBufferingWatchStarted = false;
    /**
     * Latest MRAID playing time reported by the ticker; finishAdv resets it to 0.
     */
    private int mCurrentMraidAdvPlayingTime = 0;
    /**
     * Set by onJsError. Together with the ticker passing MRAID_ADV_TIMEOUT, it closes the MRAID
     * player.
     */
    private boolean mIsReceivedJsError = false;
    private AdvBlockListener mListener = null;
    private volatile PlaybackSessionController.MediaPlayerErrorListener mMediaPlayerErrorListener = null;
    /**
     * Last ad that finished with closedFromJs set; fireOnFinishBlock saves the block end time for
     * it.
     */
    private volatile Adv mLastPlayedAdv;
    //класс сервиса, в котором получаем реклам блоки
    private Object mAdvLoader;
    private AdvBlockType mType;
    //id блока
    private final String mAdvBlockId;
    //объект синхронизации
    private final Object mLock;
    //признак, что первый ролик ещё не играл
    private boolean mIsFirstVideoAd = true;
    /**
     * Number of ads whose start was reported to a listener; it only grows while a listener is set.
     */
    private int mPlayAdvIndex = 0;
    //Контекст.
    private final RpcContext mRpcContext;
    private final RpcAdvContextFactory mRpcAdvContextFactory;
    private final IAdvDatabase.Factory mDatabaseFactory;
    private AdvProblemContext.AdvErrorListener mAdvErrorListener;
    /**
     * URL of the last video ad handed to the media adapter; sendAdvError puts it in error reports.
     */
    private String mCurrentVideoAdvUrl;
    //параметры видео
    private final String mTitle;
    private final String mPosterUrl;
    private final String mThumbUrl;
    private final int mVideoId;
    private final int mTrailerId;
    /**
     * Player for MRAID ads. While it is null, play skips MRAID ads and tick falls back to
     * non-MRAID timings.
     */
    private volatile MraidPlayer mMraidPlayer;

    /**
     * Stores the collaborators, builds both timeout checkers on the given thread with durations
     * from the version info, and builds the block id.
     */
    public AdvBlock(final Handler handler, final Context context,
                    final AppData appData, final Object lock,
                    final ContentSettingsController contentSettingsController,
                    final RemoteDeviceController remoteDeviceController,
                    final ICurrentUserProvider currentUserProvider,
                    final MediaAdapterController mediaPlayer, final VideoDescriptor videoDescriptor,
                    final int videoId, final int trailerId, final AdvBlockType advBlockType,
                    final RpcContext rpcContext, final VideoStatistics statistics,
                    final RpcAdvContextFactory rpcAdvContextFactory,
                    final IAdvDatabase.Factory databaseFactory,
                    final AdvProblemContext.AdvErrorListener advErrorListener,
                    final String title, final String posterUrl, final String thumbUrl, final HandlerThread thread) {
        mHandler = handler;
        mContext = context;
        mAppData = appData;
        mLock = lock;
        mContentSettingsController = contentSettingsController;
        mRemoteDeviceController = remoteDeviceController;
        mCurrentUserProvider = currentUserProvider;
        mMediaPlayer = mediaPlayer;
        mVideoDescriptor = videoDescriptor;
        mVideoId = videoId;
        mTrailerId = trailerId;
        mType = advBlockType;
        mRpcContext = rpcContext;
        mStatistics = statistics;
        mRpcAdvContextFactory = rpcAdvContextFactory;
        mDatabaseFactory = databaseFactory;
        mAdvErrorListener = advErrorListener;
        mTitle = title;
        mPosterUrl = posterUrl;
        mThumbUrl = thumbUrl;

        // On expiry this checker runs onAdvWaitTimeout; the lambda returns null only to satisfy
        // the checker's callback signature.
        mAdvWaitTimeChecker = new AdvTimeoutChecker(thread, getAdvWaitTime(), () -> {
            onAdvWaitTimeout();
            return null;
        });

        mAdvShowWaitTimeChecker = new AdvTimeoutChecker(thread, getAdvShowWaitTime(), () -> {
            onAdvShowWaitTimeout();
            return null;
        });

        final StringBuilder sb = new StringBuilder();
        sb.append(UUID.randomUUID());
        sb.append('_');
        sb.append(advBlockType.getToken());
        sb.append('_');
        sb.append(rpcContext.iviuid);
        sb.append('_');
        sb.append(rpcContext.device);
        sb.append('_');
        sb.append(rpcContext.contentid);
        sb.append('_');
        sb.append(trailerId);

        // A UUID string is 36 characters, so after it and the separator only 27 characters of the
        // 64 remain for type, user, device, content and trailer; the rest is cut off.
        String generatedBlockId = StringUtils.removeWhitespaces(sb.toString());
        mAdvBlockId = StringUtils.substring(generatedBlockId, 0, MAX_BLOCK_ID_LENGTH);
    }

    /**
     * Runs when ads did not arrive in time. E_3001 goes to the current ad's pixels, or, when there
     * is no current ad, to the error pixels last received through message 18405. The block is then
     * ended rather than advanced to the next ad.
     */
    private void onAdvWaitTimeout() {
        L.l5();

        Adv currentAdv = getCurrentAdv();
        if (currentAdv != null) {
            VastError.E_3001.sendToServer(currentAdv);
        } else {
            VastError.E_3001.sendToServer(mLastReceivedErrorPixels);
        }
        sendAdvError(AdvProblemContext.AdvErrorType.VAST_BLOCK_RECEIVE_ERROR, "adv_wait_time timeout");
        fireOnFinishBlock();
    }

    /**
     * Runs when an ad did not start showing in time. It sends E_402, reports a player error, may
     * request a replacement ad, and moves on to the next ad.
     */
    private void onAdvShowWaitTimeout() {
        L.l5();

        mIsPlaying = false;
        Adv currentAdv = getCurrentAdv();
        VastError.E_402.sendToServer(currentAdv);
        sendAdvError(AdvProblemContext.AdvErrorType.PLAYER_ERROR, "adv_show_wait_time timeout");
        tryReloadMad();
        playNext();
    }

    public AdvBlockType getType() {
        return mType;
    }

    public void setType(final AdvBlockType type) {
        mType = type;
    }

    public int getCurrentTime() {
        return mCurrentSec;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    /**
     * Allows only one initial load per block lifetime; destroy resets the three flags that this
     * depends on.
     */
    public boolean canLoad() {
        return !isLoading() && !isStarted() && !mIsLoadFinished;
    }

    /**
     * True before start when nothing is loaded yet, because start will then load. It is false for
     * a loaded list that turned out empty.
     */
    public boolean canPlay() {
        return !isStarted() && (getAdvList() == null || !ArrayUtils.isEmpty(getAdvList().advs));
    }

    /**
     * Stricter than canPlay: the list must already be loaded and non-empty.
     */
    public boolean canPlayLoaded() {
        return !isStarted() && getAdvList() != null && !ArrayUtils.isEmpty(getAdvList().advs);
    }

    public AdvList getAdvList() {
        return mAdvList;
    }

    public int getCurrentAdvIndex() {
        return mCurrentAdvIndex.get();
    }

    public int getPlayAdvIndex() {
        return mPlayAdvIndex;
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    /**
     * Reads the volatile list once so that the bounds check and the lookup use the same array.
     * With 2 ads, index 2 gives null, and play treats that as the end of the block.
     */
    public Adv getCurrentAdv() {
        final AdvList advList = mAdvList;
        int currentAdvIndex = mCurrentAdvIndex.get();
        return (advList != null && currentAdvIndex < advList.advs.length) ? advList.advs[currentAdvIndex] : null;
    }

    //Если МРАИД, то увеличиваем mCurrentSec после отправки статистики
    public void tick(final int time) {
        L.l8(time);

        if (time != 0) {
            mCurrentSec = time;
        }
        synchronized (mLock) {
            final Adv adv = getCurrentAdv();
            if (adv != null && adv.advStatistics != null && adv.getType() != Adv.AdvType.NONE) {
                // Both getters return -1 without an MRAID player. Example: no player gives
                // duration adv.duration, position mCurrentSec and useMraidTimings false; a player
                // reporting 30 and 5 gives those values and true.
                int mraidDuration = (int) getCurrentMraidVpaidDuration(),
                        mraidPosition = (int) getCurrentMraidVpaidPosition();
                //проверка на отсутствие performedDuration, если есть - то считаем тайминги мраида
                int duration = mraidDuration > 0 ? mraidDuration : adv.duration;
                //проверка на отсутствие performedPosition, если есть - то считаем тайминги мраида
                int position = mraidPosition >= 0 ? mraidPosition : mCurrentSec;
                boolean useMraidTimings = (mraidDuration > 0) && (mraidPosition >= 0);
                adv.advStatistics.tick(mVideoDescriptor, mVideoId, mType, adv, position, duration, useMraidTimings);
                //считаем время воспроизведения МРАИД
                if (adv.getType() == Adv.AdvType.MRAID) {
                    // Advances MRAID time by one second after statistics were sent, so the next
                    // tick with time 0 reports the following second.
                    mCurrentSec++;
                }
            }
        }
    }

    public void setOnFinishListener(final AdvBlockListener listener) {
        mListener = listener;
    }

    /**
     * Запуск рекламных роликов блока
     *
     * @param listener колбэк
     * @param time     время, с которого начинается воспроизведение
     * @param provider провайдер признака запуска на паузе
     */
    public void start(final AdvBlockListener listener, final int time, NeedToStartPausedProvider provider) {
        L.l4(time, listener);

        // The media adapter's buffering, completion and error callbacks are pointed at this block,
        // and its preparing, prepared, buffering, playback and seek listeners are cleared so they
        // do not run during the ad.
        synchronized (mLock) {
            mNeedToStartPausedProvider = provider;
            mListener = listener;
            mTime = time;
            mIsStarted = true;
            mIsWork.set(true);
            if (mMediaPlayer != null) {
                mMediaPlayer.setOnBufferingUpdateListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnErrorListener(this);
                mMediaPlayer.setOnStartPreparingListener(null);
                mMediaPlayer.setOnPreparedListener(null);
                mMediaPlayer.setBufferingListener(null);
                mMediaPlayer.setPlaybackListener(null);
                mMediaPlayer.setSeekListener(null);
            }
            // Without a list, the load is sent with play-after set and play waits for
            // handleMessage; with a list, play starts at once from the given time.
            if (mAdvList == null) {
                L.l5("ADV", "Will be loading adv");
                loadAdv(true);
            } else {
                L.l5("ADV", "Adv already loaded. Will be playing");
                play(mTime);
            }
        }
    }

    /**
     * Picks the same file that selectAdv would play and asks for its size asynchronously;
     * mCurrentSize stays 0 until the callback sets it.
     */
    private void calculateSize(final Adv adv) {
        L.l5(adv);

        // запросим у Content Settings наиболее подходящий ролик, под наши настройки.
        final ContentSettingsController.ContentSource contentSource = mContentSettingsController.selectAdv(mAppData.versionInfo.PlayerSettings, adv.files);

        //определяем размер ролика
        mCurrentSize = 0;
        if (contentSource != null) {
            Assert.assertNotNull(contentSource.MediaFile);
            UrlDataSizeGetter.getSize(contentSource.MediaFile.url, size -> mCurrentSize = size);
        }
    }

    /**
     * Воспроизведение рекламного ролика
     * @param currentSec текущая секунда
     */
    private void play(final int currentSec) {
        // The checks run in order: inactive block, a timeout that already fired and took over, ads
        // not allowed, load still running, no current ad, no network. Only after all of them does
        // the ad type pick a player.
        L.l5(mType, currentSec);
        synchronized (mLock) {
            if (!mIsWork.get()) {
                return;
            }

            Adv currentAdv = getCurrentAdv();
            if (mAdvWaitTimeChecker.isTimeout() || mAdvShowWaitTimeChecker.isTimeout()) {
                return;
            }

            if (isAdvProhibited()) {
                fireOnFinishBlock();
                return;
            }

            // The load result handler calls play(mTime) again once mIsLoading clears, because
            // mPlayAfterLoad is set here.
            if (mIsLoading) {
                mPlayAfterLoad = true;
                mAdvWaitTimeChecker.startWaiting();
                mAdvShowWaitTimeChecker.startWaiting();
                return;
            }

            // нет текущего ролика
            if (currentAdv == null) {
                fireOnFinishBlock();
                return;
            }

            if (!NetworkUtils.isNetworkConnected(mContext)) {
                fireNetworkError();
                return;
            }

            final Adv.AdvType advType = currentAdv.getType();
            switch (advType) {
                case VIDEO:
                    // A video ad without files is skipped without reporting a start.
                    if (!ArrayUtils.notEmpty(currentAdv.files)) {
                        playNext();
                        return;
                    }
                    //размер берём только для первого видеоролика
                    if (mIsFirstVideoAd) {
                        calculateSize(currentAdv);
                        mBufferingStartTime = 0;
                        mIsFirstVideoAd = false;
                    }
                    boolean needToStartPaused = mNeedToStartPausedProvider.consumeNeedToStartPaused();
                    // Seconds left on whichever timer expires sooner, rounded up. Example: 4200
                    // and 7000 give 4.2, which becomes 5; a result of 0 is replaced by 1 in
                    // playVideoAdv.
                    int startTimeSec = (int) Math.ceil(
                            Math.min(mAdvWaitTimeChecker.getRemainingTime(), mAdvShowWaitTimeChecker.getRemainingTime()) / 1000d);
                    playVideoAdv(currentAdv, currentSec * 1000, startTimeSec, needToStartPaused);
                    break;
                case MRAID:
                    // The media adapter is reset before the MRAID creative opens. The start is
                    // reported at once here, while a video start is reported only from its onLoad
                    // callback.
                    MraidPlayer mraidPlayer = mMraidPlayer;
                    if (mraidPlayer != null) {
                        mMediaPlayer.resetMediaAdapter();
                        boolean startPaused = mNeedToStartPausedProvider.consumeNeedToStartPaused();
                        playMraidAdv(mraidPlayer, currentAdv, startPaused);
                        fireOnStartAdv(currentAdv, startPaused);
                    } else {
                        playNext();
                        return;
                    }
                    break;
            }

        }
    }

    //сообщение об ошибке сети
    private void fireNetworkError() {
        if (mCurrentAdvIndex.get() > 0)
        //если реклама начиналась, значит нужно проигрывать дальше - откатываемся назад
        {
            setAdvIndex(mCurrentAdvIndex.get() - 1);
        }
        if (mAdvWaitTimeChecker != null) {
            mAdvWaitTimeChecker.reset();
        }
        if (mAdvShowWaitTimeChecker != null) {
            mAdvShowWaitTimeChecker.reset();
        }
        final PlaybackSessionController.MediaPlayerErrorListener errorListener = mMediaPlayerErrorListener;
        if (errorListener != null) {
            errorListener.onMediaPlayerError(PlayerError.NONE);
        }
    }

    //устанавливает индекс текущего видео в блоке
    private void setAdvIndex(final int index) {
        Assert.assertTrue("Current adv index must be >= 0", index >= 0);
        final AdvList advList = getAdvList();
        final int channelAdvsCount = advList == null //
                ? 0                     //
                : ArrayUtils.getLength(advList.advs);
        Assert.assertTrue(" Current adv index must be < advsCount+1", index < (channelAdvsCount + 1));

        mCurrentAdvIndex.set(index);
    }

    /**
     * The listener is notified and mPlayAdvIndex is counted only when a listener is set.
     */
    private void fireOnStartAdv(final Adv adv, final boolean needToStartPaused) {
        if (mListener != null) {
            mPlayAdvIndex++;
            mListener.onStartAdv(mType, adv, needToStartPaused);
        }
    }

    //запрещена ли реклама
    private boolean isAdvProhibited() {
        //нет рекламы для подписчиков
        if (mCurrentUserProvider.hasActiveSubscription()) {
            return true;
        }

        //нет рекламы, если зашли в активном child profile и есть подключенное cast-устройство
        return mCurrentUserProvider.isActiveProfileChild() && mRemoteDeviceController.hasConnectedDevice();
    }

    //переход к следующему ролику
    private void playNext() {
        L.l5();
        mAdvShowWaitTimeChecker.reset();
        mIsLoadingVideoUrl = false;

        setAdvIndex(mCurrentAdvIndex.get() + 1);
        //максимальное число роликов в блоке берём из версии
        int advCount = mAppData.versionInfo.adv_count_in_block;

        final Adv currentAdv = getCurrentAdv();
        // Example with adv_count_in_block 3: moving to index 3 while an ad still exists there
        // trips the assertion and ends the block.
        if (advCount > 0 && mCurrentAdvIndex.get() >= advCount && currentAdv != null) {
            Assert.fail("adv count cannot exceed adv_count_in_block and we should't be here");
            fireOnFinishBlock();
            return;
        }

        // A new ad is requested only when no ad is waiting at the new index, the last load gave
        // nothing new, and either mad is disabled or nothing is playing; play then follows the
        // load.
        if (!mIsNextAdvLoaded &&
                mRpcContext != null &&
                (mRpcContext.versionInfo.parameters.disable_mad || !mIsPlaying) && getCurrentAdv() == null) {
            mPlayAfterLoad = true;
            tryReloadAdv();
            return;
        }

        play(0);
    }

    /**
     * Воспроизведение реламного контента. Первоначально производим выбор реального контента,
     * а затем выполняем последовательно требуемые операции
     *
     * @param adv             - рекламный объект
     * @param currentMs       текущая миллисекунда
     * @param needToStartPaused признак необходимости запуска рекламы на паузе
     * @return флаг успешного запуска
     */
    private boolean playVideoAdv(final Adv adv, final int currentMs, int startTime, final boolean needToStartPaused) {
        L.l5(currentMs, startTime, adv);

        // Returns true only when the media adapter was given the ad. When there is no usable file
        // or URL, finishAdv(false, true) moves on without completion statistics.
        boolean result = false;

        // запросим у Content Settings наиболее подходящий ролик, под наши настройки.
        final ContentSettingsController.ContentSource contentSource = mContentSettingsController.selectAdv(mAppData.versionInfo.PlayerSettings, adv.files);

        if (contentSource == null || TextUtils.isEmpty(contentSource.MediaFile.url)) {
            if (mAdvErrorListener != null) {
                mAdvErrorListener.onAdvError(
                        AdvProblemContext.AdvErrorType.VIDEO_NOFILES,
                        "no files loaded",
                        adv.third_party_adv_xml_link,
                        adv.order_id,
                        adv.id,
                        adv.adId);
            }
            finishAdv(false, true);
            return false;
        }

        Assert.assertNotNull(contentSource.MediaFile);

        final VideoUrl videoUrl = contentSource.MediaFile.makeVideoUrl(true, null, null);

        if (videoUrl == null) {
            finishAdv(false, true);
            return false;
        }

        final PlaybackWatcher watcher = mPlaybackWatcher;
        final MediaAdapterController mediaPlayer = mMediaPlayer;
        // With no media adapter, for example after fireOnFinishBlock or destroy cleared it,
        // nothing is started and false is returned.
        if (mediaPlayer != null) {
            mAdvWaitTimeChecker.startWaiting();
            mAdvShowWaitTimeChecker.startWaiting();
            mIsLoadingVideoUrl = true;
            mIsPlaying = true;

            // The adapter gets the remaining timeout seconds, raised to at least 1, and the start
            // offset in milliseconds.
            mediaPlayer.play(mAppData, 0, mRpcContext.session,
                    0, contentSource.MediaFile, videoUrl,
                    mTitle, mPosterUrl, mThumbUrl, true, adv.duration, currentMs,
                    startTime > 0 ? startTime : 1, new MediaAdapterController.OnLoadListener() {
                        @Override
                        public void onLoadStarted() {
                        }

                        @Override
                        public void onLoad(boolean needToStartPaused, boolean failed) {
                            // Marks the start of the buffering measurement that onBufferingUpdate
                            // turns into kbs.
                            mBufferingStartTime = System.currentTimeMillis();
                            if (needToStartPaused && watcher != null) {
                                watcher.pause();
                            }
                            mIsLoadingVideoUrl = false;
                            // A mismatch of more than one second sends E_202. Example: an adapter
                            // duration of 32000 ms gives 32 against an ad duration of 30, a
                            // difference of 2, so E_202 is sent; 31 would not send it.
                            int mediaAdapterDurationSec = (int) TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getMediaAdapterDuration());
                            if (mediaAdapterDurationSec > 0 && Math.abs(mediaAdapterDurationSec - adv.duration) > 1) {
                                VastError.E_202.sendToServer(adv);
                            }

                            // On a failed load both timers keep running, so the ad ends through
                            // the timeout or the error callbacks instead.
                            if (!failed) {
                                mAdvWaitTimeChecker.stopWaiting();
                                mAdvShowWaitTimeChecker.stopWaiting();
                                Adv currentAdv = getCurrentAdv();
                                if (currentAdv != null) {
                                    fireOnStartAdv(currentAdv, needToStartPaused);
                                }
                            }
                        }
                    }, needToStartPaused);

            mCurrentVideoAdvUrl = videoUrl.url;
            if (watcher != null) {
                // The watcher is told the starting offset so its position matches currentMs.
                watcher.handleSeek(currentMs);
            }
            result = true;
        }
        return result;
    }

    /**
     * Resets the JS error flag, marks the ad as loading and playing, starts both timers, and
     * creates a ticker. Then it opens the creative with a listener that turns player events into
     * pixels, reports, reloads and finishAdv calls.
     */
    private void playMraidAdv(final MraidPlayer mraidPlayer, final Adv adv, final boolean needToStartPaused) {
        L.l5(mraidPlayer, adv);
        L.dTag("MRAID", new Object[]{"Opening mraid adv"});

        final String mraidUrl = adv.mraidUrl;

        mIsReceivedJsError = false;
        mIsLoadingVideoUrl = true;
        mIsPlaying = true;
        mAdvWaitTimeChecker.startWaiting();
        mAdvShowWaitTimeChecker.startWaiting();
        // Each ticker report stores the playing time and closes the player once MRAID_ADV_TIMEOUT
        // is passed after a JS error.
        mMraidAdvTicker = new MraidAdvTicker(duration -> {
            mCurrentMraidAdvPlayingTime = duration;
            if ((duration > MRAID_ADV_TIMEOUT) && mIsReceivedJsError) {
                L.l1("Closing mraid adv by timeout");
                mIsLoadingVideoUrl = false;
                mraidPlayer.close();
            }
        });


        mraidPlayer.openMraid(adv, new MraidPlayer.MraidListener() {

            // Ensures that only the first failure callback for this opened ad sends a VAST error
            // pixel and triggers a reload.
            private final AtomicBoolean mIsErrorPixelsHandled = new AtomicBoolean(false);

            @Override
            public void onDurationReceived(long mraidDuration) {
                // Compares the player's own duration, not the value passed in, with adv.duration;
                // a gap of more than one second sends E_202.
                long performedDuration = (int) mraidPlayer.getDuration();
                if (performedDuration > 0 && Math.abs(performedDuration - adv.duration) > 1) {
                    VastError.E_202.sendToServer(adv);
                }
            }

            @Override
            public void onLoaded() {
                L.l6();
                mBufferingStartTime = System.currentTimeMillis();
                mIsLoadingVideoUrl = false;
                mAdvWaitTimeChecker.stopWaiting();
                mAdvShowWaitTimeChecker.stopWaiting();
                if (adv.advStatistics != null) {
                    adv.advStatistics.sendAdvStart(mType, adv);
                }
                adv.mraidLoaded = true;
                MraidAdvTicker ticker = mMraidAdvTicker;
                if (ticker != null) {
                    ticker.start();
                }
            }

            @Override
            public void onFinish(final boolean isClosedFromJs, final boolean needPlayNext) {
                L.l6();
                finishAdv(isClosedFromJs, needPlayNext);
            }

            @Override
            public void onCheckAdvTimeout() {
                L.l6();

                if (mIsErrorPixelsHandled.compareAndSet(false, true)) {
                    mIsPlaying = false;
                    VastError.E_402.sendToServer(adv);
                    tryReloadMad();
                }

            }

            @Override
            public void onFailedToCheckAdvUrl() {
                L.l6();

                if (mIsErrorPixelsHandled.compareAndSet(false, true)) {
                    VastError.E_401.sendToServer(adv);
                    tryReloadMad();
                }

                if (mAdvErrorListener != null) {
                    mAdvErrorListener.onAdvError(AdvProblemContext.AdvErrorType.MRAID_PLAY_ERROR,
                            ERROR_MESSAGE_FAILED_TO_CHECK_MRAID_URL, mraidUrl, 0, 0, null);
                }
                Assert.nonFatal(new Error("on_failed_to_check_adv_url " + mraidUrl));

                CustomEvent event = new CustomEvent("on_failed_to_check_adv_url");
                event.putCustomAttribute("mraid_url", mraidUrl);
                Answers.getInstance().logCustom(event);

                finishAdv(false, true);
            }

            @Override
            public void onFailedToReceiveAd(final String message) {
                L.l6(message);
                if (mIsErrorPixelsHandled.compareAndSet(false, true)) {
                    VastError.E_400.sendToServer(adv);
                    tryReloadMad();
                }

                if (mAdvErrorListener != null) {
                    mAdvErrorListener.onAdvError(AdvProblemContext.AdvErrorType.MRAID_PLAY_ERROR, message, mraidUrl, 0, 0, null);
                }
                Assert.nonFatal(new Error("on_failed_to_recieve_ad " + mraidUrl));

                CustomEvent eventAnswers = new CustomEvent("on_failed_to_recieve_ad");
                eventAnswers.putCustomAttribute("mraid_url", mraidUrl);
                eventAnswers.putCustomAttribute("message", message);
                Answers.getInstance().logCustom(eventAnswers);

                finishAdv(false, true);
            }

            @Override
            public void onPlayerError(final String event) {
                L.l6(event);
                mIsLoadingVideoUrl = false;
                mIsPlaying = false;

                if (mIsErrorPixelsHandled.compareAndSet(false, true)) {
                    VastError.E_405.sendToServer(adv);
                    tryReloadMad();
                }

                if (mAdvErrorListener != null) {
                    mAdvErrorListener.onAdvError(
                            AdvProblemContext.AdvErrorType.MRAID_PLAY_ERROR, event, mraidUrl, 0, 0, null);
                }
                Assert.nonFatal(new Error("on_player_error " + mraidUrl));

                CustomEvent eventAnswers = new CustomEvent("on_player_error");
                eventAnswers.putCustomAttribute("mraid_url", mraidUrl);
                eventAnswers.putCustomAttribute("event", event);
                Answers.getInstance().logCustom(eventAnswers);
            }

            @Override
            public void onResponseError(final String responseCode) {
                L.l6(responseCode);
                mIsLoadingVideoUrl = false;
                if (mIsErrorPixelsHandled.compareAndSet(false, true)) {
                    VastError.E_400.sendToServer(adv);
                    tryReloadMad();
                }

                if (mAdvErrorListener != null) {
                    mAdvErrorListener.onAdvError(
                            AdvProblemContext.AdvErrorType.MRAID_PLAY_ERROR,
                            ERROR_MESSAGE_SERVER_RETURN_ERROR + responseCode, mraidUrl, 0, 0, null);
                }
                Assert.nonFatal(new Error("on_response_error " + mraidUrl));

                CustomEvent eventAnswers = new CustomEvent("on_response_error");
                eventAnswers.putCustomAttribute("mraid_url", mraidUrl);
                eventAnswers.putCustomAttribute("response_code", responseCode);
                Answers.getInstance().logCustom(eventAnswers);
            }

            @Override
            public void onPause() {
                MraidAdvTicker ticker = mMraidAdvTicker;
                if (ticker != null) {
                    ticker.stop();
                }
            }

            @Override
            public void onResume() {
                MraidAdvTicker ticker = mMraidAdvTicker;
                if (ticker != null) {
                    ticker.start();
                }
            }

            @Override
            public void onJsError() {
                mraidPlayer.close();
                mIsLoadingVideoUrl = false;
                mIsReceivedJsError = true;
            }
        }, String.valueOf(adv.order_id), String.valueOf(adv.campaign_id), needToStartPaused);
    }

    /**
     * Subscribes to the event bus only on the change from inactive to active, so repeated calls do
     * not subscribe twice.
     */
    public void start() {
        L.l4(mIsWork.get());
        if (mIsWork.compareAndSet(false, true)) {
            EventBus bus = EventBus.getInst();
            if (bus != null) {
                bus.subscribe(this);
            }
        }
    }

    /**
     * Unsubscribes only on the change from active to inactive, mirroring start().
     */
    public void stop() {
        L.l4(mIsWork.get());
        if (mIsWork.compareAndSet(true, false)) {
            EventBus bus = EventBus.getInst();
            if (bus != null) {
                bus.unsubscribe(this);
            }
        }
    }

    //Сообщает об окончании блока
    private void fireOnFinishBlock() {
        if (mLastPlayedAdv != null) {
            saveLastAdvBlockTimeToDB(mLastPlayedAdv);
        }
        mAdvWaitTimeChecker.stopWaiting();
        mAdvShowWaitTimeChecker.stopWaiting();
        mIsLoadingVideoUrl = false;
        mPlaybackWatcher = null;
        mMediaPlayer = null;
        mIsPlaying = false;
        stop();
        final AdvBlockListener listener = mListener;
        L.l5(listener);
        if (listener != null) {
            listener.onFinishBlock(mType, this);
        }
    }

    /**
     * Проверка: идёт ли загрузка рекламных объектов при пустом списке рекламы.
     *
     * @return true - идёт загрузка и список рекламы пуст, иначе false.
     */
    public boolean isEmpty() {
        return mIsLoading && (mAdvList == null || ArrayUtils.isEmpty(mAdvList.advs));
    }

    /**
     * Loads ahead without playing; a later start or play request picks up the result.
     */
    public void loadAdv() {
        L.l4(this);
        loadAdv(false);
    }

    public void setMraidPlayer(MraidPlayer mraidPlayer) {
        L.l4(mraidPlayer);
        mMraidPlayer = mraidPlayer;
    }

    /**
     * The OR keeps a pending play request from an earlier call. Both timers restart, but the block
     * wait timer runs only when playback waits for the result. A request is sent only when none is
     * in flight.
     */
    private void loadAdv(final boolean playAfter) {
        L.l5(playAfter, mIsLoading);

        mPlayAfterLoad |= playAfter;
        mAdvWaitTimeChecker.reset();
        mAdvShowWaitTimeChecker.reset();
        if (mPlayAfterLoad) {
            mAdvWaitTimeChecker.startWaiting();
        }
        if (!mIsLoading) {
            mIsLoading = true;
            EventAdvLoad eventAdvLoad = new EventAdvLoad();
            eventAdvLoad.sender = this;
            eventAdvLoad.advBlockId = mAdvBlockId;
            eventAdvLoad.rpcContext = mRpcContext;
            eventAdvLoad.videoId = mVideoId;
            eventAdvLoad.type = mType;
            eventAdvLoad.pixelAudits = mVideoDescriptor.pixelAudits;
            eventAdvLoad.rpcAdvContextFactory = mRpcAdvContextFactory;
            eventAdvLoad.databaseFactory = mDatabaseFactory;
            eventAdvLoad.advErrorListener = mAdvErrorListener;
            eventAdvLoad.isMraidEnabled = MraidUtils.needMraid(mAppData.versionInfo, mRemoteDeviceController);
            eventAdvLoad.advTimeoutParams = getAdvTimeoutParams();
            eventAdvLoad.isRemote = hasRemoteConnectedDevice();
            // A trailer id of 0 or less is sent as null.
            eventAdvLoad.trailerId = mTrailerId > 0 ? String.valueOf(mTrailerId) : null;
            //обнуляем счетчик показанной рекламы
            eventAdvLoad.playedAdvCount = 0;
            EventBus bus = EventBus.getInst();
            if (bus != null) {
                bus.sendModelMessage(18400, eventAdvLoad);
            }
        }
    }

    @Override
    public void onBufferingUpdate(final int position, final int percent, final PlaybackSessionController.SessionStage stage, boolean progressEvent) {
        L.l5(percent, stage, progressEvent);

        if (progressEvent) {
            if (!mIsBufferingWatchStarted) {
                mAdvShowWaitTimeChecker.startWaiting();
                mIsBufferingWatchStarted = true;
            }

            if (mAdvShowWaitTimeChecker.isTimeout()) {
                mIsBufferingWatchStarted = false;
            }

            if (percent == 100) {
                mIsBufferingWatchStarted = false;
                mAdvShowWaitTimeChecker.stopWaiting();
            }
        }

        // kbs is size divided by buffering milliseconds. Example: 2,000,000 over 4000 ms gives
        // 500. A zero size, a zero duration or a result of 0 sends nothing.
        if (percent == 100 && mBufferingStartTime > 0 && mBufferingEndTime == 0) {
            mBufferingEndTime = System.currentTimeMillis();
            //считаем kbs
            if (mCurrentSize > 0) {
                int duration = (int) (mBufferingEndTime - mBufferingStartTime);
                if (duration > 0) {
                    int kbs = mCurrentSize / duration;
                    if (kbs > 0 && mStatistics != null) {
                        mStatistics.sendKbs(mRpcContext, kbs, hasRemoteConnectedDevice(), mRpcContext.contentid, null, -1);
                    }
                }
            }
        }
    }

    @Override
    public void onCompletion(final MediaPlayerProxy mp, final int videoContainer) {
        L.l4();
        finishAdv(true, true);
    }

    @Override
    public boolean onError(final MediaPlayerProxy mp, final int extra, final PlayerError e, final PlaybackProblems problems) {
        mIsPlaying = false;
        L.l4(e);
        L.ee("Error occurred while playing adv, play next add or finish block");
        L.ee("Error: ", e);
        mIsLoadingVideoUrl = false;
        if (e.Type == PlayerError.TYPE_TIMEOUT) {
            L.l5("timeout error, handled in timeout checker");
            return true;
        }
        Adv currentAdv = getCurrentAdv();
        if (e.Type == PlayerError.TYPE_HTTP_RESPONSE) {
            VastError.E_401.sendToServer(currentAdv);
        } else {
            VastError.E_405.sendToServer(currentAdv);
        }
        sendAdvError(AdvProblemContext.AdvErrorType.PLAYER_ERROR, e.getMessage());

        if (!NetworkUtils.isNetworkConnected(mContext)) {
            final PlaybackSessionController.MediaPlayerErrorListener errorListener = mMediaPlayerErrorListener;
            if (errorListener != null) {
                errorListener.onMediaPlayerError(e);
            }
        } else {
            tryReloadMad();
            playNext();
        }
        return true;
    }

    /**
     * Without a current ad, the report carries order and ad ids of 0 and a null chunk id.
     */
    private void sendAdvError(AdvProblemContext.AdvErrorType errorType, String errorMessage) {
        Adv adv = getCurrentAdv();
        int orderId = 0;
        int adId = 0;
        String chunkId = null;
        if (adv != null) {
            orderId = adv.order_id;
            adId = adv.id;
            chunkId = adv.adId;
        }
        if (mAdvErrorListener != null) {
            mAdvErrorListener.onAdvError(errorType, errorMessage, mCurrentVideoAdvUrl, orderId, adId, chunkId);
        }
    }

    @Override
    public void onSilentError(final PlayerError playerError) {
        mIsLoadingVideoUrl = false;
        mIsPlaying = false;
        Adv currentAdv = getCurrentAdv();

        if (playerError.Type == PlayerError.TYPE_HTTP_RESPONSE) {
            VastError.E_401.sendToServer(currentAdv);
        }

        tryReloadMad();
        playNext();
    }

    //перезагрузить рекламу, если mad не отключён
    private void tryReloadMad() {
        if ((mRpcContext != null) && !mRpcContext.versionInfo.parameters.disable_mad) {
            tryReloadAdv();
        }
    }

    /**
     * Requests a replacement only below the last allowed index. Example: with adv_count_in_block
     * 3, indexes 0 and 1 request one and index 2 does not.
     */
    private void tryReloadAdv() {
        int advCount = mAppData.versionInfo.adv_count_in_block;
        //индекс последнего допустимого ролика
        int playedCount = advCount - 1;
        if (getCurrentAdvIndex() < playedCount) {
            // Set before posting so that play defers in the meantime; the posted task clears it
            // again if the block stopped, and otherwise forces the load past this same flag.
            mIsLoading = true;
            mHandler.post(() -> {
                if (!mIsWork.get()) {
                    mIsLoading = false;
                    return;
                }
                loadNextAdv(true);
            });
        }
    }

    //Завершает воспроизведение ролика.
    private void finishAdv(final boolean closedFromJs, final boolean needPlayNext) {
        L.l5();
        synchronized (mLock) {
            mIsPlaying = false;
            mAdvWaitTimeChecker.stopWaiting();
            mAdvShowWaitTimeChecker.stopWaiting();
            final Adv advElement = getCurrentAdv();
            if (advElement != null) {
                if (mListener != null) {
                    mListener.onEndAdv(advElement, this);
                }
                if (mRpcContext != null && closedFromJs) {
                    advElement.advStatistics.onVideoCompletion(mType, advElement);
                    //сохраняем рекламу в базу
                    saveAdvToDB(advElement);
                    mLastPlayedAdv = advElement;
                }
            }
            // Destroying the ticker here stops its reports from closing the next ad's player.
            MraidAdvTicker ticker = mMraidAdvTicker;
            if (ticker != null) {
                ticker.destroy();
                mMraidAdvTicker = null;
            }
            mCurrentMraidAdvPlayingTime = 0;
            if (needPlayNext) {
                playNext();
            }
        }
    }

    /**
     * A close by the user ends the current ad without completion statistics or a database save: it
     * sends the close statistic, closes an MRAID creative and moves on.
     */
    public void onCompletionUser() {
        L.l4();
        synchronized (mLock) {
            mIsPlaying = false;
            if (mRpcContext != null) {
                final Adv adv = getCurrentAdv();
                if (adv != null) {
                    if (mListener != null) {
                        mListener.onEndAdv(adv, this);
                    }
                    if (adv.getType() == Adv.AdvType.MRAID) {
                        MraidPlayer mraidPlayer = mMraidPlayer;
                        if (mraidPlayer != null) {
                            mraidPlayer.close();
                        }
                    }
                    adv.advStatistics.onVideoClose(adv);
                }
            }
            playNext();
        }
    }

    @Override
    public boolean handleMessage(final Message msg) {
        switch (msg.what) {
            // The loader is stored at once, while the list and flags change only on the handler
            // thread. A null ad still marks loading as finished.
            case 18401:
                EventAdvLoad advLoadedEventAdv = (EventAdvLoad) msg.obj;
                if (advLoadedEventAdv.sender != this) {
                    break;
                }
                final Adv adv = advLoadedEventAdv.adv;
                L.l4("adv loaded msg", this, adv, mPlayAfterLoad, mIsWork.get());
                mAdvLoader = advLoadedEventAdv.advLoader;
                //переключаемся на поток обработчика
                mHandler.post(() -> {
                    if (adv != null) {
                        if (mReceivedAdv == null) {
                            mReceivedAdv = new ArrayList<>();
                        }
                        mReceivedAdv.add(adv);
                        updateAdvList();
                    }
                    mIsNextAdvLoaded = true;
                    mIsLoading = false;
                    mIsLoadFinished = true;
                    if (mIsWork.get() && mPlayAfterLoad) {
                        mPlayAfterLoad = false;
                        play(mTime);
                    }
                });

                break;
            // When offline and nothing is playing, the network error path runs and mIsLoading
            // stays set. Otherwise loading ends, and the block finishes only if playback was
            // waiting for this result.
            case 18402:

                final EventAdvLoad advErrorEventAdv = (EventAdvLoad) msg.obj;
                if (advErrorEventAdv.sender != this) {
                    break;
                }
                //переключаемся на поток обработчика
                mHandler.post(() -> {
                    mIsNextAdvLoaded = false;
                    L.l4("adv error msg", mType);
                    if (!NetworkUtils.isNetworkConnected(mContext) && !mIsPlaying) {
                        fireNetworkError();
                    } else {
                        mIsLoading = false;
                        mIsLoadFinished = true;
                        if (mPlayAfterLoad) {
                            fireOnFinishBlock();
                        }
                    }
                });

                break;
            // Prefetches the following ad only while the given ad is still current and the index
            // is below the cap; the request is not forced.
            case 18404:
                final Adv mustPlayAdv = (Adv) msg.obj;
                //переключаемся на поток обработчика
                mHandler.post(() -> {
                    int advCount = mAppData.versionInfo.adv_count_in_block;
                    int playedCount = advCount - 1;
                    if (getCurrentAdvIndex() < playedCount &&
                            getCurrentAdv() == mustPlayAdv) {
                        mIsNextAdvLoaded = false;
                        loadNextAdv(false);
                    }
                });


                break;

            // Keeps the pixels so that onAdvWaitTimeout can report E_3001 when there is no current
            // ad.
            case 18405:
                EventAdvLoad eventAdvErrorPixels = (EventAdvLoad) msg.obj;
                if (eventAdvErrorPixels.sender == this) {
                    mLastReceivedErrorPixels = eventAdvErrorPixels.errorPixels;
                }
                break;
        }
        return false;
    }

    /**
     * A forced request sends even while mIsLoading is set, which the reload path needs because it
     * sets that flag itself. Example at index 1: forced sends 1, a prefetch sends 2.
     */
    private void loadNextAdv(boolean force) {
        if (!mIsLoading || force) {
            mIsLoading = true;
            EventAdvLoad eventAdvLoad = new EventAdvLoad();
            eventAdvLoad.advLoader = mAdvLoader;
            eventAdvLoad.advErrorListener = mAdvErrorListener;
            if (force) {
                eventAdvLoad.playedAdvCount = mCurrentAdvIndex.get();
            } else {
                eventAdvLoad.playedAdvCount = mCurrentAdvIndex.get() + 1;
            }
            eventAdvLoad.sender = this;
            EventBus bus = EventBus.getInst();
            if (bus != null) {
                bus.sendModelMessage(18403, eventAdvLoad);
            }
        }
    }

    /**
     * The list is created on the first ad with this block's type; its array is then rebuilt from
     * all received ads, falling back to EMPTY_ADVS when the conversion gives null.
     */
    private void updateAdvList() {
        if (mAdvList == null) {
            mAdvList = new AdvList();
            mAdvList.blockType = mType;
        }
        final Adv[] advsTmp = ArrayUtils.toArray(mReceivedAdv);
        mAdvList.advs = advsTmp != null ? advsTmp : AdvList.EMPTY_ADVS;
    }

    /**
     * Without version info the default timeouts are used; the constructor reads this for both
     * checkers.
     */
    private AdvTimeoutParams getAdvTimeoutParams() {
        return mAppData.versionInfo != null ?
                AdvTimeoutParams.getFromVersionInfo(mAppData.versionInfo) : AdvTimeoutParams.DEFAULT;
    }

    private int getAdvWaitTime() {
        return getAdvTimeoutParams().adv_wait_time;
    }

    private int getAdvShowWaitTime() {
        return getAdvTimeoutParams().adv_show_wait_time;
    }

    public void setMediaPlayerErrorListener(final PlaybackSessionController.MediaPlayerErrorListener listener) {
        L.l4(listener);
        mMediaPlayerErrorListener = listener;
    }

    public void setPlaybackWatcher(final PlaybackWatcher watcher) {
        mPlaybackWatcher = watcher;
    }

    /**
     * Reports an interrupted load with E_3005, stops the timers, drops references and listeners,
     * and unsubscribes. It also clears the flags that canLoad checks, so a later load is allowed
     * again.
     */
    public void destroy() {
        //удалить все ресурсы, если вдруг блок уничтожился
        if (mIsLoadingVideoUrl) {
            Adv adv = getCurrentAdv();
            if (adv != null) {
                VastError.E_3005.sendToServer(adv);
            }
        } //там что-то грузится щас

        mAdvWaitTimeChecker.stopWaiting();
        mAdvShowWaitTimeChecker.stopWaiting();

        mPlaybackWatcher = null;
        mMediaPlayer = null;
        mMediaPlayerErrorListener = null;
        mAdvList = null;
        mReceivedAdv = null;

        mMraidPlayer = null;

        mStatistics = null;
        mIsWork.set(false);
        EventBus bus = EventBus.getInst();
        if (bus != null) {
            bus.unsubscribe(this);
        }

        mIsStarted = false;
        mIsLoading = false;
        mIsLoadFinished = false;
        mPlayAfterLoad = false;
        mIsLoadingVideoUrl = false;

        mListener = null;
        mAdvErrorListener = null;

        mAdvLoader = null;
        mContext = null;
    }

    /**
     * The site id is the subsite id with an "s" prefix; for example, 12 gives "s12".
     */
    private void saveAdvToDB(Adv adv) {
        if (adv != null) {
            IAdvDatabase database = mDatabaseFactory.create();
            String watchId = mRpcContext.watchid;
            String siteId = "s" + mRpcContext.actualSubsiteId;
            database.addAdv(adv, watchId, siteId);
        }
    }

    /**
     * Records the current time as the block end for this ad.
     */
    private void saveLastAdvBlockTimeToDB(Adv adv) {
        if (adv != null) {
            IAdvDatabase database = mDatabaseFactory.create();
            database.saveLastAdvBlockTime(adv, System.currentTimeMillis());
        }
    }

    /**
     * Returns -1 without an MRAID player; tick treats a negative value as "no MRAID position".
     */
    public long getCurrentMraidVpaidPosition() {
        final MraidPlayer mraidPlayer = mMraidPlayer;
        if (mraidPlayer != null) {
            return mraidPlayer.getCurrentPosition();
        }
        return -1;
    }

    /**
     * Returns -1 without an MRAID player; tick treats a value of 0 or less as "no MRAID duration".
     */
    public long getCurrentMraidVpaidDuration() {
        final MraidPlayer mraidPlayer = mMraidPlayer;
        if (mraidPlayer != null) {
            return mraidPlayer.getDuration();
        }
        return -1;
    }

    private boolean hasRemoteConnectedDevice() {
        return mRemoteDeviceController != null && mRemoteDeviceController.hasConnectedDevice();
    }

    @Override
    public String toString() {
        return "AdvBlock{" +
                "mType=" + mType +
                ", mCurrentAdvIndex=" + mCurrentAdvIndex +
                ", mIsWork=" + mIsWork +
                ", mIsPlaying=" + mIsPlaying +
                ", mIsStarted=" + mIsStarted +
                ", mIsLoading=" + mIsLoading +
                ", mIsLoadFinished=" + mIsLoadFinished +
                ", mPlayAfterLoad=" + mPlayAfterLoad +
                ", mCurrentSize=" + mCurrentSize +
                ", canPlay()=" + canPlay() +
                ", canPlayLoaded()=" + canPlayLoaded() +
                '}';
    }

    /**
     * onStartAdv comes from fireOnStartAdv, onEndAdv from finishAdv and onCompletionUser, and
     * onFinishBlock from fireOnFinishBlock.
     */
    public interface AdvBlockListener {
        void onStartAdv(AdvBlockType type, Adv adv, boolean nowPaused);

        void onEndAdv(final Adv adv, final AdvBlock sender);

        void onFinishBlock(final AdvBlockType type, final AdvBlock sender);
    }

    /**
     * Called once each time play starts a video or MRAID ad, to decide whether that ad opens
     * paused.
     */
    public interface NeedToStartPausedProvider {
        boolean consumeNeedToStartPaused();
    }
}
