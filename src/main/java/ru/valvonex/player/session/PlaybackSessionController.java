/*
 * Runs one viewing session of a video: it drives the shared media adapter through optional ad
 * blocks (preroll, midrolls, pauserolls, postroll) and the main content, follows the content
 * position and the real watched time, retries failed playback and sends statistics. Public calls
 * and player callbacks are moved onto a private HandlerThread through enque, so all session state
 * changes in one thread. Each player callback goes through a freshly created adapter that compares
 * itself with the current field, so events from adapters replaced by initListeners or cleared by
 * deInitListeners are dropped. The controller counts as destroyed while no ControllerListener is
 * set, and startInner does nothing without a PlaybackWatcher, so both must be set before any start
 * call. onTick drives ad loading, ad switching, buffering timing and stopwatch correction, and
 * destroy ends the session by quitting both threads.
 */
package ru.valvonex.player.session;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;

import java.util.Arrays;

import ru.valvonex.adv.RpcAdvContextFactory;
import ru.valvonex.adv.VastError;
import ru.valvonex.logging.DeviceParametersLogger;
import ru.valvonex.logging.L;
import ru.valvonex.mapping.Jsoner;
import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.adv.Adv;
import ru.valvonex.models.adv.AdvBlockType;
import ru.valvonex.models.adv.AdvList;
import ru.valvonex.models.adv.AdvProblemContext;
import ru.valvonex.models.content.DescriptorLocalization;
import ru.valvonex.models.content.Image;
import ru.valvonex.models.content.Subtitle;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.content.VideoDescriptor;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.files.VideoUrl;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.models.user.ICurrentUserProvider;
import ru.valvonex.models.vigo.VigoQuality;
import ru.valvonex.modelutils.UrlSchemeHelper;
import ru.valvonex.player.R;
import ru.valvonex.player.adapter.MediaAdapterController;
import ru.valvonex.player.adapter.MediaPlayerProxy;
import ru.valvonex.player.adv.AdvBlock;
import ru.valvonex.player.adv.MraidPlayer;
import ru.valvonex.player.cast.RemoteDeviceController;
import ru.valvonex.player.error.ExceptionPlayerError;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.player.error.UrlBindError;
import ru.valvonex.player.flow.PlaybackProblemsListener;
import ru.valvonex.player.flow.PlayerSplashController;
import ru.valvonex.player.model.AppData;
import ru.valvonex.player.model.PlaybackProblems;
import ru.valvonex.player.settings.ContentSettingsController;
import ru.valvonex.player.statistics.tns.TnsVideoStatisticsImpl;
import ru.valvonex.player.timedtext.TimedTextController;
import ru.valvonex.player.vigo.VigoManager;
import ru.valvonex.player.vigo.VigoPlaybackSession;
import ru.valvonex.statistics.TnsVideoStatistics;
import ru.valvonex.statistics.VideoStatistics;
import ru.valvonex.tools.NamedThreadFactory;
import ru.valvonex.tools.StopWatch;
import ru.valvonex.tools.Ticker;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.ExceptionsUtils;
import ru.valvonex.utils.FilesUtils;
import ru.valvonex.utils.NetworkUtils;
import ru.valvonex.utils.ReflectUtils;
import ru.valvonex.utils.ThreadUtils;
import ru.valvonex.utils.UrlSchemeUtils;

/**
 * The overridden callbacks can arrive on any thread; each one only captures its arguments and
 * hands the real work to the controller thread through enque.
 */
