/*
 * Plays an internet radio stream in the background with MediaPlayer, shows a custom notification
 * with play/pause, previous and next buttons, and exchanges state with the rest of the app through
 * broadcast intents. A play or play/pause broadcast carries station details that updateRadioInfo
 * merges into the fields. loadCurrentRadio then asks the radio backend for playable media, and
 * RadioCallback stores the stream address and calls playSong. playSong prepares the player
 * asynchronously, and onPrepared takes audio focus, starts playback and posts the notification.
 * Most methods branch on mPlayerDestination (local or remote). The requestId counter lets only the
 * newest station response take effect. Phone calls and audio focus changes pause and resume
 * playback through the same broadcasts the notification buttons use.
 */
package ua.solletec.olltv.radioplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.cast.CastState;
import ua.solletec.olltv.datalayer.ChannelsService;
import ua.solletec.olltv.datalayer.RadioService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ChannelWithProgramEntity;
import ua.solletec.olltv.entities.Constants;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.event.RadioEvent;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.controller.StatisticController;
import ua.solletec.olltv.player.controller.StatisticPlaybackController;
import ua.solletec.olltv.ui.common.activity.RemoveRadioIntent;
import ua.solletec.olltv.ui.phone.activity.RadioActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.RadioActivity;
import ua.solletec.olltv.utils.StringUtils;