public class PlaybackSessionController implements AdvBlock.AdvBlockListener, AdvProblemContext.AdvErrorListener,
        PlaybackInfoProvider.OnPlaybackStateChangedListener, Ticker.OnTickListener,
        MediaAdapterController.OnLoadListener, PlayerSplashController.OnSplashListener {
    /**
     * In milliseconds. contentStageTick clears the retry counter and the last error time once this
     * much wall time has passed since the last playback error.
     */
    private final static long TIME_TO_FORGET_ERROR = 60 * 1000;
    /**
     * Used by setContentPosition: the error state is cleared on the seventh consecutive one-second
     * step after an error, because the counter is checked against this value before it is
     * incremented.
     */
    private final static long TICKS_TO_FORGET_ERROR = 5;
    /**
     * A content position within this many seconds of the duration counts as finished, for example
     * 3596 of 3600 seconds. Seeks that land past duration minus this value end the session at
     * once.
     */
    private final static int SECONDS_TILL_FINISH = 5;
    /**
     * Buffering limit in milliseconds for local files, chosen by getBufferingTimeout. Local
     * playback should never wait for the network, so it gives up much sooner than streaming.
     */
    private static final int BUFFERING_TIMEOUT_OFFLINE = 5 * 1000;
    /**
     * Прервать с ошибкой если за минуту не произошла ни загрузка, ни просмотр
     */
    private static final int BUFFERING_TIMEOUT = 60 * 1000;

    /**
     * Ad blocks are asked to load this many seconds before their start second. For a midroll at
     * 600 s, loadAdv requests it on ticks 591 to 599 and starts it on tick 600.
     */
    private static final int TIME_DELAY_TO_REQUEST_ADV_SEC = 10;
    /**
     * Keyed by SessionStage ordinal. cancelAdvs uses it to find which block type to finish for the
     * current ad stage; the postroll stage maps to POSTROLL_PAUSE, so finishBlockInner resumes
     * content instead of ending the watch.
     */
    private final static SparseArray<AdvBlockType> STAGE_TO_BLOCK_TYPE_MAP = new SparseArray<AdvBlockType>() {
        {
            put(SessionStage.PREROLL.ordinal(), AdvBlockType.PREROLL);
            put(SessionStage.MIDROLL.ordinal(), AdvBlockType.MIDROLL);
            put(SessionStage.PAUSEROLL.ordinal(), AdvBlockType.PAUSEROLL);
            put(SessionStage.POSTROLL.ordinal(), AdvBlockType.POSTROLL_PAUSE);
        }
    };
    /**
     * Keyed by AdvBlockType ordinal. Both postroll types lead to the POSTROLL stage; a block type
     * missing from the map returns null, which onStartAdv handles by keeping the current stage.
     */
    private final static SparseArray<SessionStage> BLOCK_TYPE_TO_STAGE_MAP = new SparseArray<SessionStage>() {
        {
            put(AdvBlockType.PREROLL.ordinal(), SessionStage.PREROLL);
            put(AdvBlockType.MIDROLL.ordinal(), SessionStage.MIDROLL);
            put(AdvBlockType.PAUSEROLL.ordinal(), SessionStage.PAUSEROLL);
            put(AdvBlockType.POSTROLL_PAUSE.ordinal(), SessionStage.POSTROLL);  // Если пауза между роликом и построллом
            put(AdvBlockType.POSTROLL.ordinal(), SessionStage.POSTROLL);        // Если ролик и построролл без паузы
        }
    };
    /**
     * Receives every loading, buffering, watch, error and ad statistic of the session; destroy
     * flushes its queued events as its last statistics step.
     */
    private final VideoStatistics mStatistics;
    private final RpcContext mRpcContext;
    private final Context mContext;
    private final AppData mAppData;
    private final ContentSettingsController mContentSettingsController;
    private final MediaAdapterController mMediaPlayer;
    private final TimedTextController mTimedTextController;
    private final RemoteDeviceController mRemoteDeviceController;
    private final ICurrentUserProvider mCurrentUserProvider;
    /**
     * Gives midroll seconds, watched-out marks and localizations by id; getCurrentLocalization may
     * write a duration into one of its localizations.
     */
    private final VideoDescriptor mVideoDescriptor;
    private final Video mVideo;
    private final String mTitle;
    private final String mPosterUrl;
    private final String mThumbUrl;
    private final TnsVideoStatistics mTnsStatistics;
    private final String mAdditionalDataType;
    private final int mTrailerId;
    private final int mBroadcastId;
    /**
     * Asked on playback errors while the device reports a network, to learn whether the connection
     * really works before the error listener is told.
     */
    private volatile ConnectionChecker mConnectionChecker = null;
    /**
     * Ad blocks exist only when the constructor got withAdvs; cancelAdvs sets all of them to null,
     * and every use checks for null.
     */
    private volatile AdvBlock mPreroll;
    private volatile AdvBlock[] mMidrolls;
    private volatile AdvBlock[] mPauserolls;
    private volatile AdvBlock mPostroll;
    /**
     * Starts as NONE, which is neither an ad stage nor the content stage, so ticks do no content
     * or ad work until the first setStage.
     */
    private volatile SessionStage mSessionStage = SessionStage.NONE;
    /**
     * Derived by setStage from the ad passed in: NONE when there is no ad, null only before the
     * first setStage. isPreparing and isMraid read it.
     */
    private volatile Adv.AdvType mAdvType = null;
    /**
     * Приостановлено ли воспроизведение пользователем или activity
     */
    private volatile boolean mIsPaused = false;
    /**
     * Пользователь нажал паузу при проигрывании ролика
     */
    private volatile boolean mIsUserPaused = false;
    /**
     * Play token. It is incremented before each new content play and passed to mMediaPlayer.play;
     * callbacks carry it back as forToken, and isVigoAvailable ignores events whose token no
     * longer matches.
     */
    private volatile int mToken = 0;
    /**
     * Приложение свернуто
     */
    private boolean mIsSuspended = false;
    /**
     * Content position in seconds. setContentPosition updates it and notifies the position
     * listener; playInner sets it directly when a new play starts.
     */
    private volatile int mCurrentPlayingSec = 0;
    /**
     * Last position reached by an exact one-second step, in seconds. onStartSeeking uses it in
     * place of a from-position that differs from it by more than 3 s, and a seek resets it to the
     * target.
     */
    private volatile int mContentPositionBeforeSeek = 0;
    /**
     * While true, the preroll may play even when the start position is not zero, and
     * playContentInner notifies the listener that content starts; it is cleared once content or an
     * ad block starts.
     */
    private volatile boolean mContinueWatch = false;
    /**
     * текущий блок видео рекламы
     */
    private AdvBlock mCurrentAdvBlock = null;
    /**
     * Тип текущего блока
     */
    private AdvBlockType mCurrentAdvBlockType = null;
    /**
     * Index of the next pauseroll to play; it advances only when a pauseroll is played or found
     * empty.
     */
    private volatile int mCurrentPauseroll = 0;
    // Время, потраченное на буферизацию с последнего сброса, для таймаута буферизации
    private long mBufferingTime = 0;
    /**
     * Wall time of the previous buffering tick; 0 means buffering counting has not started, so the
     * first buffering tick adds nothing.
     */
    private long mLastBufferingMs = 0;
    // Расчет реально потраченного на буферизацию времени
    private volatile long mStartBufferingTime = -1;
    /**
     * Set when a content buffering end is seen; -1 means consumeBufferingTime measures up to the
     * current time instead.
     */
    private volatile long mEndBufferingTime = -1;
    /**
     * Состояние ожидания запуска видео после загрузки
     */
    private volatile boolean mWaitingForStart = false;
    /**
     * Состояние ожидания дозагрузки нового отрезка после сика
     */
    private volatile boolean mWaitingForSeek = false;
    /**
     * Просмотр фильма завершен
     */
    private volatile boolean mIsFinished = false;
    /**
     * Показывался ли эндскрин
     */
    private volatile boolean mIsShowedEndscreen = false;
    /**
     * Counts content time actually watched. It is paused during ads, seeks, buffering and pauses,
     * and corrected so that elapsed time matches position minus mSeekPositionDelta minus
     * mStartPositionDelta.
     */
    private final StopWatch mStopWatch = new StopWatch();
    /**
     * Thread that runs every enque task; destroy quits it and sets this field and mHandler to
     * null, after which enque drops new work.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    /**
     * Shared by every ad block built in the constructor; destroy quits it together with the main
     * thread.
     */
    private HandlerThread mAdvWaitHandlerThread;
    /**
     * Created lazily per prepare, replaced on every onStartPreparing and stopped whenever an event
     * arrives with a stale token or for remote playback.
     */
    private volatile VigoPlaybackSession mVigoPlaybackSession = null;
    private volatile MediaPlayerProxy.PlaybackListener mPlaybackListener = null;
    private volatile ControllerListener mControllerListener = null;
    private volatile OnPlaybackStartedListener mOnPlaybackStartedListener = null;
    private volatile OnPlayStateChangedListener mOnPlayStateChangedListener = null;
    private volatile ReloadErrorListener mReloadErrorListener = null;
    private volatile MediaPlayerErrorListener mMediaPlayerErrorListener = null;
    private volatile PlaybackProblemsListener mPlaybackProblemsListener = null;
    private volatile OfflineFileBadFormatErrorListener mOfflineFileBadFormatListener = null;
    /**
     * Required by startInner; it is told about buffering, pauses, resumes and start positions, and
     * the ad blocks receive the same instance.
     */
    private volatile PlaybackWatcher mPlaybackWatcher = null;
    private volatile OnSingleEndBufferingListener mOnSingleEndBufferingListener = null;
    private volatile ContentPositionListener mContentPositionListener = null;
    // адаптеры для разруливания многопоточности
    private volatile VideoWaitTimer.OnVideoWaitListener mOnVideoWaitListener;
    private volatile MediaAdapterController.OnPauseCommandListener mOnPauseCommandListener;
    private volatile MediaAdapterController.OnResumeCommandListener mOnResumeCommandListener;
    private volatile MediaAdapterController.OnStartSeekingListener mOnStartSeekingListener;
    private volatile MediaPlayerProxy.OnStartPreparingListener mOnStartPreparingListener;
    private volatile MediaPlayerProxy.OnPreparedListener mOnPreparedListener;
    private volatile MediaPlayerProxy.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private volatile MediaPlayerProxy.OnCompletionListener mOnCompletionListener;
    private volatile MediaPlayerProxy.OnErrorListener mOnErrorListener;
    private volatile MediaPlayerProxy.BufferingListener mBufferingListener;
    private volatile MediaPlayerProxy.PlaybackListener mProxyPlaybackListener;
    private volatile MediaPlayerProxy.SeekListener mSeekListener;
    private volatile MediaPlayerProxy.OnVideoSizeUpdateListener mOnVideoSizeUpdateListener;
    private volatile OnAdvStartListener mOnAdvStartListener;
    private volatile OnAdvErrorListener mOnAdvErrorListener;
    private volatile OnAdvEndedListener mOnAdvEndedListener;
    /**
     * Время последней ошибки
     */
    private long mLastErrorTime = -1;
    /**
     * Число тиков без ошибок после последней ошибки
     */
    private long mNoErrorTicks = 0;
    /**
     * Число неудачных попыток запуска проигрывания
     */
    private volatile int mPlayAttemptCount;
    /**
     * Получили ли OnCompletion до завершения
     */
    private volatile boolean mIsPlaybackCompletedBeforeEnd = false;
    /**
     * Было ли воспроизведение на паузе до сворачивания
     */
    private boolean mWasPausedBeforeSuspend = false;
    /**
     * Позиция остановки воспроизведения в мс
     */
    private int mPositionStopped = -1;
    /**
     * Поправка позиции, возникающая после старта проигрывания
     */
    private int mStartPositionDelta = 0;
    /**
     * Позиция, на которой началось ожидание буферизации.
     */
    private long mPositionOnStartBuffering = -1;
    /**
     * Set by pauseInner when a buffering interval is still open; onTick then treats the next
     * forward movement as the end of that buffering.
     */
    private boolean mWasPausedWhileBuffering;
    /**
     * One-shot flag read and cleared by consumeNeedToStartPaused, so whichever starts first, an ad
     * block or playInner, starts paused and later starts are not affected.
     */
    private boolean mNeedToStartPaused = false;

    /**
     * Current content source; kept across ad blocks and retries so content can be replayed without
     * the caller passing it again.
     */
    private MediaFile mMediaFile;
    private VideoUrl mVideoUrl;
    private Subtitle mSubtitlesFile;
    /**
     * Second where credits begin; 0 means unknown. It sets when the postroll loads and when the
     * end screen appears.
     */
    private int mCreditsBeginTime;
    /**
     * Content duration in milliseconds as reported by the player on normal progress ticks; 0 until
     * the first such tick.
     */
    private int mDuration;

    /**
     * Поправка позиции, возникающая после seek. Аккумулируется в onSeek
     */
    private int mSeekPositionDelta = 0;
    /**
     * Позиция последнего сика в секундах
     */
    private int mStartSeekToTime;

    /**
     * Builds ad blocks up front: one preroll, one midroll per midroll second in the descriptor and
     * one postroll, the last two only for non-trailers. No playback starts here; a start method
     * must follow.
     */
    public PlaybackSessionController(Context context,
                                     AppData appData,
                                     ContentSettingsController contentSettingsController,
                                     MediaAdapterController mediaPlayer,
                                     TimedTextController timedTextController,
                                     RemoteDeviceController remoteDeviceController,
                                     ICurrentUserProvider currentUserProvider,
                                     VideoDescriptor videoDescriptor,
                                     Video video,
                                     RpcContext rpcContext,
                                     VideoStatistics videoStatistics,
                                     int startTime,
                                     boolean continueWatch,
                                     boolean withAdvs,
                                     RpcAdvContextFactory advContextFactory,
                                     IAdvDatabase.Factory advDatabaseFactory,
                                     int trailerId,
                                     int broadcastId,
                                     String additionalDataType,
                                     TnsVideoStatisticsImpl tnsVideoStatistics,
                                     int creditsBeginTime) {
        L.l2(appData, videoDescriptor, video, startTime, continueWatch, withAdvs);
        // The chain of asserts documents that appData, its versionInfo and PlayerSettings are
        // required, since ad blocks and getMaxAdvCount read them.
        Assert.assertNotNull(appData);
        Assert.assertNotNull(appData.versionInfo);
        Assert.assertNotNull(appData.versionInfo.PlayerSettings);

        mContext = context;
        mAppData = appData;
        mContentSettingsController = contentSettingsController;
        mMediaPlayer = mediaPlayer;
        mTimedTextController = timedTextController;
        mRemoteDeviceController = remoteDeviceController;
        mCurrentUserProvider = currentUserProvider;
        mVideoDescriptor = videoDescriptor;
        mCreditsBeginTime = creditsBeginTime;
        mVideo = video;
        mRpcContext = rpcContext;
        // The RPC session must be present and non-empty; a null context also fails later, since
        // its watchid is read below.
        if (mRpcContext != null) {
            Assert.assertFalse("session must not be empty", TextUtils.isEmpty(mRpcContext.session));
        } else {
            Assert.fail("rpc context must be not null");
        }
        mStatistics = videoStatistics;
        // The title, poster and thumb are read from mVideo here, so video must not be null even
        // though a null check follows.
        mTitle = createTitleText(mVideo);
        mPosterUrl = mVideo.getPosterUrl(null);
        mThumbUrl = mVideo.getThumbUrl(null);
        mTnsStatistics = tnsVideoStatistics;
        mAdditionalDataType = additionalDataType;
        if (video != null) {
            DeviceParametersLogger.INSTANCE.setLastContentId(String.valueOf(video.id));
        }
        DeviceParametersLogger.INSTANCE.setWatchId(String.valueOf(rpcContext.watchid));

        // The thread takes the class name; every enque task runs on it.
        final String handlerThreadName = getClass().getName();
        mHandlerThread = new NamedThreadFactory(handlerThreadName).newHandlerThread();
        mHandlerThread.start();
        // Handler bound to that thread's looper; enque posts through it and compares thread ids
        // with mHandlerThread.
        mHandler = new Handler(mHandlerThread.getLooper());

        final String advHandlerThreadName = "adv_show_wait";
        mAdvWaitHandlerThread = new NamedThreadFactory(advHandlerThreadName).newHandlerThread();
        mAdvWaitHandlerThread.start();

        mTrailerId = trailerId;
        mBroadcastId = broadcastId;
        if (withAdvs) {
            final String castAdvTitle = mContext.getString(R.string.cast_adv_title);

            // One lock object is shared by every ad block of this session.
            final Object advLock = new Object();
            mPreroll = new AdvBlock(mHandler, mContext, mAppData, advLock, mContentSettingsController, mRemoteDeviceController,
                    mCurrentUserProvider, mMediaPlayer, mVideoDescriptor, mVideo.id, mTrailerId, AdvBlockType.PREROLL,
                    mRpcContext, mStatistics, advContextFactory, advDatabaseFactory,
                    this, castAdvTitle, mPosterUrl, mThumbUrl, mAdvWaitHandlerThread);

            // Мидроллов не показываем во время трейлера
            if (mVideoDescriptor.midroll != null && !isTrailer()) {
                // Midroll blocks are kept index-aligned with mVideoDescriptor.midroll;
                // contentStageTick pairs them only while both arrays have the same length.
                mMidrolls = new AdvBlock[mVideoDescriptor.midroll.length];
                for (int i = 0; i < mVideoDescriptor.midroll.length; i++) {
                    mMidrolls[i] = new AdvBlock(mHandler, mContext, mAppData, advLock, mContentSettingsController, mRemoteDeviceController,
                            mCurrentUserProvider, mMediaPlayer, mVideoDescriptor, mVideo.id, mTrailerId, AdvBlockType.MIDROLL,
                            mRpcContext, mStatistics, advContextFactory, advDatabaseFactory,
                            this, castAdvTitle, mPosterUrl, mThumbUrl, mAdvWaitHandlerThread);
                }
            }

            // Построллов не показываем во время трейлера
            if (!isTrailer()) {
                mPostroll = new AdvBlock(mHandler, mContext, mAppData, advLock, mContentSettingsController, mRemoteDeviceController,
                        mCurrentUserProvider, mMediaPlayer, mVideoDescriptor, mVideo.id, mTrailerId, AdvBlockType.POSTROLL,
                        mRpcContext, mStatistics, advContextFactory, advDatabaseFactory,
                        this, castAdvTitle, mPosterUrl, mThumbUrl, mAdvWaitHandlerThread);
            }
        }
        L.dTag("Back", "Start time: ", startTime);
        // Both position fields start at startTime, so the first tick one second later counts as
        // normal progress in setContentPosition.
        mCurrentPlayingSec = startTime;
        mContentPositionBeforeSeek = startTime;
        mContinueWatch = continueWatch;
        mCurrentPauseroll = 0;
    }

    public void setConnectionChecker(ConnectionChecker connectionChecker) {
        mConnectionChecker = connectionChecker;
    }

    /**
     * Example: a compilation episode with season 2 and an empty season title gives the compilation
     * title with season 2 and the episode; a virtual season or season -1 uses the serial format
     * with only the episode; other videos use their own title.
     */
    private String createTitleText(Video video) {
        if (video.isVideoFromCompilation()) {
            if ((video.getSeason() != -1) && (!video.isVirtualSeason)) {
                return TextUtils.isEmpty(video.getSeasonTitle())
                        ? mContext.getString(R.string.cast_receiver_compilation_title, video.getCompilationTitle(), video.getSeason(), video.getEpisode())
                        : mContext.getString(R.string.cast_receiver_compilation_custom_title, video.getCompilationTitle(), video.getSeasonTitle(), video.getEpisode());
            }
            return mContext.getString(R.string.cast_receiver_serial_title, video.getCompilationTitle(), video.getEpisode());
        }
        return video.getTitle();
    }

    /**
     * Вызывается перед тем, как забросить контроллер и все что с ним связано. Нужен чтобы убрать тяжеловесные сцепленные объекты
     */
    public void destroy() {
        L.l2();
        enque(() -> {
            final HandlerThread handlerThread = mHandlerThread;
            mHandlerThread = null;
            mHandler = null;
            if (handlerThread != null) {
                handlerThread.quit();
            }

            final HandlerThread advWaitHandlerThread = mAdvWaitHandlerThread;
            mAdvWaitHandlerThread = null;
            if (advWaitHandlerThread != null) {
                advWaitHandlerThread.quit();
            }

            setMraidPlayer(null);
            mControllerListener = null;
            mOnAdvEndedListener = null;
            mOnAdvErrorListener = null;
            mReloadErrorListener = null;
            mPlaybackListener = null;
            mMediaPlayerErrorListener = null;
            mPlaybackProblemsListener = null;
            mOnPlaybackStartedListener = null;
            mContentPositionListener = null;
            mOnPlayStateChangedListener = null;
            final PlaybackWatcher playbackWatcher = mPlaybackWatcher;
            mPlaybackWatcher = null;
            if (playbackWatcher != null) {
                playbackWatcher.stop();
            }
            // Clears the adapter fields, so callbacks still coming from the media adapter find a
            // mismatch and do nothing.
            deInitListeners();

            // Ad blocks are stopped before their error listeners are cleared and before they are
            // destroyed.
            stopAdvs();
            if (mPreroll != null) mPreroll.setMediaPlayerErrorListener(null);
            if (mPostroll != null) mPostroll.setMediaPlayerErrorListener(null);
            if (mMidrolls != null && mMidrolls.length > 0) {
                for (int i = 0; i < mMidrolls.length; i++) {
                    mMidrolls[i].setMediaPlayerErrorListener(null);
                }
            }
            destroyAdvs();

            // Queued statistics are flushed so events gathered during the session are sent before
            // the controller is dropped.
            if (mStatistics != null) {
                mStatistics.sendEnquedEvents();
            } else {
                Assert.fail("something goes very wrong: statistics is null " + mStatistics);
            }
            // Any Vigo session is stopped without a position.
            stopVigoPlaybackSession();
        });
    }

    private void deInitListeners() {
        mOnVideoWaitListener = null;
        mOnPauseCommandListener = null;
        mOnResumeCommandListener = null;
        mOnStartSeekingListener = null;
        mOnStartPreparingListener = null;
        mOnPreparedListener = null;
        mOnBufferingUpdateListener = null;
        mOnCompletionListener = null;
        mOnErrorListener = null;
        mBufferingListener = null;
        mSeekListener = null;
        mConnectionChecker = null;
    }

    /**
     * Кладет runnable в очередь на работу, а если вызван с потока контроллера, исполняет сразу.
     * Потоки меньше завязываются на синхронизацию
     *
     * @param runnable то что надо исполнить на потоке контроллера
     */
    public void enque(Runnable runnable) {
        final Handler handler = mHandler;
        final HandlerThread handlerThread = mHandlerThread;
        if (handler != null && handlerThread != null) {
            if (Thread.currentThread().getId() == handlerThread.getThreadId()) {
                Assert.safelyRunTask(runnable);
            } else {
                handler.post(() -> {
                    if (!isDestroyed())
                        Assert.safelyRunTask(runnable);
                });
            }
        }
    }

    /**
     * Запускает runnable на нашем потоке.
     * Меряет, сколько он работал, и если больше 1000 мс, логирует это со стеком на медленном потоке.
     *
     * @param runnable    то что надо исполнить
     * @param runWhenSlow исключение, стек которого попадает в лог при медленной работе
     */
    private void runTimed(Runnable runnable, Exception runWhenSlow) {
        if (!isDestroyed()) {
            final long start = System.currentTimeMillis();
            runnable.run();
            final long stop = System.currentTimeMillis();
            final long elapsed = stop - start;
            if (elapsed > 1000) {
                ThreadUtils.runOnSlowWorker(() -> {
                    String strace = ExceptionsUtils.getStackTrace(runWhenSlow) + "  very slow! " + elapsed;
                    L.l4("iviplayer", strace);
                    Assert.nonFatal("very slow, consider optimization, " + strace);
                });
            }
        }
    }

    /**
     * Устанавливается время проигрываемой сек. mContentPositionBeforeSeek нужен при перепроигрывании
     *
     * @param currentPlayingSec текущее время воспроизведения
     */
    private void setContentPosition(int currentPlayingSec) {
        if (mCurrentPlayingSec != currentPlayingSec) {
            // позицию до сика сохраняем только при шаге +1 сек
            L.l8("save curr", currentPlayingSec);
            if (currentPlayingSec == (mCurrentPlayingSec + 1)) {
                L.l8("save content position before seek: ", currentPlayingSec);
                mContentPositionBeforeSeek = currentPlayingSec;
                // Checked before the counter is incremented, so six error-free steps are not
                // enough; the seventh clears the retry count and the error time.
                if (mLastErrorTime != -1 && mNoErrorTicks > TICKS_TO_FORGET_ERROR) { // забываем об ошибках, если после последней прошло больше TICKS_TO_FORGET_ERROR тиков без ошибок
                    mPlayAttemptCount = 0;
                    mLastErrorTime = -1;
                }
                mNoErrorTicks++;
            } else {
                L.l5("***warning*** dont save position: ", currentPlayingSec, mCurrentPlayingSec, mContentPositionBeforeSeek);
                mNoErrorTicks = 0;
            }

            mCurrentPlayingSec = currentPlayingSec;
            final ContentPositionListener contentPositionListener = mContentPositionListener;
            if (contentPositionListener != null) {
                contentPositionListener.onNewPositionSec(mCurrentPlayingSec);
            }
        }
    }

    /**
     * A positive trailer id marks trailer playback, which gets no midrolls or postroll, no ad
     * ticks and no Vigo session, and plays under the trailer id.
     */
    public boolean isTrailer() {
        return mTrailerId > 0;
    }

    /**
     * Runs on the caller's thread, not through enque, and reaches only the blocks that exist at
     * that moment.
     */
    public void setMraidPlayer(MraidPlayer mp) {
        L.l2(mp);
        if (mPreroll != null) mPreroll.setMraidPlayer(mp);
        if (mMidrolls != null) setMraidPlayer(mp, mMidrolls);
        if (mPauserolls != null) setMraidPlayer(mp, mPauserolls);
        if (mPostroll != null) mPostroll.setMraidPlayer(mp);
    }

    /**
     * The controller counts as destroyed both after destroy and before setControllerListener is
     * first called, so posted tasks, setStage and runTimed do nothing until a listener is set.
     */
    private boolean isDestroyed() {
        return mControllerListener == null;
    }

    /**
     * Подписаться на события контроллера проигрывания (паузы, перехват нажатий, прочее, что не попадает в более узкие категории).
     *
     * @param controllerListener слушатель событий контроллера проигрывания
     */
    public void setControllerListener(ControllerListener controllerListener) {
        L.l2(controllerListener);
        mControllerListener = controllerListener;
    }

    /**
     * Подписаться на события проигрывания (паузы, запуск).
     *
     * @param playbackListener слушатель событий проигрывания
     */
    public void setPlaybackListener(MediaPlayerProxy.PlaybackListener playbackListener) {
        L.l2(playbackListener);
        mPlaybackListener = playbackListener;
    }

    /**
     * Подписаться на запуск проигрывания
     *
     * @param onPlaybackStartedListener слушатель событий проигрывания
     */
    public void setOnPlaybackStartedListener(OnPlaybackStartedListener onPlaybackStartedListener) {
        L.l2(onPlaybackStartedListener);
        mOnPlaybackStartedListener = onPlaybackStartedListener;
    }

    public void setContentPositionListener(ContentPositionListener contentPositionListener) {
        L.l2(contentPositionListener);
        mContentPositionListener = contentPositionListener;
    }

    /**
     * Подписаться на события переключения состояния между Пауза и Воспроизведение
     *
     * @param onPlayStateChangedListener слушатель событий проигрывания
     */
    public void setOnPlayStateChangedListener(OnPlayStateChangedListener onPlayStateChangedListener) {
        L.l2(onPlayStateChangedListener);
        mOnPlayStateChangedListener = onPlayStateChangedListener;
    }

    /**
     * Подписаться на событие окончания буфферизации
     *
     * @param onSingleEndBufferingListener слушатель событий окончания буфферизации
     */
    public void setOnSingleEndBufferingListener(OnSingleEndBufferingListener onSingleEndBufferingListener) {
        L.l2(onSingleEndBufferingListener);
        mOnSingleEndBufferingListener = onSingleEndBufferingListener;
    }

    public void setPlaybackProblemsListener(PlaybackProblemsListener playbackProblemsListener) {
        mPlaybackProblemsListener = playbackProblemsListener;
    }

    /**
     * Подписка на ошибки при проигрывании, в том числе в рекламных блоках
     *
     * @param mediaPlayerErrorListener обработчик ошибок
     */
    public void setMediaPlayerErrorListener(MediaPlayerErrorListener mediaPlayerErrorListener) {
        L.l2(mediaPlayerErrorListener);
        mMediaPlayerErrorListener = mediaPlayerErrorListener;

        if (mPreroll != null) mPreroll.setMediaPlayerErrorListener(mediaPlayerErrorListener);
        if (mPostroll != null) mPostroll.setMediaPlayerErrorListener(mediaPlayerErrorListener);
        if (mMidrolls != null && mMidrolls.length > 0) {
            for (AdvBlock mMidroll : mMidrolls) {
                mMidroll.setMediaPlayerErrorListener(mediaPlayerErrorListener);
            }
        }

    }

    /**
     * Подписка на специальную ошибку при проигрывании, то есть что с файлом что-то не то. Чтобы отличать от обычных ошибок при оффлайне.
     *
     * @param offlineFileBadFormatListener обработчик ошибок
     */
    public void setOfflineFileBadFormatListener(OfflineFileBadFormatErrorListener offlineFileBadFormatListener) {
        L.l2(offlineFileBadFormatListener);
        mOfflineFileBadFormatListener = offlineFileBadFormatListener;
    }

    /**
     * Подписаться на события при когда ролик не может быть проигран
     *
     * @param reloadErrorListener слушатель событий процесса перезагрузки видео
     */
    public void setReloadErrorListener(ReloadErrorListener reloadErrorListener) {
        L.l2(reloadErrorListener);
        mReloadErrorListener = reloadErrorListener;
    }

    /**
     * startInner returns at once while no watcher is set; the same watcher is also given to every
     * existing ad block.
     */
    public void setPlaybackWatcher(PlaybackWatcher playbackWatcher) {
        L.l2(playbackWatcher);
        mPlaybackWatcher = playbackWatcher;

        setAdvPlaybackWatcher(playbackWatcher, mPauserolls);
        setAdvPlaybackWatcher(playbackWatcher, mMidrolls);
        setAdvPlaybackWatcher(playbackWatcher, mPostroll);
        setAdvPlaybackWatcher(playbackWatcher, mPreroll);
    }

    public void setOnVideoSizeUpdateListener(MediaPlayerProxy.OnVideoSizeUpdateListener onVideoSizeUpdateListener) {
        L.l2(onVideoSizeUpdateListener);
        mOnVideoSizeUpdateListener = onVideoSizeUpdateListener;
    }

    /**
     * A null array is skipped, and each element goes through the single-block overload, which
     * skips null blocks.
     */
    private static void setAdvPlaybackWatcher(PlaybackWatcher playbackWatcher, AdvBlock[] advBlocks) {
        if (advBlocks != null) {
            for (int i = 0; i < advBlocks.length; i++) {
                setAdvPlaybackWatcher(playbackWatcher, advBlocks[i]);
            }
        }
    }

    private static void setAdvPlaybackWatcher(PlaybackWatcher playbackWatcher, AdvBlock advBlock) {
        if (advBlock != null) {
            advBlock.setPlaybackWatcher(playbackWatcher);
        }
    }

    private static void setMraidPlayer(MraidPlayer mraidPlayer, AdvBlock[] advBlocks) {
        if (advBlocks != null) {
            for (int i = 0; i < advBlocks.length; i++) {
                final AdvBlock advBlock = advBlocks[i];
                if (advBlock != null) {
                    advBlock.setMraidPlayer(mraidPlayer);
                }
            }
        }
    }

    public void setOnAdvStartListener(OnAdvStartListener onAdvStartListener) {
        L.l2(onAdvStartListener);
        mOnAdvStartListener = onAdvStartListener;
    }

    public void setOnAdvErrorListener(OnAdvErrorListener onAdvErrorListener) {
        L.l2(onAdvErrorListener);
        mOnAdvErrorListener = onAdvErrorListener;
    }

    public void setOnAdvEndedListener(OnAdvEndedListener onAdvEndedListener) {
        L.l2(onAdvEndedListener);
        mOnAdvEndedListener = onAdvEndedListener;
    }

    /**
     * The listener is read on the controller thread, so a listener cleared by destroy is not
     * called.
     */
    @Override
    public void onEndAdv(final Adv adv, AdvBlock advBlock) {
        L.l2(adv);
        enque(() -> {
            final OnAdvEndedListener onAdvEndedListener = mOnAdvEndedListener;
            if (onAdvEndedListener != null) {
                onAdvEndedListener.onAdvEnded(adv);
            }
        });
    }

    //*****************************
    // Данные о контенте
    //*****************************

    public int getContentId() {
        return mVideo.id;
    }

    public VideoUrl getVideoUrl() {
        return mVideoUrl;
    }

    public Subtitle getSubtitlesFile() {
        return mSubtitlesFile;
    }

    /**
     * In seconds; unlike getCurrentPositionSec it does not follow ads.
     */
    public int getContentPosition() {
        return mCurrentPlayingSec;
    }

    //*****************************
    // Время буферизации для статистики
    //*****************************

    private void setStartBufferingTime() {
        mStartBufferingTime = System.currentTimeMillis();
        mEndBufferingTime = -1;
        L.l3("set start buffering time", mStartBufferingTime);
    }

    /**
     * Picks one statistic per buffering interval: start loading while waiting for start, seek
     * buffering while waiting for a seek, otherwise an ordinary buffering event only when the
     * rounded time is at least one second. Example: 1499 ms rounds to 1 s and is sent, 400 ms
     * rounds to 0 and is not. The single-buffering listener is called in every case.
     */
    private void endBufferingInner(final int positionSec,
                                   final int elapsedSec,
                                   final long bufferingTime) {
        L.l2(positionSec, elapsedSec, bufferingTime);
        final int bufferingTimeSec = (int) Math.round(bufferingTime / 1000.0);
        L.l3("Buffering", "Duration: " + bufferingTimeSec);
        L.l3("Buffering", "Waiting for ", mWaitingForSeek ? "seek" : "buffering stopWatch: " + mStopWatch);
        // Both waiting flags are cleared in the first two branches, so later buffering in the same
        // play counts as ordinary buffering.
        if (mWaitingForStart) {
            setWaitingForSeek(false);
            setWaitingForStart(false);
            if (mStatistics != null) {
                final VideoUrl videoUrl = mVideoUrl;
                if (videoUrl != null) {
                    mStatistics.sendStartLoadingTime(mRpcContext, videoUrl.contentFormat, positionSec,
                            bufferingTimeSec, elapsedSec, isRemotePlaybackStarted(), mRpcContext.contentid, mAdditionalDataType, mBroadcastId);
                }
            }
        } else if (mWaitingForSeek) {
            setWaitingForSeek(false);
            setWaitingForStart(false);
            if (mStatistics != null) {
                final VideoUrl videoUrl = mVideoUrl;
                if (videoUrl != null) {
                    mStatistics.sendSeekBufferingTime(mRpcContext, videoUrl.contentFormat, positionSec, bufferingTimeSec,
                            elapsedSec, isRemotePlaybackStarted(), mRpcContext.contentid, mAdditionalDataType, mBroadcastId);
                }
            }
        } else if (bufferingTimeSec > 0) {
            if (mStatistics != null) {
                final VideoUrl videoUrl = mVideoUrl;
                if (videoUrl != null) {
                    mStatistics.sendBufferedEvent(mRpcContext, videoUrl.contentFormat, positionSec, bufferingTimeSec,
                            elapsedSec, isRemotePlaybackStarted(), mRpcContext.contentid, mAdditionalDataType, mBroadcastId);
                }
            }
        }
        final OnSingleEndBufferingListener onSingleEndBufferingListener = mOnSingleEndBufferingListener;
        if (onSingleEndBufferingListener != null) onSingleEndBufferingListener.onSingleBufferingEnd();
    }

    private void setWaitingForSeek(boolean waitingForSeek) {
        L.l3(waitingForSeek);
        mWaitingForSeek = waitingForSeek;
    }

    /**
     * Возвращает нужно ли использовать VIGO или нет
     *
     * @param forToken токен воспроизведения, для которого пришло событие
     * @return если true, то нужно запускать VIGO, если false, то нужно остановить имеющуюся сессию
     */
    private boolean isVigoAvailable(int forToken) {
        return !(isTrailer()) && (forToken == mToken) && !isRemotePlaybackStarted();
    }

    @Override
    public void onLoadStarted() {
        L.l2();
    }

    /**
     * Ignored once destroyed. The listener gets the stage together with the ad, and the third
     * argument is passed through unchanged.
     */
    private void setStage(SessionStage stage, Adv currentAdv, boolean lockOnFinish) {
        L.l2(stage, currentAdv);
        if (isDestroyed()) return;
        mSessionStage = stage;
        mAdvType = currentAdv == null ? Adv.AdvType.NONE : currentAdv.getType();
        final ControllerListener controllerListener = mControllerListener;
        if (controllerListener != null) {
            controllerListener.onSessionStageChanged(mSessionStage, currentAdv, lockOnFinish);
        }
    }

    public SessionStage getSessionStage() {
        return mSessionStage;
    }

    /**
     * Outside ad stages it returns null even if a block reference is still held.
     */
    public AdvBlock getAdvBlock() {
        return mSessionStage.isAdvStage() ? mCurrentAdvBlock : null;
    }

    private AdvList getAdvList() {
        final AdvBlock currentAdvBlock = mCurrentAdvBlock;
        return mSessionStage.isAdvStage() && currentAdvBlock != null
                ? currentAdvBlock.getAdvList()
                : null;
    }

    public int getMaxAdvCount() {
        return mAppData.versionInfo.adv_count_in_block;
    }

    public int getCurrentAdvIndex() {
        final AdvBlock currentAdvBlock = mCurrentAdvBlock;
        return mSessionStage.isAdvStage() && currentAdvBlock != null
                ? currentAdvBlock.getCurrentAdvIndex()
                : 0;
    }

    public Adv getCurrentAdv() {
        final AdvBlock currentAdvBlock = mCurrentAdvBlock;
        return mSessionStage.isAdvStage() && currentAdvBlock != null
                ? currentAdvBlock.getCurrentAdv()
                : null;
    }

    /**
     * A paused ad is resumed first, then the block is told the user completed it. The skip
     * statistic is sent from the first ad of the list, and only when an ad list is still present
     * after that call.
     */
    public void skipCurrentAdv() {
        enque(() -> {
            final AdvBlock currentAdvBlock = mCurrentAdvBlock;
            if (currentAdvBlock != null) {
                if (isPaused()) {
                    resumeInner();
                }
                currentAdvBlock.onCompletionUser();
            }
            // Пошлем статистику по скипу
            final AdvList advList = getAdvList();
            if (advList != null && advList.advs.length > 0) {
                advList.advs[0].advStatistics.sendAdvSkip(advList.blockType);
            }
        });
    }

    /**
     * Compares the player position in whole seconds with getAdvSkipTime. Example with skip time 5:
     * at second 5 the status is NONE, at second 6 it is SKIP; a skip time of 0 or -1 never allows
     * skipping.
     */
    public Adv.AdvSkipStatus getAdvSkipStatus() {
        Adv adv = getCurrentAdv();
        if (adv != null && adv.can_skip) {
            int playerCurrentTime = mMediaPlayer.getCurrentPositionMs() / 1000;
            int skipTime = getAdvSkipTime();
            if (skipTime > 0 && playerCurrentTime > skipTime) {
                return Adv.AdvSkipStatus.SKIP;
            }
            return Adv.AdvSkipStatus.NONE;
        }

        return Adv.AdvSkipStatus.NONE;
    }

    /**
     * Example: skipTime 5 and duration 30 give 5; skipTime 40, duration 30 and skipTime2 10 give
     * 10; skipTime 40, duration 30 and skipTime2 0 give 40; skipTime 0 gives skipTime2. A
     * non-skippable or missing ad gives -1.
     */
    public int getAdvSkipTime() {
        Adv adv = getCurrentAdv();
        if (adv != null && adv.can_skip) {
            if (adv.skipTime > 0) {
                int timeForSkip = adv.skipTime >= adv.duration && (adv.skipTime < adv.duration || adv.skipTime2 != 0)
                        ? adv.skipTime2 : adv.skipTime;
                return timeForSkip;
            }
            return adv.skipTime2;
        }
        return -1;
    }

    /**
     * MRAID ads never get the button. A link with the app's own scheme needs an app-scheme URI
     * that can be handled; any other non-empty link is enough.
     */
    public boolean needShowGoToAdvButton() {
        if (isCurrentAdvMraid()) {
            return false;
        }
        Adv adv = getCurrentAdv();
        if (adv == null) {
            return false;
        }
        if (adv.link != null) {
            final Uri linkUri = Uri.parse(adv.link);
            boolean isIviDeepLink = UrlSchemeUtils.isIviScheme(adv.link);
            return isIviDeepLink ? (UrlSchemeUtils.isAppUrlScheme(linkUri) && UrlSchemeHelper.canHandleUri(linkUri)) : !TextUtils.isEmpty(adv.link);
        }
        return false;
    }

    /**
     * A positive MRAID/VPAID position from the block wins; otherwise an MRAID ad gives -1, and any
     * other case uses the media player position in seconds.
     */
    public int getCurrentPositionSec() {
        long currentPositionMraidSec = -1;
        AdvBlock advBlock = getAdvBlock();

        if (advBlock != null) {
            currentPositionMraidSec = advBlock.getCurrentMraidVpaidPosition();
            if (currentPositionMraidSec > 0) {
                return (int) currentPositionMraidSec;
            }
        }

        return isCurrentAdvMraid() ? -1 : mMediaPlayer.getCurrentPositionMs() / 1000;
    }

    /**
     * Order of sources: positive MRAID/VPAID duration from the block, -1 for MRAID, positive media
     * player duration in seconds, then the ad's own duration, -1 without an ad.
     */
    public int getCurrentAdvDuration() {
        long currentAdvDurationMraidSec = -1;
        AdvBlock advBlock = getAdvBlock();

        if (advBlock != null) {
            currentAdvDurationMraidSec = advBlock.getCurrentMraidVpaidDuration();
            if (currentAdvDurationMraidSec > 0) {
                return (int) currentAdvDurationMraidSec;
            }
        }

        boolean isCurrentAdvMraid = isCurrentAdvMraid();
        if (isCurrentAdvMraid) {
            return -1;
        }

        int currentDuration = mMediaPlayer.getDuration() / 1000;
        if (currentDuration > 0) {
            return currentDuration;
        }

        Adv adv = getCurrentAdv();
        return adv != null ? adv.getDuration() : -1;
    }

    private boolean isCurrentAdvMraid() {
        Adv currentAdv = getCurrentAdv();
        return currentAdv != null && currentAdv.getType() == Adv.AdvType.MRAID;
    }

    /**
     * Two modes: with needToStartStopWatch it only restarts the stopwatch for content that is not
     * starting paused; without it, used after an ad block, it installs new listeners and replays
     * content from mCurrentPlayingSec, because the block deinitialised the media adapter. A
     * finished session only reports onFinish again.
     */
    private void performInnerResume(final boolean needToStartStopWatch, final boolean prePaused) {
        L.l2(needToStartStopWatch, mSessionStage, mIsFinished);
        if (mIsFinished) {
            fireOnFinished();
            return;
        }
        Assert.assertFalse(mStopWatch.toString(), mStopWatch.isRunning() && !prePaused);
        Adv advForStage = getCurrentAdv();
        // The stage is set again to itself so the controller listener gets the current ad along
        // with it.
        setStage(mSessionStage, advForStage, false);
        if (mSessionStage.isAdvStage()) {
            // MRAID ads leave the method here, before the resume statistic and any stopwatch
            // change.
            if (resumeMraidAdv()) {
                return;
            }
            if (advForStage != null) {
                advForStage.advStatistics.sendAdvResumed(advForStage);
            }
        }

        if (needToStartStopWatch) {
            if (mSessionStage.isContentStage() && !prePaused) {
                mStopWatch.start();
                L.l3("start stopwatch", mStopWatch);
            }
        } else if (mSessionStage.isContentStage()) {
            initListeners();
            L.dTag("Back", "Current second: ", mCurrentPlayingSec);
            playContentInner(false, mMediaFile, mVideoUrl, mSubtitlesFile, mCurrentPlayingSec, 0);
        }
    }

    /**
     * mIsUserPaused becomes true only when a user action pauses running playback; a user resume or
     * a non-user call clears it.
     */
    public void playOrPause(final boolean isUserAction) {
        L.l2();
        enque(() -> {
            // пауза нажатая пользователем при проигрывании ролика
            mIsUserPaused = isUserAction && !isPaused();
            if (isPaused()) {
                resumeInner();
            } else {
                pauseInner();
            }
        });
    }

    public void resume() {
        L.l2();
        enque(this::resumeInner);
    }

    /**
     * Reads the user-pause flag on the caller's thread before queuing the resume.
     */
    public void resumeIfNotPausedByUser() {
        if (!mIsUserPaused) {
            enque(this::resumeInner);
        }
    }

    /**
     * Clears buffering timeout counting and the user-pause mark, updates the paused state and
     * resumes the player; the watcher is resumed only if it was paused.
     */
    private void resumeInner() {
        resetBufferingAwaitTime();
        L.l2(mSessionStage);
        mIsUserPaused = false; // сброс если пользователь запустил проигрывание после паузы пользователем при проигрывании ролика
        setIsPaused(false);
        mMediaPlayer.resume();
        final PlaybackWatcher playbackWatcher = mPlaybackWatcher;
        if (playbackWatcher != null) {
            if (playbackWatcher.isPaused()) {
                playbackWatcher.resume();
            }
        }
    }

    /**
     * Does nothing without a watcher. A pre-paused resume leaves the watcher paused and only
     * bookkeeping runs.
     */
    private void onResume(final boolean prePaused) {
        Assert.assertFalse(mStopWatch.toString(), mStopWatch.isRunning() && !prePaused);
        final PlaybackWatcher playbackWatcher = mPlaybackWatcher;
        if (playbackWatcher != null) {
            if (!prePaused) {
                playbackWatcher.resume();
            }
            performInnerResume(true, prePaused);
            mIsSuspended = false;
        }
    }

    /**
     * Order matters: the stopwatch stops, the stopped content position is saved for the later
     * stopwatch correction, the media adapter is reset and deinitialised, the stage switches to
     * the block's stage, and only then the block starts at time 0, reading the start-paused flag
     * once.
     */
    private void pauseContentAndStartAdvBlock(int currentPositionSec, AdvBlock advBlock) {
        L.l2(currentPositionSec, advBlock);
        mStopWatch.pause();
        L.l3("pause stopwatch", mStopWatch);
        saveContentStoppedPosition(currentPositionSec * 1000);
        if (mSessionStage.isContentStage()) {
            setContentPosition(currentPositionSec);
        }
        // Clearing it means the replay after the ad does not notify the listener of a content
        // start again, unless it starts at second 0.
        mContinueWatch = false;
        mMediaPlayer.resetMediaAdapter();
        mMediaPlayer.deInit();
        final AdvBlockType advBlockType = advBlock.getType();
        final SessionStage newStage = BLOCK_TYPE_TO_STAGE_MAP.get(advBlockType.ordinal());
        setStage(newStage, null, false);
        setCurrentAdvBlock(advBlock);
        final AdvBlock currentAdvBlock = mCurrentAdvBlock;
        if (currentAdvBlock != null) {
            currentAdvBlock.start(this, 0, this::consumeNeedToStartPaused);
        }
    }

    private void setCurrentAdvBlock(AdvBlock currentAdvBlock) {
        L.l2(currentAdvBlock);
        mCurrentAdvBlock = currentAdvBlock;
    }

    /**
     * Suspending remembers whether playback was already paused and pauses it if not. Restoring
     * pauses again if it was paused before, in case something resumed it meanwhile, and otherwise
     * resumes; a repeated call with the same value does nothing.
     */
    public void setSuspended(final boolean isSuspended) {
        final boolean logSuspended = isSuspended;
        L.l2(mIsSuspended, logSuspended, mWasPausedBeforeSuspend);
        enque(() -> {
            L.l2(mIsSuspended, logSuspended, mWasPausedBeforeSuspend);
            if (mIsSuspended != isSuspended) {
                mIsSuspended = isSuspended;
                if (isSuspended) {
                    mWasPausedBeforeSuspend = isPaused();
                    L.l2(mWasPausedBeforeSuspend);
                    if (!mWasPausedBeforeSuspend) {
                        // при сворачивании ставим на паузу
                        pauseInner();
                    }
                } else {
                    if (mWasPausedBeforeSuspend) {
                        if (!isPaused()) {
                            pauseInner();
                        }
                    } else {
                        resumeInner();
                    }
                }
            }
        });
    }

    /**
     * True while the app is suspended and playback had been paused before the suspension.
     */
    public boolean isSuspendedInPauseState() {
        return mIsSuspended && mWasPausedBeforeSuspend;
    }

    /**
     * Reports whether the current ad of the current block is MRAID; no pause is sent to the ad
     * here.
     */
    private boolean pauseMraidAdv() {
        L.l2();
        AdvBlock advBlock = mCurrentAdvBlock;
        if (advBlock != null) {
            final Adv currentAdv = advBlock.getCurrentAdv();
            return currentAdv != null && currentAdv.getType() == Adv.AdvType.MRAID;
        }
        return false;
    }

    /**
     * Same check as pauseMraidAdv; performInnerResume uses a true result to return before the
     * resume statistic.
     */
    private boolean resumeMraidAdv() {
        AdvBlock advBlock = mCurrentAdvBlock;
        L.l2(advBlock);
        if (advBlock != null) {
            final Adv currentAdv = advBlock.getCurrentAdv();
            return currentAdv != null && currentAdv.getType() == Adv.AdvType.MRAID;
        }
        return false;
    }

    /**
     * Создает и устанавливает в медиаплеер все слушатели событий
     */
    private void initListeners() {
        L.l3();
        mOnVideoWaitListener = createOnVideoWaitListener();
        mMediaPlayer.setOnVideoWaitListener(mOnVideoWaitListener);
        mOnPauseCommandListener = createOnPauseCommandListener();
        mMediaPlayer.setOnPauseCommandListener(mOnPauseCommandListener);
        mOnResumeCommandListener = createOnResumeCommandListener();
        mMediaPlayer.setOnResumeCommandListener(mOnResumeCommandListener);
        mOnStartSeekingListener = createOnStartSeekingListener();
        mMediaPlayer.setOnStartSeekingListener(mOnStartSeekingListener);
        mOnStartPreparingListener = createOnStartPreparingListener();
        mMediaPlayer.setOnStartPreparingListener(mOnStartPreparingListener);
        mOnPreparedListener = createOnPreparedListener();
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mOnBufferingUpdateListener = createOnBufferingUpdateListener();
        mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mOnCompletionListener = createOnCompletionListener();
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mOnErrorListener = createOnErrorListener();
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        mBufferingListener = createBufferingListener();
        mMediaPlayer.setBufferingListener(mBufferingListener);
        mProxyPlaybackListener = createProxyPlaybackListener();
        mMediaPlayer.setPlaybackListener(mProxyPlaybackListener);
        mSeekListener = createSeekListener();
        mMediaPlayer.setSeekListener(mSeekListener);
        mMediaPlayer.setOnVideoSizeUpdateListener(mOnVideoSizeUpdateListener);
    }

    private VideoWaitTimer.OnVideoWaitListener createOnVideoWaitListener() {
        // The wait-timer callback is installed only to replace an earlier one; it ignores its
        // events.
        return (forToken, mp) -> {
        }; // do nothing
    }

    /**
     * Beyond the pause bookkeeping, a pause during content loads the next pauseroll if its ads are
     * not loaded yet, so the block can be ready when playback resumes.
     */
    private MediaAdapterController.OnPauseCommandListener createOnPauseCommandListener() {
        return new MediaAdapterController.OnPauseCommandListener() {
            @Override
            public void onPauseCommand(final boolean prePaused) {
                final MediaAdapterController.OnPauseCommandListener listener = this;
                enque(() -> {
                    if (listener == mOnPauseCommandListener) {
                        L.l2(prePaused);
                        onPause(prePaused);

                        final AdvBlock[] pauserolls = mPauserolls;
                        if (pauserolls != null
                                && mCurrentPauseroll < pauserolls.length
                                && pauserolls[mCurrentPauseroll].getAdvList() == null
                                && mSessionStage.isContentStage()) {
                            pauserolls[mCurrentPauseroll].loadAdv();
                        }
                    }
                });
            }
        };
    }

    /**
     * On a real resume during content the next pauseroll plays if it is ready and the index
     * advances; an empty pauseroll is skipped by advancing the index; a block not ready yet stays
     * for the next resume. The resume bookkeeping runs afterwards in every case.
     */
    private MediaAdapterController.OnResumeCommandListener createOnResumeCommandListener() {
        return new MediaAdapterController.OnResumeCommandListener() {
            @Override
            public void onResumeCommand(final boolean prePaused) {
                L.l2();
                final MediaAdapterController.OnResumeCommandListener listener = this;
                enque(() -> {
                    if (listener == mOnResumeCommandListener) {
                        if (!getSessionStage().isAdvStage() && !prePaused) {
                            AdvBlock[] pauserolls = mPauserolls;
                            if (ArrayUtils.inRange(pauserolls, mCurrentPauseroll)) {
                                // Проигрываем паузролл
                                if (canSwitchToPlayAdv(pauserolls[mCurrentPauseroll])) {
                                    pauseContentAndStartAdvBlock(mMediaPlayer.getCurrentPositionMs() / 1000, //currentPositionSec
                                            pauserolls[mCurrentPauseroll]);
                                    mCurrentPauseroll++;

                                } else if (pauserolls[mCurrentPauseroll].isEmpty()) {
                                    mCurrentPauseroll++;
                                }
                            }
                        }
                        onResume(prePaused);
                    }
                });
            }
        };
    }

    /**
     * Positions are in milliseconds. Besides the timeline statistic and the subtitles jump, it
     * keeps the stopwatch formula valid by adding the jump size to mSeekPositionDelta, then pauses
     * the stopwatch and opens seek buffering timing until onTick sees playback move on.
     */
    private MediaAdapterController.OnStartSeekingListener createOnStartSeekingListener() {
        return new MediaAdapterController.OnStartSeekingListener() {
            @Override
            public void onStartSeeking(final int fromPosition, final int toPosition, final boolean isNotificationActionUsedForSeek, final boolean wasPrepared) {
                L.l2(fromPosition, toPosition);
                final MediaAdapterController.OnStartSeekingListener listener = this;
                enque(() -> {
                    if (listener == mOnStartSeekingListener) {
                        mStatistics.sendTimelineChange(fromPosition, toPosition);

                        tickTimedText(toPosition);

                        L.l2(fromPosition, toPosition);

                        final int positionBeforeSeek = mContentPositionBeforeSeek * 1000;
                        final int startPosition;
                        // Example: a saved pre-seek position of 120 s gives 120000 ms; a reported
                        // from-position of 118500 differs by 1500 and is kept, one of 90000
                        // differs by 30000 and is replaced by 120000.
                        if ((positionBeforeSeek >= 0) && (Math.abs(positionBeforeSeek - fromPosition) > 3000)) {
                            L.l4("wrong from position", fromPosition, positionBeforeSeek);
                            startPosition = positionBeforeSeek;
                        } else {
                            startPosition = fromPosition;
                        }
                        // используем mContentPositionBeforeSeek, а не mStartSeekToTime
                        mSeekPositionDelta += (toPosition - startPosition);

                        final long now = System.currentTimeMillis();
                        final long elapsed1 = mStopWatch.getElapsedTime(now);
                        // With the jump added, elapsed time should equal target minus both deltas.
                        // Example: started at 0, watched 100 s, seek from 100000 to 300000: delta
                        // 200000, so 300000 - 200000 - 0 - 100000 = 0 and the correction is zero.
                        final long wrongSeekTimeDeltaMs = toPosition - mSeekPositionDelta - mStartPositionDelta - elapsed1;
                        if (Math.abs(wrongSeekTimeDeltaMs) <= 3000) {
                            L.l5("positions delta after seek", wrongSeekTimeDeltaMs, mSeekPositionDelta,
                                    mStartPositionDelta, elapsed1, fromPosition, toPosition, startPosition, positionBeforeSeek,
                                    mContentPositionBeforeSeek, mCurrentPlayingSec);
                            mStopWatch.addCorrection(wrongSeekTimeDeltaMs, now);

                        } else {
                            L.l7("precise correction failed ", wrongSeekTimeDeltaMs, mSeekPositionDelta);
                            // A mismatch over 3 s is not applied to the stopwatch; it is absorbed
                            // into the seek delta so later corrections start from the new
                            // baseline.
                            mSeekPositionDelta += wrongSeekTimeDeltaMs;
                            final String log = Arrays.toString(new Object[]{
                                    "wrong position after seek ",
                                    wrongSeekTimeDeltaMs, mSeekPositionDelta, mStartPositionDelta, elapsed1,
                                    fromPosition, toPosition, startPosition, positionBeforeSeek, mContentPositionBeforeSeek, mCurrentPlayingSec});
                            L.l3(log);
                            if (!mMediaPlayer.isNativeMediaPlayer()) {
                                Assert.assertFalse(log, true);
                            }
                        }

                        final int startSeekToTime = toPosition / 1000;
                        mStartSeekToTime = startSeekToTime;
                        mContentPositionBeforeSeek = startSeekToTime;
                        mStopWatch.pause();
                        L.l3("pause stopwatch", mStopWatch);
                        setWaitingForSeek(true);
                        setStartBufferingTime();

                        final ControllerListener controllerListener = mControllerListener;
                        if (controllerListener != null) {
                            controllerListener.onSeek(startPosition, toPosition, isNotificationActionUsedForSeek, wasPrepared);
                        }

                        if (getSessionStage().isContentStage()) {
                            int duration = getContentDurationInSec();
                            Assert.assertTrue("zero duration on seek", duration > 0);
                            // Example: duration 3600 s, seeking to 3596 s is past 3595, so the
                            // position is stored and the watch ends as finished.
                            if (startSeekToTime > (duration - SECONDS_TILL_FINISH) && duration > 0) {
                                L.l4("ending after seek", duration, startSeekToTime, duration - startSeekToTime);
                                setContentPosition(startSeekToTime);
                                onWatchEnd(true);
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * A new Vigo session is created for every prepare and the old one is stopped only after the
     * new one exists; for a stale token or remote playback the session is stopped instead.
     */
    private MediaPlayerProxy.OnStartPreparingListener createOnStartPreparingListener() {
        return new MediaPlayerProxy.OnStartPreparingListener() {
            @Override
            public void onStartPreparing(final MediaPlayerProxy mp, final int forToken) {
                L.l2();
                final MediaPlayerProxy.OnStartPreparingListener listener = this;
                enque(() -> {
                    if (listener == mOnStartPreparingListener) {
                        mPlaybackWatcher.fireBufferingStart();
                        if (isVigoAvailable(forToken)) {
                            final VigoPlaybackSession oldSession = mVigoPlaybackSession;
                            mVigoPlaybackSession = newVigoPlaybackSession(mp);
                            final VigoPlaybackSession newSession = mVigoPlaybackSession;
                            if (oldSession != null) {
                                oldSession.stop();
                            }
                            newSession.startBuffering();

                        } else {
                            stopVigoPlaybackSession();
                        }
                    }
                });
            }
        };
    }

    /**
     * Ends the watcher's content buffering and, for a current token, ends buffering in the Vigo
     * session, creating one if needed.
     */
    private MediaPlayerProxy.OnPreparedListener createOnPreparedListener() {
        return new MediaPlayerProxy.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayerProxy mp, final int forToken) {
                L.l2();
                final MediaPlayerProxy.OnPreparedListener listener = this;
                enque(() -> {
                    if (listener == mOnPreparedListener) {
                        fireBufferingEnd();
                        if (isVigoAvailable(forToken)) {
                            getVigoPlaybackSession(mp).endBuffering();
                        } else {
                            stopVigoPlaybackSession();
                        }
                    }
                });
            }
        };
    }

    /**
     * Only content buffering records an end time, so ad buffering never changes the content
     * buffering statistics.
     */
    private void fireBufferingEnd() {
        final PlaybackWatcher playbackWatcher = mPlaybackWatcher;
        L.l2(mSessionStage, playbackWatcher, isDestroyed());
        if (playbackWatcher != null && !isDestroyed()) {
            if (mSessionStage.isContentStage()) {
                mEndBufferingTime = System.currentTimeMillis();
                playbackWatcher.fireBufferingEnd();
            }
        }
    }

    /**
     * Looks up the localization chosen in the content settings; callers read its duration, so the
     * id must exist in the descriptor.
     */
    private DescriptorLocalization getCurrentLocalization() {
        int currLocal = mContentSettingsController.getCurrentLocalizationId();
        DescriptorLocalization descriptor = mVideoDescriptor.getLocalizationById(currLocal);
        Assert.assertNotNull("Localization with id " + currLocal + " is null!");
        return descriptor;
    }

    /**
     * Only a Vigo session that already exists receives the buffer percentage; this callback never
     * creates one.
     */
    private MediaPlayerProxy.OnBufferingUpdateListener createOnBufferingUpdateListener() {
        return new MediaPlayerProxy.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(int forToken, final int percent, final SessionStage forStage, final boolean fromCache) {
                L.l8(percent, forStage, fromCache);
                final MediaPlayerProxy.OnBufferingUpdateListener listener = this;
                enque(() -> {
                    if (listener == mOnBufferingUpdateListener) {
                        if (isVigoAvailable(forToken)) {
                            final VigoPlaybackSession playbackSession = mVigoPlaybackSession;
                            if (playbackSession != null) {
                                playbackSession.setBufferPercentage(percent);
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Clears the retry state first. In the postroll stage the watch ends; in content a ready
     * postroll is switched to the no-pause type and played, near the end the watch ends, and
     * otherwise completion came early and playback restarts. Completions in other stages are
     * ignored.
     */
    private MediaPlayerProxy.OnCompletionListener createOnCompletionListener() {
        return new MediaPlayerProxy.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayerProxy mp, final int forToken) {
                L.l2();
                final MediaPlayerProxy.OnCompletionListener listener = this;
                enque(() -> {
                    if (listener == mOnCompletionListener) {
                        mStopWatch.pause();
                        L.l3("pause stopwatch", mStopWatch);
                        mPlayAttemptCount = 0;
                        mLastErrorTime = -1;
                        mNoErrorTicks = 0;
                        L.d("current thread = ", Thread.currentThread().getName());
                        switch (mSessionStage) {
                            case POSTROLL:
                                onWatchEnd(true);
                                break;
                            case CONTENT:
                                final AdvBlock postrollAdvBlock = mPostroll;
                                if (canSwitchToPlayAdv(postrollAdvBlock)) {
                                    postrollAdvBlock.setType(AdvBlockType.POSTROLL);
                                    pauseContentAndStartAdvBlock(mMediaPlayer.getCurrentPositionMs() / 1000, //currentPositionSec
                                            postrollAdvBlock);

                                } else {
                                    if (canFinishPlayback()) {
                                        onWatchEnd(true);
                                    } else {
                                        // Воспроизведение закончилось раньше конца контента, перезапускаем
                                        final int contentDuration = getCurrentLocalization().duration;
                                        // Duration choice: the player's duration if positive, else
                                        // the last duration from ticks, else the localization's
                                        // duration.
                                        final int mediaDuration = mDuration / 1000;
                                        final int duration = mMediaPlayer.getDuration() / 1000;
                                        final int durationSec;
                                        if (duration > 0)
                                            durationSec = duration;
                                        else if (mediaDuration > 0)
                                            durationSec = mediaDuration;
                                        else
                                            durationSec = contentDuration;

                                        final int seekTo;
                                        // Example: duration 3600 s and a last seek to 3595 s,
                                        // which is past 3590, restarts at 3590 s; otherwise it
                                        // restarts from the current second.
                                        if (durationSec > 10) {
                                            if (mStartSeekToTime > (durationSec - 10))
                                                seekTo = (durationSec - 10) * 1000;
                                            else
                                                seekTo = mCurrentPlayingSec * 1000;
                                        } else {
                                            seekTo = mCurrentPlayingSec * 1000;
                                        }

                                        Assert.assertFalse("seekTo must not be negative, duration=" + duration + " videofull.duration=" + contentDuration + " last duration=" + mDuration,
                                                seekTo < 0);
                                        L.l4("onCompletion fired when not complete", seekTo, mStartSeekToTime, duration, contentDuration, mediaDuration, durationSec);

                                        saveContentStoppedPosition(mMediaPlayer.getCurrentPositionMs());
                                        playContentInner(false, mMediaFile, mVideoUrl, mSubtitlesFile, seekTo / 1000, 0);
                                        // The early completion is reported as a redirect error
                                        // with id 0.
                                        sendErrorForStatistic(mRpcContext, mVideoUrl, PlayerError.TYPE_REDIRECT.Text, 0);
                                    }
                                }
                                break;
                        }
                    }
                });
            }
        };
    }

    private MediaPlayerProxy.OnErrorListener createOnErrorListener() {
        return new MediaPlayerProxy.OnErrorListener() {
            @Override
            public void onSilentError(final PlayerError error) {
            }

            // Always returns false at once; the handling runs on the controller thread. Early
            // exits: suspended, streaming without network (listener told directly), and paused.
            // The first error of a series is sent to statistics; later errors retry from the
            // current second until the attempt limit, then report a failed reload.
            @Override
            public boolean onError(final MediaPlayerProxy mp, final int forToken, final PlayerError error, final PlaybackProblems playbackProblems) {
                final MediaPlayerProxy.OnErrorListener listener = this;
                enque(() -> {
                    if (listener == mOnErrorListener) {
                        final PlaybackWatcher playbackWatcher = mPlaybackWatcher;
                        if (playbackWatcher != null) {
                            playbackWatcher.pause();
                        }
                        if (mIsSuspended) {
                            L.l3("catch error while suspended", error);
                            return;
                        }

                        // Adaptive formats do not pass their first error to the error listener.
                        final boolean isAdaptiveContent = (mVideoUrl != null) && MediaFormat.isAdaptive(mVideoUrl.contentFormat);

                        boolean isNetAvailable = NetworkUtils.isNetworkConnected(mContext);
                        L.l4("connected: ", isNetAvailable);

                        final MediaPlayerErrorListener mediaPlayerErrorListener = mMediaPlayerErrorListener;
                        final boolean isOffline = isOffline();
                        if (!isOffline && !isNetAvailable) {
                            L.l2("pass error and return, it is online and not connected", error);
                            if (mediaPlayerErrorListener != null) {
                                mediaPlayerErrorListener.onMediaPlayerError(error);
                            }
                            return;
                        }

                        L.l2(error);
                        L.l2(ReflectUtils.describeFields(error));
                        mStopWatch.pause();
                        L.l3("pause stopwatch", mStopWatch);

                        if (mIsPaused) {
                            L.l3("catch error while is paused");
                            return;
                        }


                        // With a network present the connection is checked as well; the result
                        // reaches the error listener only if the same listener is still set when
                        // the check returns.
                        if (isNetAvailable && !isOffline()) { // если оффлайн, то не проверяем коннект
                            final ConnectionChecker connectionChecker = mConnectionChecker;
                            if (connectionChecker != null) {
                                connectionChecker.checkConnection(isConnected -> {
                                    if (!isConnected && (mediaPlayerErrorListener != null) && mediaPlayerErrorListener == mMediaPlayerErrorListener) {
                                        // сообщаем, только если слушатель не сменился
                                        mediaPlayerErrorListener.onMediaPlayerError(error);
                                    }
                                });
                            }
                        }

                        final OfflineFileBadFormatErrorListener offlineFileBadFormatErrorListener = mOfflineFileBadFormatListener;
                        // A local file whose error cause is ExoPlayer's unrecognized format is
                        // reported to its own listener and the playback problem listener, and no
                        // retry follows.
                        if (isOffline() && isOfflineFileBadFormatError(error)) {
                            L.l2("pass error and return", error);
                            if (offlineFileBadFormatErrorListener != null) {
                                offlineFileBadFormatErrorListener.onOfflineFileBadFormatError(error);
                            }
                            playbackProblems.setDetailsMessage("Offline file bad format");
                            onPlaybackProblem(playbackProblems);
                            return;
                        }

                        if (isPlaybackCompleteWithError()) {
                            L.l2("playback complete?", error);
                        }

                        if (mPlayAttemptCount == 0) {
                            sendErrorForStatistic(mRpcContext, mVideoUrl, error.Type.Text, error.Id);
                            if (!isAdaptiveContent && mediaPlayerErrorListener != null) {
                                mediaPlayerErrorListener.onMediaPlayerError(error);
                            }
                        }

                        // Content errors during an ad stage are not retried.
                        if (getSessionStage().isAdvStage()) {
                            L.l2("is adv stage, do nothing");
                            Assert.assertFalse("catch content playing error while adv stage", true);
                            return;
                        }

                        // A URL bind error means rebinding was already tried, so it is reported as
                        // a playback problem and not retried.
                        if (error.Type instanceof UrlBindError.UrlBindErrorType) {
                            // в этом случае уже пытались перезабиндиться и не вышло - больше не пытаемся
                            L.l2("url binder error, return", error);
                            playbackProblems.setDetailsMessage("Url bind error");
                            onPlaybackProblem(playbackProblems);
                            return;
                        }

                        mPlayAttemptCount++;
                        mLastErrorTime = System.currentTimeMillis();
                        mNoErrorTicks = 0;

                        final boolean needToPlay;
                        final boolean needToReloadVideo;
                        // Attempts 1 to 5 replay from the current second; from the sixth the
                        // reload failure listener is told.
                        if (mPlayAttemptCount <= 5) {
                            // перепроигрываем от текущей позиции
                            needToPlay = true;
                            needToReloadVideo = false;
                        } else if (mPlayAttemptCount > 5 || isAdaptiveContent) {
                            needToPlay = false;
                            needToReloadVideo = true;
                        } else {
                            needToPlay = false;
                            needToReloadVideo = false;
                        }

                        L.l2("process error (error, needToPlay, needToReloadVideo, attempts)", error, needToPlay, needToReloadVideo, mPlayAttemptCount);

                        // перепроигрываться будем не от нуля, а от текущей позиции
                        if (needToPlay) {

                            // The token grows before the replay so callbacks still coming from the
                            // failed play count as stale.
                            mToken++;

                            // The fifth attempt waits 2 s on the main thread and then goes back to
                            // the controller thread; the destroyed check is repeated since the
                            // controller may be dropped during the wait.
                            if (mPlayAttemptCount == 5) {
                                L.l2("schedule play after delay (error, attempt, currentPlayingSec)", error, mPlayAttemptCount, mCurrentPlayingSec);
                                // Последняя попытка, перезапускаем через 2 сек
                                ThreadUtils.getMainThreadHandler().postDelayed(() -> enque(() -> {
                                    mStopWatch.pause();
                                    L.l3("pause stopwatch", mStopWatch);
                                    if (!isDestroyed()) {
                                        saveContentStoppedPosition(mCurrentPlayingSec * 1000);
                                        // The attempt count is passed so playContentInnerNotNotify
                                        // keeps it instead of resetting it to 0.
                                        playContentInnerNotNotify(false, mMediaFile, mVideoUrl, mSubtitlesFile, mCurrentPlayingSec, mPlayAttemptCount, false);
                                    }
                                }), 2000);

                            } else {
                                saveContentStoppedPosition(mCurrentPlayingSec * 1000);
                                L.l2("play (error, currentPlayingSec, attempt)", error, mCurrentPlayingSec, mPlayAttemptCount);
                                playContentInnerNotNotify(false, mMediaFile, mVideoUrl, mSubtitlesFile, mCurrentPlayingSec, mPlayAttemptCount, false);
                            }

                        } else if (needToReloadVideo) {

                            final MediaFormat mediaFormat = (mVideoUrl == null) ? null : MediaFormat.fromName(mVideoUrl.contentFormat);
                            L.l2("reload failed (error, currentPlayingSec, attempt, mediaformat)",
                                    error, mCurrentPlayingSec, mPlayAttemptCount, mediaFormat);

                            playbackProblems.setDetailsMessage("Video reload failed");
                            final ReloadErrorListener reloadErrorListener = mReloadErrorListener;
                            if (reloadErrorListener != null) {
                                reloadErrorListener.onVideoReloadFailed(
                                        mRpcContext.getAppVersion(),
                                        mAppData.versionInfo,
                                        error,
                                        mediaFormat,
                                        playbackProblems);
                            }
                        }

                        L.l2("done error handle (error, currentPlayingSec, attempt)", error, mCurrentPlayingSec, mPlayAttemptCount);
                    }
                });
                return false;
            }
        };
    }

    /**
     * The listener is read once so a concurrent clear cannot cause a null call.
     */
    private void onPlaybackProblem(final PlaybackProblems playbackProblems) {
        final PlaybackProblemsListener playbackProblemsListener = mPlaybackProblemsListener;
        if (playbackProblemsListener != null) {
            playbackProblemsListener.onPlaybackProblem(playbackProblems);
        }
    }

    private MediaPlayerProxy.BufferingListener createBufferingListener() {
        return new MediaPlayerProxy.BufferingListener() {
            @Override
            public void onBufferingStart(final MediaPlayerProxy mp, final int forToken) {
                L.l2();
                final MediaPlayerProxy.BufferingListener listener = this;
                enque(() -> {
                    if (listener == mBufferingListener) {
                        final PlaybackWatcher playbackWatcher = mPlaybackWatcher;
                        if (playbackWatcher != null) {
                            if (!isDestroyed()) {
                                if (mSessionStage.isContentStage()) {
                                    playbackWatcher.fireBufferingStart();
                                }
                            }
                        }
                        if (isVigoAvailable(forToken)) {
                            getVigoPlaybackSession(mp).startBuffering();
                        } else {
                            stopVigoPlaybackSession();
                        }
                    }
                });
            }

            @Override
            public void onBufferingEnd(final MediaPlayerProxy mp, final int forToken) {
                L.l2(mSessionStage);
                final MediaPlayerProxy.BufferingListener listener = this;
                enque(() -> {
                    if (listener == mBufferingListener) {
                        fireBufferingEnd();
                        if (isVigoAvailable(forToken)) {
                            getVigoPlaybackSession(mp).endBuffering();
                        } else {
                            stopVigoPlaybackSession();
                        }
                    }
                });
            }
        };
    }

    /**
     * Forwards the player's play, pause, resume and stop events to mPlaybackListener after
     * updating the controller's own state and the Vigo session.
     */
    private MediaPlayerProxy.PlaybackListener createProxyPlaybackListener() {
        return new MediaPlayerProxy.PlaybackListener() {
            @Override
            public void onPlay(final MediaPlayerProxy mp, final int forToken, final int fromPosition, final int toPosition) {
                L.l2(fromPosition);
                final MediaPlayerProxy.PlaybackListener listener = this;
                enque(() -> {
                    if (listener == mProxyPlaybackListener) {
                        setIsPaused(false);
                        if (isVigoAvailable(forToken)) {
                            getVigoPlaybackSession(mp).play(fromPosition);
                        } else {
                            stopVigoPlaybackSession();
                        }
                        final MediaPlayerProxy.PlaybackListener playbackListener = mPlaybackListener;
                        if (playbackListener != null) {
                            playbackListener.onPlay(mp, forToken, fromPosition, toPosition);
                        }
                    }
                });
            }

            @Override
            public void onPause(final MediaPlayerProxy mp, final int forToken, final int atPosition) {
                L.l2(atPosition);
                final MediaPlayerProxy.PlaybackListener listener = this;
                enque(() -> {
                    if (listener == mProxyPlaybackListener) {
                        resetBufferingAwaitTime();
                        if (isPlayingContent()) {
                            pauseInner();
                        }
                        if (isVigoAvailable(forToken)) {
                            getVigoPlaybackSession(mp).pause(atPosition);
                        } else {
                            stopVigoPlaybackSession();
                        }
                        final MediaPlayerProxy.PlaybackListener playbackListener = mPlaybackListener;
                        if (playbackListener != null) {
                            playbackListener.onPause(mp, forToken, atPosition);
                        }
                    }
                });
            }

            @Override
            public void onResume(final MediaPlayerProxy mp, final int forToken, final int atPosition) {
                L.l2(atPosition);
                final MediaPlayerProxy.PlaybackListener listener = this;
                enque(() -> {
                    if (listener == mProxyPlaybackListener) {
                        if (isPaused()) {
                            resumeInner();
                        }
                        if (isVigoAvailable(forToken)) {
                            getVigoPlaybackSession(mp).resume();
                        } else {
                            stopVigoPlaybackSession();
                        }

                        final MediaPlayerProxy.PlaybackListener playbackListener = mPlaybackListener;
                        if (playbackListener != null) {
                            playbackListener.onResume(mp, forToken, atPosition);
                        }
                    }
                });
            }

            @Override
            public void onStop(final MediaPlayerProxy mp, final int forToken, final int atPosition, final boolean forceCloseFd) {
                L.l2(atPosition, forceCloseFd);
                final MediaPlayerProxy.PlaybackListener listener = this;
                enque(() -> {
                    if (listener == mProxyPlaybackListener) {
                        resetBufferingAwaitTime();
                        if (isVigoAvailable(forToken)) {
                            stopVigoPlaybackSession(atPosition);
                        } else {
                            stopVigoPlaybackSession();
                        }

                        final MediaPlayerProxy.PlaybackListener playbackListener = mPlaybackListener;
                        if (playbackListener != null) {
                            playbackListener.onStop(mp, forToken, atPosition, forceCloseFd);
                        }
                    }
                });
            }
        };
    }

    private MediaPlayerProxy.SeekListener createSeekListener() {
        return new MediaPlayerProxy.SeekListener() {
            @Override
            public void onSeekStart(final MediaPlayerProxy mp, final int forToken, final int toPosition) {
                L.l2(toPosition);
                final MediaPlayerProxy.SeekListener listener = this;
                enque(() -> {
                    if (listener == mSeekListener) {
                        resetBufferingAwaitTime();
                        if (isVigoAvailable(forToken)) {
                            getVigoPlaybackSession(mp).seekTo(toPosition);
                        } else {
                            stopVigoPlaybackSession();
                        }
                    }
                });
            }

            @Override
            public void onSeekComplete(final MediaPlayerProxy mp, final int token, final int atPosition) {
                final ControllerListener controllerListener = mControllerListener;
                L.l2(atPosition);
                final MediaPlayerProxy.SeekListener listener = this;
                enque(() -> {
                    if (listener == mSeekListener) {
                        resetBufferingAwaitTime();
                        int position = mp.getCurrentPositionMs();
                        int duration = getCurrentLocalization().duration;
                        if (duration == 0) {
                            duration = mp.getDuration() / 1000;
                        }
                        final long now = System.currentTimeMillis();
                        // The stopwatch is corrected against the settled position first, so the
                        // elapsed seconds in the history statistic match it.
                        correctStopWatch(position, now);
                        if (controllerListener != null) {
                            controllerListener.onSeekCompleted();
                        }

                        final int totalTime = duration;
                        mStatistics.sendWatchHistory(mRpcContext, mVideo, mStopWatch.getElapsedTimeSecs(now), totalTime, position / 1000);
                    }
                });
            }
        };
    }

    //*****************************
    // управление стартом
    //*****************************

    /**
     * Быстрый старт с текущей позиции контента
     */
    public void start() {
        L.l2();
        enque(() -> {
            Assert.assertFalse(mStopWatch.toString(), mStopWatch.isRunning());
            startInner(false, null, null, null, getContentPosition());
        });
    }

    /**
     * Быстрый старт с сохраненной позиции
     */
    public void startFromStoppedPosition() {
        L.l2(mPositionStopped / 1000);
        enque(() -> {
            Assert.assertFalse(mStopWatch.isRunning());
            startInner(false, null, null, null, mPositionStopped / 1000); //startTimeSec
        });
    }

    /**
     * Быстрый старт с указанной позиции
     *
     * @param startPositionSec Стартовая позиция в секундах от начала контента.
     */
    public void start(int startPositionSec) {
        L.l2(startPositionSec);
        enque(() -> {
            Assert.assertFalse(mStopWatch.isRunning());
            startInner(false, null, null, null, startPositionSec);
        });
    }

    /**
     * Старт по ссылке
     *
     * @param videoFile     файл видео
     * @param videoUrl      урл видео
     * @param subtitles     файл с субтитрами
     * @param startSec      позиция запуска
     * @param forceBuffered стартовать на паузе
     */
    public void start(MediaFile videoFile, VideoUrl videoUrl, Subtitle subtitles, int startSec, boolean forceBuffered) {
        L.l2(forceBuffered, videoFile, videoUrl, subtitles, startSec);
        enque(() -> {
            Assert.assertFalse(mStopWatch.isRunning());
            applyNeedToStartPaused(forceBuffered);
            startInner(true, videoFile, videoUrl, subtitles, startSec);
        });
    }

    /**
     * Старт по ссылке с сохраненной позиции
     */
    public void startFromStoppedPosition(MediaFile videoFile, VideoUrl videoUrl, Subtitle subtitles, boolean force) {
        L.l2(videoFile, videoUrl, subtitles, mPositionStopped / 1000);
        enque(() -> {
            Assert.assertFalse(mStopWatch.isRunning());
            applyNeedToStartPaused(mIsPaused && force);
            L.l5(mNeedToStartPaused, mIsPaused, force);
            startInner(true, videoFile, videoUrl, subtitles, mPositionStopped / 1000); //startTimeSec
        });
    }

    private void applyNeedToStartPaused(boolean needToStartPause) {
        L.l5(needToStartPause);
        mNeedToStartPaused = needToStartPause;
    }

    /**
     * Read-and-clear, so only the first start after applyNeedToStartPaused is affected.
     */
    private boolean consumeNeedToStartPaused() {
        L.l3(mNeedToStartPaused);
        final boolean ret = mNeedToStartPaused;
        mNeedToStartPaused = false;
        return ret;
    }

    /**
     * Общий старт
     */
    private void startInner(boolean setAsNewSource,
                            MediaFile videoFile,
                            VideoUrl videoUrl,
                            Subtitle subtitles,
                            int startTimeSec) {
        L.l2(setAsNewSource, videoFile, videoUrl, subtitles, startTimeSec);

        final PlaybackWatcher playbackWatcher = mPlaybackWatcher;
        if (playbackWatcher == null) {
            return;
        }
        playbackWatcher.start();

        final AdvBlock preroll = mPreroll;
        startAdvBlocks(preroll);
        startAdvBlocks(mMidrolls);
        startAdvBlocks(mPauserolls);
        startAdvBlocks(mPostroll);
        startAdvBlocks(mCurrentAdvBlock);
        if (setAsNewSource) {
            // With a new source videoUrl is dereferenced here, so it must not be null.
            DeviceParametersLogger.INSTANCE.setLastContentFormat(videoUrl.contentFormat);
        }

        // подписываемся на события
        initListeners();

        final AdvBlock currentAdvBlock = mCurrentAdvBlock;
        if (mSessionStage.isAdvStage() && currentAdvBlock != null) {
            currentAdvBlock.start(this, currentAdvBlock.getCurrentTime(), this::consumeNeedToStartPaused);

        } else if (preroll != null && !preroll.isStarted() && (startTimeSec == 0 || mContinueWatch)) {
            // Преролл еще не запускался
            if (setAsNewSource) {
                mMediaFile = videoFile;
                mVideoUrl = videoUrl;
                mSubtitlesFile = subtitles;
            }
            setContentPosition(startTimeSec);

            setCurrentAdvBlock(preroll);
            preroll.start(this, 0, this::consumeNeedToStartPaused);

        } else {
            mToken++;
            playContentInner(setAsNewSource, videoFile, videoUrl, subtitles, startTimeSec, 0);
        }
    }

    /**
     * A single null block arrives as an array with one null element and is skipped; a null array
     * also does nothing.
     */
    private void startAdvBlocks(AdvBlock... advBlocks) {
        L.l3();
        if (advBlocks != null) {
            for (AdvBlock advBlock : advBlocks) {
                if (advBlock != null) {
                    advBlock.setOnFinishListener(this);
                    advBlock.start();
                }
            }
        }
    }

    /**
     * Removing the finish listener first means a stopped block cannot end the session stage by
     * itself.
     */
    private static void stopAdvBlocks(AdvBlock... advBlocks) {
        L.l3();
        if (advBlocks != null) {
            for (AdvBlock advBlock : advBlocks) {
                if (advBlock != null) {
                    advBlock.setOnFinishListener(null);
                    advBlock.stop();
                }
            }
        }
    }

    /**
     * Остановка рекламных роликов (без скипа)
     */
    private void stopAdvs() {
        L.l3();
        stopAdvBlocks(mPreroll);
        stopAdvBlocks(mMidrolls);
        stopAdvBlocks(mPauserolls);
        stopAdvBlocks(mPostroll);
    }

    private void destroyAdvs() {
        L.l3();
        if (mPreroll != null) {
            mPreroll.destroy();
        }
        destroyAdvBlocks(mMidrolls);
        destroyAdvBlocks(mPauserolls);
        if (mPostroll != null) {
            mPostroll.destroy();
        }
    }

    private static void destroyAdvBlocks(AdvBlock[] advBlocks) {
        if (advBlocks != null) {
            for (AdvBlock advBlock : advBlocks) {
                if (advBlock != null) {
                    advBlock.destroy();
                }
            }
        }
    }

    /**
     * Stops all blocks; in an ad stage it also skips the current ad and finishes its block through
     * the stage map, so content resumes. Dropping every block afterwards keeps later ticks and
     * completions from loading or starting ads.
     */
    public void cancelAdvs() {
        L.l2();
        enque(() -> {
            stopAdvs();
            if (mSessionStage.isAdvStage()) {
                skipCurrentAdv();
                AdvBlockType advBlockType = STAGE_TO_BLOCK_TYPE_MAP.get(mSessionStage.ordinal(), null);
                if (advBlockType != null) {
                    finishBlockInner(advBlockType);
                }
            }
            mPreroll = null;
            mMidrolls = null;
            mPauserolls = null;
            mPostroll = null;
        });
    }

    /**
     * Saves the stop position for a later startFromStoppedPosition and stops the watcher,
     * listeners, media adapter and ad blocks, clearing both waiting flags so no start or seek
     * statistic is sent later.
     */
    public void stop() {
        L.l2();
        enque(() -> {
            resetBufferingAwaitTime();
            final PlaybackWatcher playbackWatcher = mPlaybackWatcher;
            if (playbackWatcher != null) {
                playbackWatcher.stop();
            }
            final int currentPosition = mMediaPlayer.getCurrentPositionMs();
            saveContentStoppedPosition(currentPosition);
            mStopWatch.pause();
            L.l3("pause stopwatch", mStopWatch);
            // в процессе показа рекламы не считаем позицию контента как текущий просмотр
            if (mCurrentAdvBlock == null) {
                setContentPosition(currentPosition / 1000);
            }
            deInitListeners();
            mMediaPlayer.resetMediaAdapter();
            mMediaPlayer.deInit();

            stopAdvs();
            setWaitingForSeek(false);
            setWaitingForStart(false);
        });
    }

    /**
     * Milliseconds. Only content positions are stored; in an ad stage the stopwatch is expected to
     * be stopped already.
     */
    private void saveContentStoppedPosition(int position) {
        L.l2(position, mSessionStage, mStopWatch.isRunning());
        if (mSessionStage.isContentStage()) {
            mPositionStopped = position;
        } else {
            Assert.assertFalse(mStopWatch.toString(), mStopWatch.isRunning());
        }
    }

    /**
     * Запуск контента.
     *
     * @param forceMainComponents заменить ли источник (файл, урл, субтитры)
     * @param videoFile           файл видео
     * @param videoUrl            урл видео
     * @param subtitles           файл с субтитрами
     * @param startAtPositionSec  с какой секунды стартуем
     * @param startAttemptCount   число уже сделанных попыток запуска
     */
    private void playContentInner(boolean forceMainComponents,
                                  MediaFile videoFile,
                                  VideoUrl videoUrl,
                                  Subtitle subtitles,
                                  int startAtPositionSec,
                                  int startAttemptCount) {
        L.l2(forceMainComponents, videoFile, videoUrl, subtitles, startAtPositionSec, mContinueWatch);
        boolean isStarted = false;
        if (mContinueWatch || startAtPositionSec == 0) {
            mContinueWatch = false;

            final ControllerListener controllerListener = mControllerListener;
            if (controllerListener != null) {
                controllerListener.notifyStartContent(startAtPositionSec == 0);
                isStarted = true;
            }
        }
        playContentInnerNotNotify(forceMainComponents, videoFile, videoUrl, subtitles, startAtPositionSec, startAttemptCount, isStarted);
    }

    /**
     * Moves to the content stage with new listeners, then carries the stopwatch baseline across
     * the restart: mStartPositionDelta becomes the start position, adjusted by the saved stop
     * position, which is used once and cleared. The retry count is set from startAttemptCount, and
     * the watcher is moved to the new position before play.
     */
    private void playContentInnerNotNotify(boolean forceMainComponents,
                                           MediaFile videoFile,
                                           VideoUrl videoUrl,
                                           Subtitle subtitles,
                                           int startAtPositionSec,
                                           int startAttemptCount,
                                           boolean skipCheckAttemptCount) {
        L.l2(forceMainComponents, videoFile, videoUrl, subtitles, startAtPositionSec);
        setCurrentAdvBlock(null);

        initListeners();

        // The last argument is passed to setStage as its third argument, which reaches
        // onSessionStageChanged.
        setStage(SessionStage.CONTENT, null, skipCheckAttemptCount);

        if (forceMainComponents) {
            mMediaFile = videoFile;
            mVideoUrl = videoUrl;
            mSubtitlesFile = subtitles;
        }

        L.l2("positions before", startAtPositionSec, mStartPositionDelta, mPositionStopped);
        final int positionDeltaBefore = mStartPositionDelta;
        {
            final int startPositionMs = startAtPositionSec * 1000;
            mStartPositionDelta = startPositionMs;

            final int positionStopped = mPositionStopped;
            mPositionStopped = -1;
            if (positionStopped != -1) {
                final int wrongPlaybackTimeDelta = startPositionMs - positionStopped;
                // Example: previous delta 0, stopped at 125400 ms, restart at 125 s: the
                // difference -400 ms is applied to the stopwatch, and the delta becomes 125000 -
                // (125000 - 0) = 0, so position minus deltas still equals elapsed time.
                if (Math.abs(wrongPlaybackTimeDelta) < 3000) {
                    final long now = System.currentTimeMillis();
                    L.l3("correct stopwatch1", wrongPlaybackTimeDelta, mStopWatch.getElapsedTime(now), startPositionMs);
                    mStopWatch.addCorrection(wrongPlaybackTimeDelta, now);
                    L.l3("correct stopwatch2", wrongPlaybackTimeDelta, mStopWatch.getElapsedTime(now), startPositionMs);
                }
                mStartPositionDelta -= ((positionStopped / 1000) * 1000) - positionDeltaBefore;
            }
        }
        L.l2("positions after", startAtPositionSec, mStartPositionDelta, mPositionStopped);

        setContentPosition(startAtPositionSec);
        L.dTag("Back", "Time: ", mCurrentPlayingSec);
        L.d("Play film url: ", (mVideoUrl != null ? "\"" + mVideoUrl.url + "\"" : "(null)"),
                ((subtitles != null) ? " with subtitles: \"" + subtitles.url + "\"" : " without subtitles"));
        mPlayAttemptCount = startAttemptCount;
        mNoErrorTicks = 0;
        // Buffering is measured from the start position, so the first forward movement is compared
        // with it in onTick.
        mPositionOnStartBuffering = startAtPositionSec * 1000;

        final PlaybackWatcher playbackWatcher = mPlaybackWatcher;
        if (playbackWatcher != null) {
            if (playbackWatcher.isPaused()) {
                playbackWatcher.resume();
            }
            // задаем в наблюдателе новую позицию
            playbackWatcher.handleSeek(startAtPositionSec * 1000);
        }

        play(startAtPositionSec * 1000, this);
    }

    /**
     * Also restarts timed text at once, on the controller thread.
     */
    public void setSubtitlesFile(Subtitle subtitlesFile) {
        L.l2(subtitlesFile);
        enque(() -> {
            L.d((subtitlesFile != null ? "Set subtitles: \"" + subtitlesFile.url + "\" " : "Reset subtitles ") + " for film url: ",
                    (mVideoUrl != null ? "\"" + mVideoUrl.url + "\"" : "(null)"));
            mSubtitlesFile = subtitlesFile;
            if (mTimedTextController != null) {
                mTimedTextController.start(subtitlesFile);
            }
        });
    }

    public void setCreditsBeginTime(int creditsBeginTime) {
        L.l2(creditsBeginTime);
        enque(() -> {
            L.d("Set credits start time: \"" + creditsBeginTime);
            mCreditsBeginTime = creditsBeginTime;
        });
    }

    /**
     * Запуск воспроизведения.
     *
     * @param position позиция, с которой проигрывать в мс
     */
    protected void play(int position, MediaAdapterController.OnLoadListener onLoadListener) {
        L.l2(position, onLoadListener);

        playInner(position, onLoadListener);

        mIsPlaybackCompletedBeforeEnd = false;

        final OnPlaybackStartedListener listener = mOnPlaybackStartedListener;
        if (listener != null) {
            listener.onPlaybackStarted(isRemotePlaybackStarted());
        }
    }

    /**
     * Sets the position fields directly without notifying the position listener, opens
     * start-buffering timing and calls the media adapter with the current token and stored source.
     * A remote play without a poster uses the first preview image; a trailer plays under the
     * trailer id.
     */
    private void playInner(int position, MediaAdapterController.OnLoadListener onLoadListener) {
        L.l2(position, onLoadListener);
        mCurrentPlayingSec = mStartSeekToTime = position / 1000;
        setStartBufferingTime();
        setWaitingForStart(true);
        final DescriptorLocalization localization = getCurrentLocalization();
        final boolean prePaused = consumeNeedToStartPaused();
        String poster = mPosterUrl;
        if (isRemotePlaybackStarted() && poster == null) {
            Image image = ArrayUtils.get(mVideo.preview, 0);
            if (image != null) {
                poster = image.url;
            }
        }
        final int contentId = isTrailer() ? mTrailerId : mVideo.id;
        mMediaPlayer.play(mToken, mAppData, mRpcContext.session, contentId, mMediaFile, mVideoUrl, mTitle,
                poster, mThumbUrl, false, localization.duration, position, onLoadListener, prePaused);

        if (mTimedTextController != null) {
            mTimedTextController.start(mSubtitlesFile);
        }

        if (mSessionStage.isContentStage() && mStopWatch.isRunning()) {
            L.e("StopWatch running in 'playInner()' ", mStopWatch.toString());
        }
    }

    private void setWaitingForStart(boolean waitingForStart) {
        L.l3(waitingForStart);
        mWaitingForStart = waitingForStart;
    }

    /**
     * A true onload pause goes through the normal pause bookkeeping without pausing the player.
     */
    @Override
    public void onLoad(final boolean onload, final boolean serverStatsError) {
        L.l2(onload);
        enque(() -> {
            L.l2(onload);
            mPlaybackWatcher.fireBufferingEnd();
            if (onload) {
                onPause(false);
            }
            final ControllerListener controllerListener = mControllerListener;
            if (controllerListener != null) {
                controllerListener.onLoad(getSessionStage(), serverStatsError);
            }
        });
    }

    /**
     * Ads start as soon as they are prepared; content in that state waits for onSplashHid.
     */
    @Override
    public void onPlaybackStateChanged(final PlaybackInfoProvider.PlaybackState playbackState, boolean waitForSplash) {
        L.l2(playbackState, waitForSplash, mWaitingForStart, mSessionStage);
        enque(() -> {
            L.l2(playbackState, waitForSplash, mWaitingForStart, mSessionStage);
            if (playbackState == PlaybackInfoProvider.PlaybackState.PREPARED_AND_WAIT_FOR_SPLASH_HIDE) {
                if (mSessionStage.isAdvStage()) {
                    mMediaPlayer.playAfterPrepared();
                }
            }
        });
    }

    /**
     * Buffering timing restarts when the splash hides, so time behind the splash is not counted as
     * start or seek buffering.
     */
    @Override
    public void onSplashHid() {
        L.l2(mWaitingForStart, mWaitingForSeek);
        enque(() -> {
            L.l2(mWaitingForStart, mWaitingForSeek);
            if (mWaitingForStart || mWaitingForSeek) {
                setStartBufferingTime();
            }
            startAfterPreparedAndSplashHidden();
        });
    }

    /**
     * Acts only while waiting for a start or seek: a prepared player starts, a paused one goes
     * through pauseInner so the controller's state matches.
     */
    public void startAfterPreparedAndSplashHidden() {
        L.l2(mWaitingForStart, mMediaPlayer.getPlaybackState());
        enque(() -> {
            L.l2(mWaitingForStart, mMediaPlayer.getPlaybackState());

            if (mWaitingForStart || mWaitingForSeek) {
                final PlaybackInfoProvider.PlaybackState state = mMediaPlayer.getPlaybackState();
                if (state == PlaybackInfoProvider.PlaybackState.PREPARED_AND_WAIT_FOR_SPLASH_HIDE) {
                    mMediaPlayer.playAfterPrepared();
                } else if (state == PlaybackInfoProvider.PlaybackState.PAUSED) {
                    pauseInner();
                }
            }
        });
    }

    /**
     * Example: start 1000, no end recorded, now 3500 gives 2500 ms. Both times are reset to -1,
     * which marks the interval as consumed.
     */
    private long consumeBufferingTime() {
        final long endTime = (mEndBufferingTime == -1) ? System.currentTimeMillis() : mEndBufferingTime;
        final long bufferingTime = endTime - mStartBufferingTime;
        L.l3(bufferingTime, mStartBufferingTime, mEndBufferingTime, endTime);
        mStartBufferingTime = -1;
        mEndBufferingTime = -1;
        return bufferingTime;
    }

    private boolean isBufferingTimeConsumed() {
        return (mStartBufferingTime == -1);
    }

    /**
     * Shown at most once, only for playing content. With a credits second: false before it, true
     * after it, and at exactly that second only if no unstarted postroll is waiting. Without
     * credits: only in the last second, for example second 3599 of 3600, and only with no postroll
     * waiting.
     */
    private boolean needShowEndScreen(final int position, final SessionStage stage) {
        if (mIsShowedEndscreen) return false;
        if (stage.isContentStage() && mMediaPlayer.isPlaying()) {
            final int currentSec = position / 1000;
            final int durationSec = mMediaPlayer.getDuration() / 1000;

            final VideoDescriptor videoDescriptor = mVideoDescriptor;
            if (videoDescriptor != null) {
                final boolean isPostrollAvailable = (mPostroll != null && !mPostroll.isEmpty() && !mPostroll.isStarted());
                if (durationSec > 0 && currentSec < durationSec) {
                    if (mCreditsBeginTime != 0) {
                        if (currentSec < mCreditsBeginTime) {
                            return false;
                        } else return currentSec > mCreditsBeginTime || !isPostrollAvailable;
                    } else {
                        return (currentSec >= durationSec - 1 && !isPostrollAvailable);
                    }
                }
            }
        }
        return false;
    }

    /**
     * поправляет секундомер
     *
     * @param position   позиция по видео
     * @param timeMillis Текущее время
     * @return была ли произведена поправка
     */
    private boolean correctStopWatch(int position, long timeMillis) {
        if (!mStopWatch.isRunning()) {
            L.l8("stopwatch is not running");
            return true;
        }
        final long elapsedTime = mStopWatch.getElapsedTime(timeMillis);
        final long wrongPlaybackTimeDelta = (position - mSeekPositionDelta - mStartPositionDelta) - elapsedTime;
        if (Math.abs(wrongPlaybackTimeDelta) < 3000) {
            mStopWatch.addCorrection(wrongPlaybackTimeDelta, timeMillis);
            final long elapsed2 = mStopWatch.getElapsedTime(timeMillis);
            L.l8("correct stopwatch", position - elapsed2, elapsed2, position, mSeekPositionDelta, mStartPositionDelta, wrongPlaybackTimeDelta);
            return true;

        } else {
            final int currentPosition = mMediaPlayer.getCurrentPositionMs();
            if (Math.abs(currentPosition - position) > 3000) {
                L.l3("miss position due to seeking (currentPosition, position)", currentPosition, position);
                return true;

            } else {
                L.l3("stopwatch (delta, elapsed, position)", wrongPlaybackTimeDelta, mStopWatch.getElapsedTime(timeMillis), position, mSeekPositionDelta, mStartPositionDelta);
                L.l7("precise correction failed ", wrongPlaybackTimeDelta, mSeekPositionDelta);
                mSeekPositionDelta += wrongPlaybackTimeDelta;
                if (!mMediaPlayer.isNativeMediaPlayer()) {
                    if (!isRemotePlaybackStarted()) {
                        L.l3("failed to precisely adjust statistics elapsed time: position=" + position +
                                " delta=" + wrongPlaybackTimeDelta + " seekDelta=" + mSeekPositionDelta + " startDelta=" + mStartPositionDelta
                                + " elapsed " + elapsedTime);
                    }
                }
                return mMediaPlayer.isNativeMediaPlayer();
            }
        }
    }

    /**
     * Positions are milliseconds; lastPosition is treated as the change since the previous tick,
     * where 450 or more counts as real progress. The wall time is taken before queuing so
     * buffering and stopwatch math use the tick's arrival time.
     */
    @Override
    public void onTick(final boolean forceMainComponents, final int lastPosition, final boolean posPrepared, final boolean isPlaying, final int position) {
        L.l8(forceMainComponents);
        final int currentPositionSec = position / 1000;
        final long now = System.currentTimeMillis();
        enque(() -> {
            L.l8(mSessionStage, mStopWatch.isRunning(), forceMainComponents, lastPosition, posPrepared, isPlaying, position);
            final int elapsed = mStopWatch.getElapsedTimeSecs(now);
            if (mSessionStage.isContentStage() && position != -1) {
                // Normal progress clears buffering timeout counting, stores the player duration
                // and updates the position.
                if (!forceMainComponents && !mWaitingForSeek && !mWaitingForStart && lastPosition >= 450) {

                    mBufferingTime = mLastBufferingMs = 0;
                    mDuration = mMediaPlayer.getDuration();
                    setContentPosition(position / 1000);

                } else {
                    // считаем время буферизации с прошлого тика
                    if (mLastBufferingMs > 0) {
                        mBufferingTime += now - mLastBufferingMs;
                    }
                    final boolean wasOffline = isOffline();
                    L.l5("buffering content", "isOffline=", wasOffline, mBufferingTime, posPrepared, isPlaying,
                            lastPosition, position, mWaitingForSeek, mWaitingForStart);

                    mLastBufferingMs = now;

                    // Example: streaming that shows no progress keeps adding tick gaps; after more
                    // than 60000 ms, or 5000 ms for a local file, a TIMEOUT error is raised
                    // through the error adapter with a null player and token 0, and the tick ends.
                    if (mBufferingTime > getBufferingTimeout()) {
                        if (wasOffline) {
                            final VideoDescriptor videoDescriptor = mVideoDescriptor;
                            Assert.fail("we reached buffering timeout while playing offline file: something goes very wrong " +
                                    "\n Files:" + FilesUtils.listDir(mVideoUrl.cachePath)
                                    + "\n Descriptor: " + Jsoner.toString(videoDescriptor)
                                    + "\n VideoUrl: " + Jsoner.toString(mVideoUrl));
                        }
                        L.l3("buffering timeout reached!", mBufferingTime);
                        resetBufferingAwaitTime();
                        mOnErrorListener.onError(null, 0, PlayerError.TIMEOUT, //proxy, token
                                PlaybackProblems.createPlaybackProblems()
                                        .setExternalPlayback(isRemotePlaybackStarted())
                                        .setOfflinePlayback(isOffline())
                                        .setContentId(getContentId())
                                        .setContentTime(mCurrentPlayingSec));
                        return;
                    }
                }

                if (Math.abs(lastPosition) < 3000) {

                    final boolean isStopWatchCorrected = correctStopWatch(position, now);

                    if (!isStopWatchCorrected && (mPositionOnStartBuffering == -1) && mStopWatch.isRunning()) {
                        // Fallback when exact correction failed and no buffering start is
                        // recorded. Example: a lastPosition of 200 adds -300 ms to the stopwatch.
                        if (Math.abs(lastPosition) < 450) { //стандартная поправка
                            final int wrongPlaybackTimeDelta = (int) (lastPosition - 500L);
                            L.l3("correct stopwatch1", wrongPlaybackTimeDelta, mStopWatch.getElapsedTime(now), position);
                            mStopWatch.addCorrection(wrongPlaybackTimeDelta, now);
                            L.l3("correct stopwatch2", wrongPlaybackTimeDelta, mStopWatch.getElapsedTime(now), position);
                        }
                    }

                    // A prepared player that stopped moving, outside start, seek or
                    // paused-buffering waits, starts a buffering interval: the stopwatch stops and
                    // the position is recorded.
                    if (posPrepared && (!mWaitingForSeek && !mWaitingForStart) && lastPosition < 450 && !mWasPausedWhileBuffering) {
                        mStopWatch.pause();
                        L.l3("pause stopwatch", mStopWatch);
                        L.l2("start buffering (posDelta, bufOrPrep, startBuf, stopBuf)", lastPosition, forceMainComponents, posPrepared, isPlaying);
                        mPositionOnStartBuffering = position;
                        setStartBufferingTime();
                    }

                    // Buffering ends when the player plays, or when a waited start, seek or paused
                    // buffering shows progress over 450 ms; open buffering timing during content
                    // also qualifies.
                    if ((isPlaying || (!forceMainComponents && (mWaitingForSeek || mWaitingForStart || mWasPausedWhileBuffering) && lastPosition > 450))
                            && (!isBufferingTimeConsumed() && isPlayingContent() || mWaitingForSeek || mWaitingForStart || mWasPausedWhileBuffering)) {
                        mWasPausedWhileBuffering = false;
                        L.l2("stop buffering (posDelta, bufOrPrep, startBuf, stopBuf)", lastPosition, forceMainComponents, posPrepared, isPlaying);

                        if (!mStopWatch.isRunning()) {
                            mStopWatch.start();
                            L.l3("start stopwatch", mStopWatch);
                        }

                        final long positionOnStartBuffering = mPositionOnStartBuffering;
                        mPositionOnStartBuffering = -1;

                        final long wrongPlaybackTimeDelta;

                        if (positionOnStartBuffering != -1) {
                            // Example: buffering started at 60000 and ends at 60300, so 300 ms of
                            // content played. With 4000 ms buffering outside a start or seek, 3700
                            // ms is reported, which rounds to 4 s.
                            wrongPlaybackTimeDelta = position - positionOnStartBuffering;
                        } else {
                            wrongPlaybackTimeDelta = 500L;
                        }
                        if (!correctStopWatch(position, now)) {
                            L.l3("correct stopwatch1", wrongPlaybackTimeDelta, mStopWatch.getElapsedTime(now), position);
                            mStopWatch.addCorrection(wrongPlaybackTimeDelta, now);
                            L.l3("correct stopwatch2", wrongPlaybackTimeDelta, mStopWatch.getElapsedTime(now), position);
                        }
                        final long bufferingTime = consumeBufferingTime();
                        endBufferingInner(currentPositionSec, elapsed,
                                mWaitingForSeek || mWaitingForStart ? bufferingTime : bufferingTime - wrongPlaybackTimeDelta);
                    }
                }
            }

            final ControllerListener controllerListener = mControllerListener;
            if (controllerListener != null) {
                // The end screen check runs on every tick, but mIsShowedEndscreen makes it fire
                // once.
                if (needShowEndScreen(position, mSessionStage)) {
                    mIsShowedEndscreen = true;
                    controllerListener.showEndScreen();
                }
                controllerListener.onTick(position, mMediaPlayer.getDuration(), mSessionStage);
            }

            // Ad ticks drive the current block; content ticks run only while content plays and the
            // tick is not marked forceMainComponents.
            if (mSessionStage.isAdvStage()) {
                advStageTick(currentPositionSec);

            } else if (isPlayingContent() && !forceMainComponents) {
                contentStageTick(position, elapsed, currentPositionSec);
            }
        });
    }

    /**
     * Zeroing both fields restarts timeout counting and makes the next buffering tick add nothing.
     */
    private void resetBufferingAwaitTime() {
        mBufferingTime = mLastBufferingMs = 0;
    }

    private int getBufferingTimeout() {
        final int result;
        if (isOffline()) {
            result = BUFFERING_TIMEOUT_OFFLINE;
        } else {
            result = BUFFERING_TIMEOUT;
        }
        return result;
    }

    /**
     * Per second of content: clears old errors after a minute, loads or starts the postroll and
     * midrolls, moves subtitles, fills a missing duration and sends watch statistics.
     */
    private void contentStageTick(final int position, final int elapsed, final int currentPositionSec) {
        L.l8(position, currentPositionSec);

        if (currentPositionSec > 0) {
            if (mLastErrorTime != -1 && System.currentTimeMillis() - mLastErrorTime > TIME_TO_FORGET_ERROR) { // забываем об ошибках если прошло больше минуты с последней ошибки
                mPlayAttemptCount = 0;
                mLastErrorTime = -1;

            } else if (mLastErrorTime == -1) {
                Assert.assertTrue("[Статистика и ошибки в плеере] Время последней ошибки пусто, но количество попыток воспроизведения не 0. Забыли засечь время ошибки?", mPlayAttemptCount == 0);
            }
        }

        // The postroll uses the credits second as its start; with credits at 3400 s it loads at
        // 3391 to 3399 s and starts at 3400 s, and with no credits it loads near the end and
        // starts from onCompletion.
        loadAdv(currentPositionSec, mCreditsBeginTime, mPostroll);

        final AdvBlock[] midrolls = mMidrolls;
        final int[] midrollSecs = mVideoDescriptor.midroll;
        if (midrollSecs != null && midrolls != null && midrollSecs.length == midrolls.length) {
            for (int i = 0; i < midrollSecs.length; i++) {
                loadAdv(currentPositionSec, midrollSecs[i], midrolls[i]);
            }
        }

        tickTimedText(position);

        final DescriptorLocalization localization = getCurrentLocalization();
        // A zero duration in the localization is replaced in place with the player's duration in
        // seconds.
        if (localization.duration == 0) {
            localization.duration = mMediaPlayer.getDuration() / 1000;
        }
        final int videoDuration = localization.duration;

        final boolean wasOffline = isOffline();
        // The watched mark is only sent online and only while the player state is STARTED.
        if (!wasOffline) {
            if (isNeedSendVideoWatched()) {
                if (mVideoDescriptor.isWatchedOutMark(currentPositionSec, videoDuration)) {
                    mStatistics.sendVideoWatched(mRpcContext, mVideo.id, isRemotePlaybackStarted(), elapsed,
                            currentPositionSec, mVideoUrl.contentFormat, false, mAdditionalDataType, mBroadcastId);
                    mTnsStatistics.sendVideoWatched(mRpcContext, mVideo.id, isRemotePlaybackStarted(), elapsed,
                            currentPositionSec, mVideoUrl.contentFormat);
                }
            }
        }

        mStatistics.tick(mRpcContext, getCurrentLocalization(), mVideo, isRemotePlaybackStarted(),
                currentPositionSec, videoDuration,
                isNeedSendVideoWatched(), mVideoUrl.contentFormat,
                wasOffline, elapsed, mAdditionalDataType, mBroadcastId);

        mTnsStatistics.tick(currentPositionSec, elapsed);
    }

    private void tickTimedText(final int position) {
        final TimedTextController timedTextController = mTimedTextController;
        if (timedTextController != null) {
            timedTextController.onTick(false, -1, false, false, position);
        }
    }

    /**
     * A block with a positive start second loads in the ten seconds before it and starts only on a
     * tick whose second equals it exactly. A block with no start second loads when the position
     * passes the player duration minus ten seconds, for example past 3590 of 3600 s, and is not
     * started here.
     */
    private void loadAdv(final int currentPositionSec, final int advStartSec, final AdvBlock currentAdvBlock) {
        if (currentAdvBlock != null) {
            if (advStartSec > 0) {
                if ((advStartSec - TIME_DELAY_TO_REQUEST_ADV_SEC) < currentPositionSec && currentPositionSec < advStartSec) {
                    // Если время до запуска рекламы осталось TIME_DELAY_TO_REQUEST_ADV_SEC.
                    if (currentAdvBlock.canLoad()) {
                        currentAdvBlock.loadAdv();
                    }
                } else if (currentPositionSec == advStartSec) {
                    if (canSwitchToPlayAdv(currentAdvBlock)) {
                        pauseContentAndStartAdvBlock(currentPositionSec, currentAdvBlock);
                    } else {
                        L.l4("can't start " + currentAdvBlock);
                    }
                }
            } else if (currentPositionSec > mMediaPlayer.getDuration() / 1000 - TIME_DELAY_TO_REQUEST_ADV_SEC) {
                if (currentAdvBlock.canLoad()) {
                    currentAdvBlock.loadAdv();
                }
            }
        }
    }

    /**
     * An ad may take over only when the block can play, its ads are loaded, and playback is not on
     * a remote device.
     */
    private boolean canSwitchToPlayAdv(final AdvBlock currentAdvBlock) {
        if (currentAdvBlock != null && (currentAdvBlock.canPlay() && !currentAdvBlock.canPlayLoaded()) && isRemotePlaybackStarted()) {
            L.l4("skip adv playback, block not ready to play for cast");
        }
        boolean canSwitchToPlayAdv = currentAdvBlock != null && currentAdvBlock.canPlay() && currentAdvBlock.canPlayLoaded() && !isRemotePlaybackStarted();
        if (!canSwitchToPlayAdv) {
            L.l4("skip adv playback, " + currentAdvBlock);
        }
        return canSwitchToPlayAdv;
    }

    private boolean isNeedSendVideoWatched() {
        return mMediaPlayer.getPlaybackState() == PlaybackInfoProvider.PlaybackState.STARTED;
    }

    /**
     * Trailers skip the block tick; the stopwatch is expected to be stopped during ads.
     */
    private void advStageTick(final int currentSec) {
        L.l8(currentSec);
        Assert.assertFalse(mStopWatch.toString(), mStopWatch.isRunning());
        if (isTrailer()) {
            return;
        }
        AdvBlock advBlock = mCurrentAdvBlock;
        if (advBlock != null) {
            advBlock.tick(currentSec);
        }
    }

    /**
     * The session gets the default quality, and the last argument is true when the quality was not
     * chosen as recommended.
     */
    private VigoPlaybackSession newVigoPlaybackSession(final MediaPlayerProxy mp) {
        Assert.assertNotNull("mp == null : 4028818A54528A4B0154528E38B6000F", mp);
        return VigoManager.newSession(
                mAppData.versionInfo,
                mp,
                VigoQuality.fromQuality(ContentSettingsController.getDefaultQuality()),
                !mContentSettingsController.isQualityRecommended());
    }

    /**
     * Reuses the current session and creates one only when none exists.
     */
    private VigoPlaybackSession getVigoPlaybackSession(final MediaPlayerProxy mp) {
        Assert.assertNotNull("mp == null : 4028818A54528A4B0154528E63230010", mp);
        if (mVigoPlaybackSession == null) {
            mVigoPlaybackSession = newVigoPlaybackSession(mp);
        }
        return mVigoPlaybackSession;
    }

    /**
     * The field is cleared before the old session stops, so callbacks during the stop do not reach
     * it. A negative seekTo means stop without a position.
     */
    private void stopVigoPlaybackSession(int seekTo) {
        final VigoPlaybackSession vp2pSession = mVigoPlaybackSession;
        mVigoPlaybackSession = null;
        VigoManager.clearLastSession();
        if (vp2pSession != null) {
            if (seekTo >= 0) {
                vp2pSession.stop(seekTo);
            } else {
                vp2pSession.stop();
            }
        }
    }

    private void stopVigoPlaybackSession() {
        stopVigoPlaybackSession(-1);
    }

    /**
     * The current ad is read on the caller's thread; an order or video id of 0 and a null creative
     * id are filled from it before the error statistic is sent.
     */
    @Override
    public void onAdvError(final AdvProblemContext.AdvErrorType errorType,
                           final String internalErrorMessage,
                           final String tag,
                           final int order,
                           final int videoId,
                           final String creativeId) {
        L.l2(errorType, internalErrorMessage, tag, order, videoId, creativeId);
        final Adv currentAdv = getCurrentAdv();
        enque(() -> {
            final OnAdvErrorListener onAdvErrorListener = mOnAdvErrorListener;
            if (onAdvErrorListener != null) {
                onAdvErrorListener.onAdvError(internalErrorMessage);
            }
            final AdvProblemContext advProblemContext = new AdvProblemContext(mRpcContext.getAppVersion(isRemotePlaybackStarted()), tag, errorType, internalErrorMessage)
                    .setOrderId(order)
                    .setAdvVideoId(videoId)
                    .setCreativeId(creativeId)
                    .setWatchId(mRpcContext.watchid)
                    .setContentId(mRpcContext.contentid)
                    .setSubsiteId(mRpcContext.actualSubsiteId);
            if (currentAdv != null) {
                if (order == 0) {
                    advProblemContext.setOrderId(currentAdv.order_id);
                }
                if (videoId == 0) {
                    advProblemContext.setAdvVideoId(currentAdv.id);
                }
                if (creativeId == null) {
                    advProblemContext.setCreativeId(currentAdv.adId);
                }
            }
            mStatistics.sendAdvError(advProblemContext);
        });
    }

    /**
     * Local URLs count as offline, so mVideoUrl must be set before error or tick handling reads
     * it.
     */
    private boolean isOffline() {
        return mVideoUrl.isLocal();
    }

    private boolean isPlaybackCompleteWithError() {
        return mIsPlaybackCompletedBeforeEnd;
    }

    /**
     * videoUrl must be non-null, since its url is read.
     */
    private void sendErrorForStatistic(final RpcContext rpc,
                                       final VideoUrl videoUrl,
                                       final String text,
                                       final int id) {
        mStatistics.sendError(rpc, mVideo, videoUrl.url, text, id, isRemotePlaybackStarted(), mAdditionalDataType, mBroadcastId);
    }

    /**
     * Acts only before the first finish. The finish statistic is sent in both cases; only when
     * fireFinish is set does the listener get onFinish, the session become finished and playback
     * stop.
     */
    private void onWatchEnd(final boolean fireFinish) {
        if (!mIsFinished) { // если фильм не завершен (это первое завершение)
            sendVideoFinish();
            if (fireFinish) {
                fireOnFinished();
                mIsFinished = true;
                stop();
            }
        }
    }

    /**
     * The stopwatch is corrected to the content position before its seconds are reported.
     */
    private void sendVideoFinish() {
        final int position = getContentPosition();
        long now = System.currentTimeMillis();
        correctStopWatch(position * 1000, now);
        final int elapsed = mStopWatch.getElapsedTimeSecs(now);

        mStatistics.sendVideoFinish(mRpcContext, mVideoDescriptor, elapsed, position,
                isRemotePlaybackStarted(), mAdditionalDataType, mBroadcastId);
    }

    private void fireOnFinished() {
        final ControllerListener controllerListener = mControllerListener;
        if (controllerListener != null) {
            controllerListener.onFinish();
        }
    }

    /**
     * Finishes only the block that is current, so a late callback from an earlier block is
     * ignored.
     */
    @Override
    public void onFinishBlock(final AdvBlockType blockType, AdvBlock advBlock) {
        L.l2(blockType);
        enque(() -> {
            if (advBlock == mCurrentAdvBlock) {
                finishBlockInner(blockType);
            }
        });
    }

    /**
     * Does nothing when content is already playing. A preroll starts content from the stored
     * position with a new token; pause, mid and postroll-pause blocks resume content; a no-pause
     * postroll ends the watch if close enough to the end, otherwise content resumes and only the
     * finish statistic is sent.
     */
    private void finishBlockInner(final AdvBlockType blockType) {
        L.l2(mSessionStage);
        Assert.assertFalse(mStopWatch.toString(), mStopWatch.isRunning());
        if (!mSessionStage.isContentStage()) {
            mCurrentAdvBlockType = null;
            switch (blockType) {
                case PREROLL:
                    mToken++;
                    playContentInner(false, mMediaFile, mVideoUrl, mSubtitlesFile, mCurrentPlayingSec, 0);
                    break;
                case PAUSEROLL:
                case MIDROLL:
                case POSTROLL_PAUSE:
                    resumeAfterAdv();
                    break;
                case POSTROLL:
                    final boolean canFinish = canFinishPlayback();
                    if (!canFinish) {
                        resumeAfterAdv();
                    }
                    onWatchEnd(canFinish);
                    break;
            }
        }
    }

    private void resumeAfterAdv() {
        setStage(SessionStage.CONTENT, null, false);
        performInnerResume(false, false);
    }

    /**
     * Example: duration 3600 s and position 3596 s gives 4, within 5, so true; at 3594 s it gives
     * 6, so false.
     */
    public boolean canFinishPlayback() {
        return (getContentDurationInSec() - mCurrentPlayingSec) <= SECONDS_TILL_FINISH;
    }

    /**
     * Sources in order: the last duration from content ticks, then during content the player's
     * duration, then the localization's duration.
     */
    private int getContentDurationInSec() {
        final int duration;
        if (mDuration > 0) {
            duration = mDuration / 1000;
        } else {
            if (getSessionStage().isContentStage()) {
                duration = mMediaPlayer.getDuration() / 1000;
                return duration == 0 ? getCurrentLocalization().duration : duration;
            } else {
                return getCurrentLocalization().duration;
            }
        }
        return duration;
    }

    public void pause() {
        L.l2();
        enque(this::pauseInner);
    }

    /**
     * If a buffering interval is still open, the pause marks it so onTick can close it on resume
     * instead of counting it as content buffering.
     */
    private void pauseInner() {
        L.l2();
        resetBufferingAwaitTime();
        if (!isBufferingTimeConsumed()) {
            mWasPausedWhileBuffering = true;
        }

        setIsPaused(true);
        mMediaPlayer.pause();
    }

    /**
     * Pause bookkeeping: stops the watcher and stopwatch unless prePaused, sends the ad paused
     * statistic during ads, and during content saves the stop position and current second.
     */
    private void onPause(final boolean prePaused) {
        L.l5(prePaused);
        resetBufferingAwaitTime();
        final PlaybackWatcher playbackWatcher = mPlaybackWatcher;
        if (playbackWatcher != null && !prePaused) {
            playbackWatcher.pause();
        }

        if (mSessionStage.isAdvStage()) {
            Assert.assertFalse(mStopWatch.toString(), mStopWatch.isRunning());
            Adv advForStage = getCurrentAdv();
            if (advForStage != null) {
                advForStage.advStatistics.sendAdvPaused(advForStage);
            }
            pauseMraidAdv();
            setIsPaused(true);
        }

        if (!prePaused) {
            mStopWatch.pause();
            L.l3("pause stopwatch", mStopWatch);
        }

        if (mSessionStage.isContentStage()) {
            saveContentStoppedPosition(mMediaPlayer.getCurrentPositionMs());
            setContentPosition(mMediaPlayer.getCurrentPositionMs() / 1000);
        }

        Assert.assertFalse(mStopWatch.toString(), mStopWatch.isRunning() && !prePaused);
    }

    /**
     * The play-state listener is called on every call, even when the value does not change.
     */
    private void setIsPaused(final boolean isPaused) {
        L.l3(mIsPaused, isPaused);
        mIsPaused = isPaused;
        final OnPlayStateChangedListener onPlayStateChangedListener = mOnPlayStateChangedListener;
        if (onPlayStateChangedListener != null) {
            onPlayStateChangedListener.onPlayStateChangedListener(!mIsPaused);
        }
    }

    /**
     * False once destroyed, outside content, when paused or while suspended.
     */
    private boolean isPlayingContent() {
        return !isDestroyed() && mSessionStage.isContentStage() && !isPaused() && !mIsSuspended;
    }

    public boolean isPaused() {
        return mIsPaused;
    }

    /**
     * Content and video ads count as preparing while the player is IDLE or PREPARING; an MRAID ad
     * while its content has not loaded.
     */
    public boolean isPreparing() {
        final SessionStage sessionStage = getSessionStage();
        if (sessionStage.isContentStage()) {
            final PlaybackInfoProvider.PlaybackState playbackState = mMediaPlayer.getPlaybackState();
            return playbackState == PlaybackInfoProvider.PlaybackState.IDLE || playbackState == PlaybackInfoProvider.PlaybackState.PREPARING;
        }
        if (sessionStage.isAdvStage() && mAdvType != null) {
            switch (mAdvType) {
                case VIDEO:
                    final PlaybackInfoProvider.PlaybackState playbackState = mMediaPlayer.getPlaybackState();
                    return playbackState == PlaybackInfoProvider.PlaybackState.IDLE || playbackState == PlaybackInfoProvider.PlaybackState.PREPARING;
                case MRAID:
                    final Adv currentAdv = getCurrentAdv();
                    return currentAdv != null && !currentAdv.mraidLoaded;
            }
        }
        return false;
    }

    /**
     * Sets the stage for the ad's block type, keeping the current stage for types missing from the
     * map, sends VAST error 3008 for an app-scheme link that cannot be handled, and tells the
     * start listener that skipping is allowed only when this is not a recheck.
     */
    @Override
    public void onStartAdv(final AdvBlockType blockType, final Adv adv, final boolean recheck) {
        L.l2(recheck, blockType, adv);
        enque(() -> {
            Assert.assertFalse(mStopWatch.toString(), mStopWatch.isRunning());
            if (mStopWatch.isRunning()) {
                mStopWatch.pause();
                L.l3("pause stopwatch", mStopWatch);
            }

            if (isDestroyed()) return;
            SessionStage newStage = BLOCK_TYPE_TO_STAGE_MAP.get(blockType.ordinal());
            if (newStage != null) {
                setStage(newStage, adv, false);
            } else {
                final SessionStage currentStage = mSessionStage;
                setStage(currentStage, adv, false);
            }
            if (adv != null && adv.link != null) {
                final Uri linkUri = Uri.parse(adv.link);
                if (UrlSchemeUtils.isIviScheme(adv.link)) {
                    if (!UrlSchemeHelper.canHandleUri(linkUri)) {
                        VastError.E_3008.sendToServer(adv);
                    }
                }
            }
            final OnAdvStartListener onAdvStartListener = mOnAdvStartListener;
            if (onAdvStartListener != null) {
                onAdvStartListener.onAdvStart(adv, !recheck, mAppData.versionInfo.parameters.disable_mad);
            }
        });

        // запуск рекламного ролика до начала контента
        if (mCurrentAdvBlockType != blockType) {
            if (blockType == AdvBlockType.PREROLL) {
                mCurrentAdvBlockType = AdvBlockType.PREROLL;
            }
        }
    }

    public boolean isMraid() {
        return mSessionStage.isAdvStage() && mAdvType == Adv.AdvType.MRAID;
    }

    private boolean isRemotePlaybackStarted() {
        return mMediaPlayer.isRemote();
    }

    //*****************************
    // Статистика завершения просмотра
    //*****************************

    /**
     * При закрытии видео отправляет статистику о том, до какого момента его посмотрел пользователь
     */
    public void onFinishPlayback() {
        enque(this::sendVideoFinish);
    }

    /**
     * Only for local files: sends both the watched and the offline watched statistic with the
     * corrected stopwatch seconds.
     */
    public void saveOfflineContentWatched() {
        enque(() -> {
            if (isOffline()) {
                final int position = mMediaPlayer.getCurrentPositionMs();
                final int currentPositionSec = position / 1000;
                final long now = System.currentTimeMillis();
                correctStopWatch(position, now);
                final int elapsedSec = mStopWatch.getElapsedTimeSecs(now);

                mStatistics.sendVideoWatched(mRpcContext, mVideo.id, isRemotePlaybackStarted(), elapsedSec,
                        currentPositionSec, mVideoUrl.contentFormat, true, mAdditionalDataType, mBroadcastId);
                mStatistics.sendVideoWatchedOffline(mRpcContext.actualAppVersion, mVideo.id, currentPositionSec);
            }
        });
    }

    /**
     * Read on the caller's thread without correction.
     */
    public int getElapsedSeconds() {
        return mStopWatch.getElapsedTimeSecs(System.currentTimeMillis());
    }

    /**
     * Looks at the direct cause of the wrapped exception only.
     */
    private static boolean isOfflineFileBadFormatError(final PlayerError error) {
        final boolean result;
        if (error instanceof ExceptionPlayerError) {
            final ExceptionPlayerError exceptionPlayerError = (ExceptionPlayerError) error;
            Throwable cause = exceptionPlayerError.Exception.getCause();
            result = cause instanceof UnrecognizedInputFormatException;
        } else {
            result = false;
        }
        return result;
    }

    public interface OnSingleEndBufferingListener {
        void onSingleBufferingEnd();
    }

    public interface ContentPositionListener {
        void onNewPositionSec(int positionSec);
    }

    public interface OnPlayStateChangedListener {
        void onPlayStateChangedListener(boolean isPlay);
    }

    public interface OnPlaybackStartedListener {
        void onPlaybackStarted(boolean isRemote);
    }

    public interface OnAdvStartListener {
        void onAdvStart(Adv adv, boolean canSkip, boolean mMapMobileAdvBreaks);
    }

    public interface OnAdvErrorListener {
        void onAdvError(String internalMessage);
    }

    public interface OnAdvEndedListener {
        void onAdvEnded(Adv adv);
    }

    public interface ReloadErrorListener {
        <E extends MediaFormat> void onVideoReloadFailed(int appVersion,
                                                         VersionInfo versionInfo,
                                                         PlayerError error,
                                                         MediaFormat format,
                                                         PlaybackProblems problems);
    }

    /**
     * Main callback set of the session; isDestroyed treats its absence as a destroyed controller.
     */
    public interface ControllerListener {
        void notifyStartContent(boolean resetContentInfo);

        void onFinish();

        void onSeek(int startPosition, int position, boolean isNotificationActionUsedForSeek, boolean wasPrepared);

        void onTick(int position, int duration, SessionStage sessionStage);

        void onLoad(SessionStage sessionStage, boolean onError);

        void onSessionStageChanged(SessionStage stage, Adv adv, boolean notifyStage);

        void showEndScreen();

        void onSeekCompleted();

        void onFilledBuffer();
    }

    public interface OfflineFileBadFormatErrorListener {
        void onOfflineFileBadFormatError(PlayerError error);
    }

    public interface MediaPlayerErrorListener {
        void onMediaPlayerError(PlayerError error);
    }

    /**
     * Asynchronous check; the result comes back through ConnectionCheckerListener.
     */
    public interface ConnectionChecker {
        void checkConnection(ConnectionCheckerListener connectionChecker);
    }

    public interface ConnectionCheckerListener {
        void onConnectionChecked(boolean connected);
    }

    /**
     * NONE is the stage before any setStage and counts as neither ad nor content.
     */
    public enum SessionStage {
        NONE, PREROLL, PAUSEROLL, MIDROLL, POSTROLL, CONTENT;

        public boolean isAdvStage() {
            switch (this) {
                case PREROLL:
                case PAUSEROLL:
                case MIDROLL:
                case POSTROLL:
                    return true;
            }
            return false;
        }

        public boolean isContentStage() {
            return this == CONTENT;
        }
    }
}