public final class RadioBackgroundService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
        AudioManager.OnAudioFocusChangeListener, StatisticPlaybackController {
    private static final String TAG = RadioBackgroundService.class.getName();

    private static final String RADIO_ID = "oll.tv.radio_id";

    /**
     * Derived from the hash of the class's canonical name, so it is the same on every run;
     * startForeground, notify and cancel all use it and therefore act on one shared notification.
     */
    private static final int NOTIFY_ID = RadioBackgroundService.class.getCanonicalName().hashCode();

    /**
     * One binder is returned to every client; RadioBinder.getService hands out this service
     * instance so bound clients can call its public methods directly.
     */
    private final IBinder musicBind = new RadioBinder();

    /**
     * Static so other classes can read it without binding: it is set true in onStartCommand and
     * cleared in onCreate, onDestroy and onTaskRemoved.
     */
    public static boolean sRunning;

    /**
     * Becomes null after releasePlayer; playSong and the play/pause receiver create a new one
     * through initMusicPlayer when they find it null.
     */
    private MediaPlayer player;

    /**
     * Stream address passed to setDataSource; it is set from the broadcast extras or from the
     * media URL in a RadioCallback response.
     */
    private Uri mUri;

    private NotificationManager mNotificationManager;

    private NotificationCompat.Builder mNotifyBuilder;

    /**
     * Raw playback flag; callers outside local-mode checks should use isPlaying(), which also
     * requires a player in local mode. playSong sets it before prepareAsync, so it is already true
     * while the stream is still buffering.
     */
    private boolean isPlaying;

    /**
     * Created lazily the first time playSong runs in remote mode.
     */
    private ChannelsService mChannelService;

    /**
     * Created in onCreate by initServices, before any receiver can trigger a station request that
     * uses it.
     */
    private RadioService mRadioService;

    /**
     * Content intent of the notification, built in configure to open the tablet or phone radio
     * screen.
     */
    private PendingIntent mPendInt;

    /**
     * Title and artist start empty rather than null, so the first broadcast and notification text
     * have a value.
     */
    private String mTitle = "";

    private String mArtist = "";

    private String mIconPath;

    /**
     * Cover and small cover are only stored and forwarded in broadcasts; the remote branch of
     * playSong also overwrites the small cover.
     */
    private String mRadioCover;

    private String mSmallCoverPath;

    /**
     * True once the user has started playback from a receiver; pause, stop and play/pause only
     * touch the notification while it is set, and remote mode clears it when it cancels the
     * notification.
     */
    private boolean mNotificationShowing;

    /**
     * Collapsed and expanded notification layouts, built once in configure; the receivers swap
     * their play/pause icon and onPrepared fills in text and station icon.
     */
    private RemoteViews mRemoteViews;

    private RemoteViews mBigRemoteViews;

    /**
     * Shared singleton: onPlay is recorded when audio focus is granted, and onPlayerStop on pause,
     * destroy, task removal and before a new station replaces the current one.
     */
    private StatisticController mStatisticsController;

    /**
     * Makes clearAll run only once; unregisterReceiver throws IllegalArgumentException for a
     * receiver that is no longer registered, which a second teardown from onDestroy after
     * onTaskRemoved would hit.
     */
    private boolean mIsCleared;

    // Ducking flag
    private boolean mDucked;

    /**
     * Marks that a phone call paused playback, so that only playback interrupted by a call resumes
     * when the call ends.
     */
    private boolean mRadioIsOnHold;

    /**
     * Ordered station list used for previous/next and for looking up description and icon; it is
     * replaced only when a broadcast carries a non-null list.
     */
    private ArrayList<ChannelVideoItemEntity> mStations;

    /**
     * Current station id; RadioCallback parses it with Integer.parseInt, so the backend id must be
     * a decimal number there.
     */
    private String mRadioId;

    /**
     * Incremented before each station request and captured by its RadioCallback; a response whose
     * captured value no longer equals this field is dropped. Example: two quick "next" taps issue
     * requests 5 and 6, and if response 5 arrives after request 6 was sent it is ignored.
     */
    private long requestId = 0;


    /**
     * In local mode, posts the notification while keeping the service in the foreground; with
     * dismissable true it then clears the ongoing flag and leaves foreground with
     * stopForeground(false), which keeps the notification on screen. In remote mode it only
     * removes the notification if it is showing.
     */
    private void updateNotification(boolean dismissable) {
        if (mPlayerDestination == 0) {
            startForeground(NOTIFY_ID, mNotifyBuilder.build());
            mNotificationManager.notify(NOTIFY_ID, mNotifyBuilder.build());
            if (dismissable) {
                if (mNotifyBuilder != null) {
                    mNotifyBuilder.setOngoing(false);
                }
                stopForeground(false);
            }
        } else {
            // Playback happens on the remote device in this mode, so the local notification is
            // taken down instead of updated.
            if (mNotificationShowing) {
                mNotificationManager.cancel(NOTIFY_ID);
                mNotificationShowing = false;
            }
        }
    }

    /**
     * Same as the two-argument form with dismissable false: the service stays in the foreground,
     * used while playback is running or about to start.
     */
    private void updateNotification() {
        if (mPlayerDestination == 0) {
            startForeground(NOTIFY_ID, mNotifyBuilder.build());
            mNotificationManager.notify(NOTIFY_ID, mNotifyBuilder.build());
        } else {
            if (mNotificationShowing) {
                mNotificationManager.cancel(NOTIFY_ID);
                mNotificationShowing = false;
            }
        }
    }


    /**
     * Writes the current state using the same extra keys updateRadioInfo reads, except the station
     * id and list, which are not included; the state comes from isPlaying(), not the raw flag.
     */
    private void fillMainBroadcastInfo(Intent intent) {
        intent.putExtra("param.radio.uri", mUri);
        intent.putExtra("param.radio.state", isPlaying());
        intent.putExtra("param.radio.name", mTitle);
        intent.putExtra("param.radio.artist", mArtist);
        intent.putExtra("param.radio.icon", mIconPath);
        intent.putExtra("param.radio.icon.small", mSmallCoverPath);
        intent.putExtra("param.radio.cover", mRadioCover);
    }

    /**
     * Looks up the list entry for mRadioId to supply description and icon (null when the list is
     * absent or has no match; with duplicate ids the last match wins), then requests media for
     * mRadioId and lets RadioCallback start playback.
     */
    private void loadCurrentRadio() {
        ChannelVideoItemEntity s = null;
        if (mStations != null) {
            for (int i = 0; i < mStations.size(); i++) {
                if (mStations.get(i).getId().equals(mRadioId)) {
                    s = mStations.get(i);
                }
            }
        }
        // Bumping the counter here makes any earlier request still in flight stale.
        requestId++;

        mRadioService.getRadio(mRadioId).enqueue(new RadioCallback(s, requestId));
    }

    /**
     * Picks the station before the current one, wrapping from the first to the last. Example: with
     * three stations and the current one at index 0, prevIndex is -1 and becomes 2. mRadioId
     * itself changes only when the response arrives.
     */
    private void loadPrevStation() {
        Log.d(TAG, "loadPrevStation() called with: ");
        ChannelVideoItemEntity s = null;
        if (mStations != null) {
            for (int i = 0; i < mStations.size(); i++) {
                if (mStations.get(i).getId().equals(mRadioId)) {
                    int prevIndex = i - 1;
                    if (prevIndex < 0) {
                        prevIndex = mStations.size() - 1;
                        s = mStations.get(prevIndex);
                    } else {
                        s = mStations.get(prevIndex);
                    }
                }
            }
        }
        // Without a list or with the current id not in it, nothing is requested and requestId
        // stays unchanged, so a request already in flight remains valid.
        if (s == null) {
            return;
        }
        requestId++;
        mRadioService.getRadio(s.getId()).enqueue(new RadioCallback(s, requestId));
    }

    /**
     * Picks the station after the current one, wrapping from the last to the first. Example: with
     * three stations and the current one at index 2, nextIndex is 3, equal to the size, so index 0
     * is chosen.
     */
    private void loadNextStation() {
        Log.d(TAG, "loadNextStation() called with: ");
        ChannelVideoItemEntity s = null;
        if (mStations != null && !mStations.isEmpty()) {
            for (int i = 0; i < mStations.size(); i++) {
                if (mStations.get(i).getId().equals(mRadioId)) {
                    int nextIndex = i + 1;
                    if (nextIndex == mStations.size()) {
                        s = mStations.get(0);
                    } else {
                        s = mStations.get(nextIndex);
                    }
                }
            }
        }

        if (s == null) {
            return;
        }

        requestId++;

        mRadioService.getRadio(s.getId()).enqueue(new RadioCallback(s, requestId));
    }

    /**
     * Tells listening screens that playback state or station details changed.
     */
    private void sendStateChangeBroadcast() {
        Intent intent = new Intent("radio.state.changed.broadcastxtra");
        fillMainBroadcastInfo(intent);
        sendBroadcast(intent);
    }

    /**
     * Merges only the extras that are present, so an intent without extras, such as the
     * notification's play/pause button, keeps the previous station and details. The analytics play
     * event fires when no station was set yet or when the incoming id differs; an intent without
     * an id also counts as different.
     */
    private void updateRadioInfo(Intent intent) {

        String title = intent.getStringExtra("param.radio.name");
        String artist = intent.getStringExtra("param.radio.artist");
        Uri path = intent.getParcelableExtra("param.radio.uri");
        String iconPath = intent.getStringExtra("param.radio.icon");
        String smallIconPath = intent.getStringExtra("param.radio.icon.small");
        String radioId = intent.getStringExtra("param.radio.id");
        String radioCover = intent.getStringExtra("param.radio.cover");
        ArrayList<ChannelVideoItemEntity> stations = intent.getParcelableArrayListExtra(Constants.PARAM_STATIONS_LIST);

        if (title != null) {
            mTitle = title;
        }
        if (path != null) {
            mUri = path;
        }
        if (artist != null) {
            mArtist = artist;
        }
        if (iconPath != null) {
            mIconPath = iconPath;
        }

        if (smallIconPath != null) {
            mSmallCoverPath = smallIconPath;
        }

        // This comparison has to run before mRadioId is overwritten a few lines below, otherwise
        // the ids would always match.
        if (StringUtils.nullOrEmpty(this.mRadioId) || !this.mRadioId.equals(radioId)) {
            AnalyticsEventLogger analyticsLogger = AnalyticsEventLogger.getInstance();
            if (analyticsLogger.isAnalyticsEnabled()) {
                analyticsLogger.radioPlayed();
            }
        }
        if (radioId != null) {
            mRadioId = radioId;
        }
        if (radioCover != null) {
            mRadioCover = radioCover;
        }
        if (stations != null) {
            mStations = stations;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "Service is binded");
        return musicBind;
    }


    /**
     * Only logs and delegates; these are the Context methods this service uses to start or stop
     * services, not lifecycle callbacks.
     */
    @Override
    public ComponentName startService(Intent service) {
        Log.d(TAG, "startService() called with: service = [" + service + "]");
        return super.startService(service);
    }

    @Override
    public boolean stopService(Intent name) {
        Log.d(TAG, "stopService");
        return super.stopService(name);
    }

    /**
     * Only logs, so when a stream ends, the flag, player and notification stay as they were.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion");
    }

    /**
     * checkIfRemote may first switch to remote mode. Locally it makes sure a player exists, resets
     * it if something is playing, and starts asynchronous preparation that continues in
     * onPrepared. In remote mode it fetches the channel's details and passes control to
     * loadRemoteMedia.
     */
    public void playSong() {
        checkIfRemote();
        if (mPlayerDestination == 0) {
            if (player == null) {
                initMusicPlayer();
            }
            Log.i(TAG, "playSong()");

            if (isPlaying()) {
                Log.i(TAG, "mIsPlaying, stop");
                // setDataSource is only allowed on an idle MediaPlayer; stop() resets the player
                // back to idle so the same instance can be reused.
                stop();
            }
            // Set before preparation so isPlaying() already reports true while the stream buffers.
            isPlaying = true;
            try {
                Log.i(TAG, "setDataSource " + mUri);
                player.setDataSource(getApplicationContext(), mUri);
                player.prepareAsync();
            } catch (Exception e) {
                Log.e("MUSIC SERVICE", "Error setting data source", e);
                // Uses the same path as a MediaPlayer error, which releases the player so the next
                // play builds a new one.
                onError(player, -1, -1);
            }

        } else {
            if (mChannelService == null) {
                mChannelService = ServiceGenerator.createService(ChannelsService.class);
            }
            // Only the small cover is taken from this response before remote playback is started;
            // a failed request is just logged.
            mChannelService.getChannelWithPrograms(mRadioId).enqueue(new Callback<ChannelWithProgramEntity>() {
                @Override
                public void onResponse(Call<ChannelWithProgramEntity> call, Response<ChannelWithProgramEntity> response) {
                    ChannelWithProgramEntity programCatalogEntity = response.body();
                    Log.d(TAG, "success() called with: programCatalogEntity = [" + programCatalogEntity + "], response = [" + response + "]");
                    if (programCatalogEntity != null) {
                        mSmallCoverPath = programCatalogEntity.getCoverSmall();
                        isPlaying = true;
                        loadRemoteMedia(true);
                    }
                }

                @Override
                public void onFailure(Call<ChannelWithProgramEntity> call, Throwable t) {
                    Log.e(TAG, "failure: ", t);
                }
            });
        }
    }


    /**
     * A live stream cannot be paused in place, so pause records a statistics stop and fully stops
     * the player; resuming requests the station again.
     */
    public void pause() {
        mStatisticsController.onPlayerStop();
        stop();
    }

    /**
     * Locally it gives up audio focus, clears the flag, leaves the foreground but keeps the
     * notification, and resets the player to idle rather than releasing it so playSong can reuse
     * it. Remote mode hands off to stopRemoteMedia.
     */
    public void stop() {
        Log.i(TAG, "stop()");
        if (mPlayerDestination == 0) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.abandonAudioFocus(this);
            }
            isPlaying = false;
            if (mNotifyBuilder != null) {
                mNotifyBuilder.setOngoing(false);
            }
            stopForeground(false);

            if (player != null) {
                player.reset();
            }
        } else {
            stopRemoteMedia();
        }

    }

    /**
     * Setting the field to null makes isPlaying() report false in local mode and makes later
     * callers create a fresh player.
     */
    private void releasePlayer() {
        Log.d(TAG, "releasePlayer() called with: ");
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call
     * onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.e(TAG, "onError() , what " + what + " extra " + extra);
        releasePlayer();
        return true;
    }

    /**
     * Playback starts only if audio focus is granted; the notification text, icons and foreground
     * notification are set up either way. Both layouts get the station icon through separate
     * asynchronous Picasso loads.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "onPrepared");


        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        int result = am.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mStatisticsController.onPlay();
            player.start();
        }

        mRemoteViews.setTextViewText(R.id.notification_title, mTitle);
        mRemoteViews.setTextViewText(R.id.notification_text, mArtist);
        mBigRemoteViews.setTextViewText(R.id.notification_title, mTitle);
        mBigRemoteViews.setTextViewText(R.id.notification_text, mArtist);


        PicassoHelper.INSTANCE.load(mIconPath).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                mBigRemoteViews.setImageViewBitmap(R.id.radio_icon, bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });
        PicassoHelper.INSTANCE.load(mIconPath).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                mRemoteViews.setImageViewBitmap(R.id.radio_icon, bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });


        // While the notification is ongoing it cannot be swiped away; dismissing it once it is no
        // longer ongoing broadcasts to RemoveRadioIntent through the delete intent.
        mNotifyBuilder.setContentIntent(mPendInt).setContent(mRemoteViews);
        Intent intent = new Intent(getApplicationContext(), RemoveRadioIntent.class);
        Notification notification = mNotifyBuilder.setOngoing(true).setTicker(mTitle)
                .setDeleteIntent(PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0))
                .setPriority(Notification.PRIORITY_MAX).setAutoCancel(false).build();
        // The expanded layout is assigned on the built Notification, because the builder here only
        // sets the collapsed content view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = mBigRemoteViews;
        }

        // Uses the non-dismissable form so the service stays in the foreground while playing.
        updateNotification();
    }

    /**
     * Order matters: the player and notification pieces are built before receivers are registered,
     * because the receivers use the remote views and builder; the statistics controller gets this
     * service as its playback source with no statistics entity until a media response supplies
     * one, and mRadioService exists before any receiver can request a station.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate()");
        // Stays false until onStartCommand runs, so binding alone does not mark the service as
        // running.
        sRunning = false;
        initMusicPlayer();
        configure();
        mStatisticsController = StatisticController.getInstance();
        mStatisticsController.setAbstractPlaybackController(this);
        mStatisticsController.setStatisticsEntity(null);
        initServices();
        // The notification buttons built in configure send the play/pause, previous and next
        // actions registered here; the other actions come from elsewhere in the app or from this
        // service itself.
        registerLocalReceiver(mPlayBroadcastReceiver, new IntentFilter("Oll.Radio.Remote.Views.Broadcast.Playxtra"));
        registerLocalReceiver(mPauseBroadcastReceiver, new IntentFilter("Oll.Radio.Remote.Views.Broadcast.Pausextra"));
        registerLocalReceiver(mStopBroadcastReceiver, new IntentFilter("Oll.Radio.Remote.Views.Broadcast.Stopxtra"));
        registerLocalReceiver(mPlayPauseBroadcastReceiver, new IntentFilter("Oll.Radio.Remote.Views.Broadcast.PlayPausextra"));
        registerLocalReceiver(mPlayerStateRequestReceiver, new IntentFilter("Oll.Radio.Remote.Views.Broadcast.RadioInfoRequestxtra"));
        registerLocalReceiver(mPlayerPrevReceiver, new IntentFilter("radio.state.changed.prevxtra"));
        registerLocalReceiver(mPlayerNextReceiver, new IntentFilter("radio.state.changed.nextxtra"));
        // Call state changes pause playback during a call and resume it afterwards; the listener
        // is removed in clearAll.
        TelephonyManager phoneManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (phoneManager != null) {
            phoneManager.listen(phoneLister, PhoneStateListener.LISTEN_CALL_STATE);
        }
        setupCastListener();
        checkIfRemote();
    }


    private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the receivers are not exported, so other apps' broadcasts do not reach them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // The RECEIVER_NOT_EXPORTED flag exists only from API 33, so earlier versions use the
            // two-argument overload.
            registerReceiver(receiver, filter);
        }
    }

    private void checkIfRemote() {
        // any non-zero cast content switches playback to remote
        if (CastState.getInstance().getCastContent() != 0) {
            // In the shown code this is the only caller of updatePlaybackLocation, and it only
            // ever moves playback to remote.
            updatePlaybackLocation(1);
        }
    }

    private void initServices() {
        mRadioService = ServiceGenerator.createService(RadioService.class);
    }


    /**
     * Chooses the tablet or phone radio screen for the notification tap, creates a low-importance
     * notification channel on Android O and later, and wires the three buttons of both layouts to
     * broadcasts. Existing builder and views are reused if it is called again.
     */
    private void configure() {
        Log.d(TAG, "configure");
        Intent intent;
        if (getResources().getBoolean(R.bool.isTablet)) {
            intent = new Intent(this, RadioActivity.class);
        } else {
            intent = new Intent(this, RadioActivityPhone.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent instead of
        // keeping the old ones; FLAG_ACTIVITY_CLEAR_TOP reuses the radio screen if it is already
        // in the task.
        mPendInt = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (mNotifyBuilder == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence channelName = getString(R.string.radio_notification_channel_name);
                String channelDescription = getString(R.string.radio_notification_channel_description);
                // This channel id must match the one passed to the builder below, or notifications
                // would go to a channel that does not exist.
                NotificationChannel radioChannel = new NotificationChannel("channel_id.RADIO", channelName, NotificationManager.IMPORTANCE_LOW);
                radioChannel.setDescription(channelDescription);
                mNotificationManager.createNotificationChannel(radioChannel);
                mNotifyBuilder = new NotificationCompat.Builder(this, "channel_id.RADIO");
            } else {
                mNotifyBuilder = new NotificationCompat.Builder(this);
            }
        }
        mNotifyBuilder.setSmallIcon(R.drawable.status_icon);

        // All three use request code 0, but they differ by action, so Android treats them as
        // separate PendingIntents rather than one overwriting the others.
        PendingIntent playPause = PendingIntent.getBroadcast(this, 0, new Intent("Oll.Radio.Remote.Views.Broadcast.PlayPausextra"), 0);
        PendingIntent prev = PendingIntent.getBroadcast(this, 0, new Intent("radio.state.changed.prevxtra"), 0);
        PendingIntent next = PendingIntent.getBroadcast(this, 0, new Intent("radio.state.changed.nextxtra"), 0);

        if (mRemoteViews == null) {
            mRemoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.radio_notification);
            mRemoteViews.setOnClickPendingIntent(R.id.notification_play_pause, playPause);
            mRemoteViews.setOnClickPendingIntent(R.id.notification_prev, prev);
            mRemoteViews.setOnClickPendingIntent(R.id.notification_next, next);
        }


        if (mBigRemoteViews == null) {
            mBigRemoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.radio_notification_big);
            mBigRemoteViews.setOnClickPendingIntent(R.id.notification_play_pause, playPause);
            mBigRemoteViews.setOnClickPendingIntent(R.id.notification_prev, prev);
            mBigRemoteViews.setOnClickPendingIntent(R.id.notification_next, next);
        }

    }


    /**
     * The partial wake lock keeps the CPU awake while the stream plays with the screen off;
     * prepare, completion and error callbacks all come back to this service.
     */
    public void initMusicPlayer() {
        Log.i(TAG, "initMusicPlayer()");
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    /**
     * In local mode the flag alone is not enough: after an error releases the player, this returns
     * false even if the flag is still true.
     */
    public boolean isPlaying() {
        if (mPlayerDestination == 0) {
            return player != null && isPlaying;
        }
        return isPlaying;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public Uri getUri() {
        return mUri;
    }

    /**
     * Full and transient focus loss pause through the pause broadcast rather than a direct call,
     * so that receiver also updates the notification icons and broadcasts the new state. A
     * duckable loss lowers the volume to 20 percent. On focus gain, a stopped player with no
     * recorded duck is restarted through the play broadcast, and a ducked playing player gets full
     * volume back.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.d(TAG, "onAudioFocusChange() called with: focusChange = [" + focusChange + "]");
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Log.d(TAG, "onAudioFocusChange: LOSS_TRANSIENT");
                if (isPlaying) {
                    sendBroadcast(new Intent("Oll.Radio.Remote.Views.Broadcast.Pausextra"));
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                Log.d(TAG, "onAudioFocusChange: LOSS");
                if (isPlaying) {
                    sendBroadcast(new Intent("Oll.Radio.Remote.Views.Broadcast.Pausextra"));
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Log.d(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                if (isPlaying) {
                    if (player != null) {
                        mDucked = true;
                        player.setVolume(0.2f, 0.2f);
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                Log.d(TAG, "onAudioFocusChange: GAIN");
                if (!isPlaying && !mDucked) {
                    sendBroadcast(new Intent("Oll.Radio.Remote.Views.Broadcast.Playxtra"));
                } else if (isPlaying && mDucked) {
                    if (player != null) {
                        player.setVolume(1.0f, 1.0f);
                    }
                }
                break;
        }
    }

    /**
     * clearAll's guard stops the teardown from running twice when onTaskRemoved already ran it.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        sRunning = false;
        mStatisticsController.onPlayerStop();
        clearAll();
        super.onDestroy();
    }

    /**
     * Stops and releases the player, removes the notification, unregisters the seven receivers
     * registered in onCreate and detaches the call-state listener; it runs only once per service
     * instance.
     */
    public void clearAll() {
        Log.d(TAG, "clearAll() called with: mIsCleared " + mIsCleared);
        if (mIsCleared) {
            return;
        }
        // MediaPlayer.stop is only valid in playing-related states, so it is called only while the
        // flag says playback is active; release follows either way.
        if (player != null && isPlaying) {
            player.stop();
        }
        releasePlayer();

        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFY_ID);
        }
        Log.d(TAG, "clearAll() called with: NOTIFY_ID " + NOTIFY_ID);
        isPlaying = false;
        unregisterReceiver(mPlayBroadcastReceiver);
        unregisterReceiver(mPauseBroadcastReceiver);
        unregisterReceiver(mStopBroadcastReceiver);
        unregisterReceiver(mPlayPauseBroadcastReceiver);
        unregisterReceiver(mPlayerStateRequestReceiver);
        unregisterReceiver(mPlayerPrevReceiver);
        unregisterReceiver(mPlayerNextReceiver);
        TelephonyManager phoneManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (phoneManager != null) {
            phoneManager.listen(phoneLister, PhoneStateListener.LISTEN_NONE);
        }
        mIsCleared = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On Android O and later a service started as a foreground service has to call
        // startForeground soon after starting, which the local branch of updateNotification does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            updateNotification();
        }
        if (!sRunning) {
            sRunning = true;
        }
        // START_STICKY asks the system to recreate the service after killing it; the start intent
        // is not read here, so a null intent on restart changes nothing.
        return START_STICKY;
    }

    /**
     * Runs when the user removes the app's task: playback statistics are closed, everything is
     * torn down and the service stops itself.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(TAG, "onTaskRemoved() called with: rootIntent = [" + rootIntent + "]");
        mStatisticsController.onPlayerStop();
        clearAll();
        sRunning = false;
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }

    public class RadioBinder extends Binder {
        public RadioBackgroundService getService() {
            return RadioBackgroundService.this;
        }
    }

    /**
     * Answers an info request with a reply broadcast carrying the current station and playback
     * state.
     */
    private BroadcastReceiver mPlayerStateRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mPlayerStateRequestReceiver");
            Intent replayIntent = new Intent("Oll.Radio.Remote.Views.Broadcast.RadioInfoxtra");
            fillMainBroadcastInfo(replayIntent);
            sendBroadcast(replayIntent);
        }
    };

    /**
     * Read by most methods to choose between local MediaPlayer playback and remote handling; it
     * starts local and only checkIfRemote changes it.
     */
    private int mPlayerDestination = 0; //0-local;1-remote


    /**
     * Starts the station named in the extras: the details are merged, media is requested, the
     * pause icon is shown right away and the notification is posted before the stream is ready;
     * RadioCallback and onPrepared complete playback later.
     */
    private BroadcastReceiver mPlayBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mPlayBroadcastReceiver");
            updateRadioInfo(intent);
            loadCurrentRadio();
            mBigRemoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.radio_pause);
            mRemoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.radio_pause);
            mNotificationShowing = true;
            updateNotification();
        }
    };

    /**
     * Does nothing when already stopped, so a repeated pause does not record another statistics
     * stop. Otherwise it stops playback, shows the play icon, makes the notification dismissable
     * and broadcasts the new state.
     */
    private BroadcastReceiver mPauseBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mPauseBroadcastReceiver");
            if (!isPlaying) {
                return;
            }
            pause();
            mBigRemoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.radio_play);
            mRemoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.radio_play);
            if (mNotificationShowing) {
                updateNotification(true);
            }
            sendStateChangeBroadcast();
        }
    };

    /**
     * Unlike pause, this also releases the player and removes the notification, so the next play
     * starts with a new player.
     */
    private BroadcastReceiver mStopBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isPlaying) {
                return;
            }
            stop();
            releasePlayer();
            if (mNotificationShowing) {
                mNotificationManager.cancel(NOTIFY_ID);
                mNotificationShowing = false;
            }
        }
    };

    /**
     * Toggles on isPlaying(); the player is created first so that a released player does not by
     * itself make the check report false. Pausing updates the app-wide radio model and shows the
     * play icon. Playing merges any extras, requests the station and marks it playing in the
     * model. The notification is then reposted, dismissable only after a pause: playing true leads
     * to updateNotification(true).
     */
    private BroadcastReceiver mPlayPauseBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mPlayPauseBroadcastReceiver");
            if (player == null) {
                initMusicPlayer();
            }
            boolean playing = isPlaying();
            if (playing) {
                pause();
                OllTvApplication.mRadioModel.setPlaying(false);
                mBigRemoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.radio_play);
                mRemoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.radio_play);
            } else {

                // The notification button sends no extras, so here the previously stored station
                // is requested again.
                updateRadioInfo(intent);
                loadCurrentRadio();
                OllTvApplication.mRadioModel.setPlayingStation(mRadioId, true);
                mNotificationShowing = true;
                mBigRemoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.radio_pause);
                mRemoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.radio_pause);
            }
            if (mNotificationShowing) {
                Notification notification = mNotifyBuilder.build();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notification.bigContentView = mBigRemoteViews;
                }
                updateNotification(playing);
            }
            sendStateChangeBroadcast();
        }
    };


    /**
     * Previous and next only start a station request; state broadcasts and icons follow from
     * RadioCallback when the response arrives.
     */
    private BroadcastReceiver mPlayerPrevReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadPrevStation();
        }
    };

    private BroadcastReceiver mPlayerNextReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadNextStation();
        }
    };

    /**
     * A ringing or active call pauses playing audio and marks it as on hold; when the line goes
     * idle, held playback resumes by requesting the station again rather than restarting the old
     * stream address.
     */
    private PhoneStateListener phoneLister = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (isPlaying) {
                        mRadioIsOnHold = true;
                        pause();
                        mBigRemoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.radio_play);
                        mRemoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.radio_play);
                        updateNotification();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (mRadioIsOnHold) {
                        mRadioIsOnHold = false;
                        loadCurrentRadio();
                        mBigRemoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.radio_pause);
                        mRemoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.radio_pause);
                        updateNotification();
                    }
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * Records the current station id in the shared cast state.
     */
    private void saveCastingState() {
        CastState castState = CastState.getInstance();
        castState.setCastingId(mRadioId);
    }

    private void loadRemoteMedia(boolean autoPlay) {
    }

    private void stopRemoteMedia() {
    }

    /**
     * Only stores the destination; no playback is moved here.
     */
    private void updatePlaybackLocation(int destination) {
        mPlayerDestination = destination;
    }

    private void setupCastListener() {
    }

    /**
     * These StatisticPlaybackController answers describe radio to the statistics controller as a
     * live stream with no playback position, so 0 is always reported.
     */
    @Override
    public boolean isLiveStream() {
        return true;
    }

    @Override
    public long getCurrentPositionInSeconds() {
        return 0;
    }

    @Override
    public boolean isOwnTv() {
        return false;
    }

    /**
     * The flag is fixed to false and the setter ignores its argument, so exit statistics are
     * always written for radio.
     */
    @Override
    public boolean doNotWriteExitStat() {
        return false;
    }

    @Override
    public void setDoNotWriteExitStat(boolean doNotWriteExitStat) {
    }

    /**
     * Carries the list entry the request was made for and the requestId value at the time of the
     * request. A fresh response with a non-empty media URL replaces the current station and starts
     * it; an empty body or URL changes nothing, and failures are only logged.
     */
    private class RadioCallback implements Callback<MediaEntity> {
        private final ChannelVideoItemEntity mStation;
        long mCallbackRequestId;

        public RadioCallback(ChannelVideoItemEntity station, long requestId) {
            mStation = station;
            mCallbackRequestId = requestId;
        }

        @Override
        public void onResponse(Call<MediaEntity> call, Response<MediaEntity> response) {
            MediaEntity mediaEntity = response.body();
            // Compares against the field's value now, so any request issued after this one makes
            // this response stale.
            if (mCallbackRequestId != requestId) {
                Log.d(TAG, "success: not actual result");
                return;
            }
            Log.d(TAG, "success() called with: mediaEntity = [" + mediaEntity + "], response = [" + response + "]");
            // Closes statistics for the stream that is about to be replaced, before the new
            // statistics entity is set below.
            if (isPlaying()) {
                mStatisticsController.onPlayerStop();
            }
            if (mediaEntity != null && !StringUtils.nullOrEmpty(mediaEntity.getMediaUrlString())) {
                mRadioId = mediaEntity.getId();
                mTitle = mediaEntity.getTitle();
                // Without a matching list entry, the artist and icon of the previous station
                // remain.
                if (mStation != null) {
                    mArtist = mStation.getDescr();
                    mIconPath = mStation.getIconPath();
                }
                mUri = mediaEntity.getMediaUrl();
                mBigRemoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.radio_pause);
                mRemoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.radio_pause);
                mStatisticsController.setStatisticsEntity(mediaEntity.getStat());
                playSong();
                sendStateChangeBroadcast();
                // The station id is parsed as an integer for the event; a non-numeric id throws
                // NumberFormatException here, after playback has already started.
                BusWrapper.INSTANCE.post(new RadioEvent(Integer.parseInt(mRadioId), true));
            }
        }

        @Override
        public void onFailure(Call<MediaEntity> call, Throwable t) {
            Log.e(TAG, "failure: ", t);
        }
    }
}
