/*
 * Application subclass that builds process-wide state in onCreate: the application context, a
 * main-thread handler, API parameters, the bootstrap for the device type, push notifications, the
 * network manager, connectivity listeners, event-bus registration and realtime socket services.
 * Most of that state sits in static fields read through static accessors, so callers that run
 * before onCreate see null. Bus events for server errors, failed requests and authorization reach
 * the @Subscribe methods, which use the activity recorded by setCurrentActivity for toasts and
 * dialogs. Authorization decides whether the subscription-state service is attached to the
 * realtime connection. checkAuth and the unbind dialog refresh stored auth status, the feedback
 * flag and the trial banner.
 */
package ua.solletec.olltv.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.Gson;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;
import com.onesignal.shortcutbadger.ShortcutBadger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.valvonex.sdk.IviSdk;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ApiService;
import ua.solletec.olltv.datalayer.DataContainer;
import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.datalayer.cache.CacheController;
import ua.solletec.olltv.datalayer.football.FootballRepository;
import ua.solletec.olltv.datalayer.football.FootballRepositoryImpl;
import ua.solletec.olltv.datalayer.football.FootballServiceRx;
import ua.solletec.olltv.datalayer.football.datasource.remote.FootballRemoteDataSourceImpl;
import ua.solletec.olltv.datalayer.websocket.OllRealtime;
import ua.solletec.olltv.datalayer.websocket.Realtime;
import ua.solletec.olltv.datalayer.websocket.connection.SocketConnection;
import ua.solletec.olltv.datalayer.websocket.service.football.FootballRealtimeService;
import ua.solletec.olltv.datalayer.websocket.service.subscription.SubscriptionStateRealtimeService;
import ua.solletec.olltv.datalayer.websocket.service.subscription.listener.DeviceUnbindListener;
import ua.solletec.olltv.datalayer.websocket.service.subscription.listener.OneClickSubscriptionListener;
import ua.solletec.olltv.datalayer.websocket.service.subscription.listener.SubscriptionStateListener;
import ua.solletec.olltv.entities.AuthStatus;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.FootballMenu;
import ua.solletec.olltv.event.BannerChangeEvent;
import ua.solletec.olltv.event.DeviceDeleteEvent;
import ua.solletec.olltv.event.ErrorInResponse;
import ua.solletec.olltv.event.OneClickSubscriptionChangeEvent;
import ua.solletec.olltv.event.RequestFailed;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.event.UserAuthorizedEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.internet.InternetConnectivityManager;
import ua.solletec.olltv.manager.internet.listener.InternetConnectionListener;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.controller.IPlaybackController;
import ua.solletec.olltv.player.controller.StatisticController;
import ua.solletec.olltv.ui.common.activity.Authorizator;
import ua.solletec.olltv.ui.common.activity.BillingActivity;
import ua.solletec.olltv.ui.common.activity.StartActivity;
import ua.solletec.olltv.ui.common.activity.VideoLibraryCardActivity;
import ua.solletec.olltv.ui.common.view.dialog.DeviceUnbindDialog;
import ua.solletec.olltv.ui.common.view.dialog.ExplicitErrorDialog;
import ua.solletec.olltv.ui.phone.activity.NewFootballActivityPhone;
import ua.solletec.olltv.ui.phone.activity.RadioActivityPhone;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.MatchCardActivity;
import ua.solletec.olltv.ui.tablet.activity.NewFootballActivity;
import ua.solletec.olltv.ui.tablet.activity.RadioActivity;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;
import ua.solletec.olltv.ui.tablet.fragments.radio.RadioFragment;
import ua.solletec.olltv.utils.ApiParamsManager;
import ua.solletec.olltv.utils.BannerManager;
import ua.solletec.olltv.utils.BillingsUtils;
import ua.solletec.olltv.utils.EmailSender;
import ua.solletec.olltv.utils.ErrorNotificationUtils;
import ua.solletec.olltv.utils.LanguageController;
import ua.solletec.olltv.utils.StatusBarUtils;

/**
 * <br>Класс приложения.</br>
 * <br>Глобальные переменные и параметры инициализируются в нем.</br>
 *
 */
public final class OllTvApplication extends MultiDexApplication {

    public static final String TAG = OllTvApplication.class.getCanonicalName();
    public static final String VF_SMART_ENDPOINT = "http://androidsmart.devices.example/smartAPI";

    /**
     * 30 * 1000 = 30000 ms; startBannerTimer uses it both as the first delay and as the repeat
     * period, so the first banner event comes 30 s after start.
     */
    private static final int BANNER_SHOW_PERIOD = 30 * 1000;

    /**
     * Created only in onCreate, and only when the no-connection feature is on; otherwise it stays
     * null and setCurrentActivity skips it.
     */
    private static NoInternetConnectionNotifier noInternetConnectionNotifier;

    /**
     * Static, written only by setCurrentActivity and read by the dialogs, the banner task and the
     * purchase notification, all of which need an activity to start screens from.
     */
    private static Activity mCurrentActivity;

    /**
     * Written once in onCreate: the tablet bootstrap when both tablet checks agree, otherwise the
     * smart bootstrap.
     */
    private static String BOOTSTRAP;

    private static List<FootballMenu> mFootballMenu;

    /**
     * The application context, set at the start of onCreate; the static helpers that use it
     * (getContext, showToast, the unbind dialog, purchase listener registration) need onCreate to
     * have run.
     */
    private static Context context;
    /**
     * Cached by getAdditionalSerialNumber on first use, or replaced through
     * setAdditionalSerialNumber.
     */
    private static String sAdditionalSerialNumber;
    private SubscriptionStateRealtimeService subscriptionStateRealtimeService;
    private FootballRealtimeService footballRealtimeService;
    private OneClickSubscriptionListener mOneClickSubscriptionListener;

    /**
     * Built in initRealTimeServices; the connect, disconnect and add/remove-service methods all
     * dereference it, so they must not run before onCreate.
     */
    private Realtime realtime;
    private NetworkManager mNetworkManager;
    public static FootballRepository footballRepository;

    public static boolean loginFromTariffs = false;
    /**
     * Shared by startBannerTimer and stopBannerTimer so that at most one banner timer is live; a
     * new Timer is created on each start because a cancelled Timer cannot schedule again.
     */
    private static Timer timer;
    private static BannerTimerTask bannerTimerTask;

    public static HashMap<String, Integer> channelsMap = new HashMap<>();

    public static Bundle sSavedBundle;

    public static IPlaybackController sPlaybackController;

    public static List<FootballMenu> getFootballMenu() {
        return mFootballMenu;
    }

    public static void setFootballMenu(List<FootballMenu> mFootballMenu) {
        OllTvApplication.mFootballMenu = mFootballMenu;
    }

    public static RadioModel mRadioModel = new RadioModel();
    public static boolean isSearchShowing = false;
    private final String CURRENCY_SYMBOL_UAH = "UAH";
    private static DataContainer sDataContainer = DataContainer.getInstance();
    private final String EVENT_ATTRIBUTE_ACTION = "Action";
    /**
     * Handed to SubscriptionStateRealtimeService; it moves work onto the main looper through
     * mUiHandler, so the cache clear and the bus post run on the UI thread.
     */
    private SubscriptionStateListener mSubscriptionStateListener = new SubscriptionStateListener() {
        @Override
        public void onSubscriptionStateChanged() {
            Log.i("APP", "SUBSCRIPTION STATE Changed!!!");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CacheController.getInstance().clearCache();
                    BusWrapper.INSTANCE.post(new SubscriptionStateChangeEvent());
                }
            });
        }
    };

    /**
     * One-shot listener for resending an unsent purchase: on the first reconnection it starts the
     * billing screen if a purchase is still marked unsent, then unregisters itself. It is static
     * so the static registration method can add it.
     */
    private static InternetConnectionListener sInternetConnectionListener = new InternetConnectionListener() {
        @Override
        public void onConnected(Iterator<InternetConnectionListener> listenersIterator) {
            Log.d(TAG, "onConnected() called with: listenersIterator = [" + listenersIterator + "]");
            // The flag is checked again at reconnect time, because the purchase may have been
            // reported since the listener was added.
            if (BillingsUtils.checkIsPurchaseNotSent(getContext()))
                notifyServerAboutPurchase();
            // Removing through the iterator the manager supplies drops this listener during the
            // manager's own loop, so it fires only once per registration.
            listenersIterator.remove();
        }

        @Override
        public void onDisconnected() {

        }
    };

    /**
     * Invoked by the subscription realtime service when the server reports this device as unbound;
     * it shows the unbind dialog on the current activity.
     */
    private DeviceUnbindListener unbindListener = new DeviceUnbindListener() {
        @Override
        public void onDeviceUnbind() {
            showUnbindDevicePopup();
        }
    };

    /**
     * Unlike the purchase listener it never removes itself, so on every reconnection it stops the
     * statistics session if the controller still reports playback.
     */
    private InternetConnectionListener sStatisticsRecoverListener = new InternetConnectionListener() {
        @Override
        public void onConnected(Iterator<InternetConnectionListener> listenersIterator) {
            Log.d(TAG, "onConnected() called with: listenersIterator = [" + listenersIterator + "]");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StatisticController statisticController = StatisticController.getInstance();
                    if (statisticController.isPlaying()) {
                        statisticController.onPlayerStop();
                    }
                }
            });
        }

        @Override
        public void onDisconnected() {

        }
    };
    /**
     * Main-looper handler created in onCreate; runOnUiThread and runOnUiThreadDelayed silently
     * drop work while it is null.
     */
    private Handler mUiHandler;
    /**
     * Set to true by the first UserAuthorizedEvent and never reset in this class.
     */
    private boolean onStartAppAuthSent = false;

    /**
     * Lazily makes a five-character numeric string and caches it in the static field. A random
     * integer from 0 to 99999 is turned into decimal text, then '0' is appended until the length
     * is 5: 42 gives "42000", 12345 stays "12345", 7 gives "70000".
     */
    public static String getAdditionalSerialNumber() {
        if (sAdditionalSerialNumber != null)
            return sAdditionalSerialNumber;
        // Math.random() is in [0, 1), so the truncated product is 0 through 99999, at most five
        // digits.
        Integer n = (int) (Math.random() * 100000);
        StringBuilder res = new StringBuilder(n.toString());
        while (res.length() < 5) {
            res.append("0");
        }
        sAdditionalSerialNumber = res.toString();
        return sAdditionalSerialNumber;
    }

    /**
     * Reaches the instance field through the application context cast to this class; it needs
     * onCreate to have set the context and built the service.
     */
    public static FootballRealtimeService getFootballRealtimeService() {
        OllTvApplication application = ((OllTvApplication) getContext().getApplicationContext());
        return application.getFootballRealtimeServiceInstance();
    }

    public static void setAdditionalSerialNumber(String sAdditionalSerialNumber) {
        OllTvApplication.sAdditionalSerialNumber = sAdditionalSerialNumber;
    }

    public static DataContainer getDataContainer() {
        return sDataContainer;
    }

    private static TreeMap<String, ChannelVideoItemEntity> channels;

    /**
     * Сохраняет дерево каналов
     */
    public static void saveChannels(TreeMap<String, ChannelVideoItemEntity> channels) {
        OllTvApplication.channels = channels;
    }

    /**
     * Возвращает дерево каналов
     */
    public static TreeMap<String, ChannelVideoItemEntity> getChannels() {
        return channels;
    }

    public NetworkManager getNetworkManager() {
        return mNetworkManager;
    }

    /**
     * Возвращает bootstrap, выбранный один раз при запуске приложения.
     */
    public static String getBootStrap() {
        return BOOTSTRAP;
    }

    /**
     * Диалог перепривязки устройств для авторизации
     */
    private static void showUnbindDevicePopup() {
        // Without a current activity the dialog cannot be shown, so the whole unbind flow is
        // skipped.
        Activity activity = getCurrentActivity();

        if (activity == null) {
            return;
        }

        // On confirm the flow stops radio, logs out on the server, clears local auth and cache,
        // refetches auth status and then restarts StartActivity in a cleared task.
        DeviceUnbindDialog.createPopup(getCurrentActivity(), R.string.device_alert_dialog_title, new DeviceUnbindDialog.ICallback() {
            @Override
            public void unbindDevice() {
                // If the context is not set yet, confirming does nothing.
                if (context != null) {
                    // Resets the saved radio position and id to 0, then broadcasts a pause and a
                    // radio-state-false intent so radio playback and its views stop before logout.
                    final SharedPreferences sharedPreferences = context.getSharedPreferences("XTRA.TV.PREFS.FILE", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt(RadioFragment.CURRENT_RADIO_POSITION, 0);
                    editor.putInt(RadioActivity.CURRENT_RADIO_ID, 0);
                    editor.apply();
                    context.sendBroadcast(new Intent("Oll.Radio.Remote.Views.Broadcast.Pausextra"));
                    Intent intent = new Intent("radio.state.changed.broadcastxtra");
                    intent.putExtra("param.radio.state", false);
                    context.sendBroadcast(intent);

                    final UserService service = ServiceGenerator.createVFService(UserService.class);
                    // Logout runs asynchronously; the local logout status is saved only after the
                    // server responds.
                    service.logout().enqueue(new Callback<AuthStatus>() {
                        @Override
                        public void onResponse(Call<AuthStatus> call, Response<AuthStatus> response) {
                            AuthStatus newStatus = response.body();

                            // Writes the logout status and removes the contract number from the
                            // same preferences file that the rest of the class reads.
                            final Authorizator authorizator = Authorizator.getInstance(context);
                            authorizator.saveAuthStatusLogout(newStatus, sharedPreferences);
                            authorizator.clearContractNumber(sharedPreferences);

                            // Очищаем кэш
                            CacheController.getInstance().clearCache();

                            if (service != null) {
                                // After logout, asks the server for the current auth status and
                                // stores it, with the feedback flag and trial duration; the trial
                                // banner is enabled and collapsed only when the feature is on and
                                // the trial is longer than 0 seconds.
                                service.checkAuthentication(Build.VERSION.SDK_INT).enqueue(new Callback<AuthStatus>() {
                                    @Override
                                    public void onResponse(Call<AuthStatus> call, Response<AuthStatus> response) {
                                        if (response.body() != null) {
                                            AuthStatus newStatus = response.body();
                                            authorizator.saveAuthStatus(newStatus, sharedPreferences);
                                            Feedback.INSTANCE.setFeedback(newStatus.hasFeedback());
                                            BannerManager.Companion.saveTrialDuration(newStatus.getTrialDuration());
                                            if (AppFactory.getFeatureManager().trialBannerEnabled() && BannerManager.Companion.getTrialDurationInSeconds() > 0) {
                                                BannerManager.Companion.setBannerEnabled(true);
                                                BannerManager.Companion.bannerExpanded(false);
                                            }
                                        }

                                        // Whether this check succeeds or fails, the user is sent
                                        // to StartActivity with NEW_TASK | CLEAR_TASK, which
                                        // removes the existing back stack.
                                        Intent intent = new Intent(getCurrentActivity(), StartActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        getCurrentActivity().startActivity(intent);
                                    }

                                    @Override
                                    public void onFailure(Call<AuthStatus> call, Throwable t) {
                                        Log.d(TAG, "failure: " + t.getMessage());

                                        Intent intent = new Intent(getCurrentActivity(), StartActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        getCurrentActivity().startActivity(intent);
                                    }
                                });
                            } else {
                                Intent intent = new Intent(getCurrentActivity(), StartActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                getCurrentActivity().startActivity(intent);
                            }
                        }

                        @Override
                        public void onFailure(Call<AuthStatus> call, Throwable t) {
                            // When logout fails, local auth and cache are left unchanged and no
                            // navigation happens.
                            Log.d(TAG, "failure: " + t.getMessage());
                        }
                    });
                }
            }
        }).show();
    }

    /**
     * @return Возвращает текущее активити. Медод может вернуть null, если setCurrentActivity(Context) не была вызвана ранее
     */
    public static Activity getCurrentActivity() {
        // The error is only logged; callers still get null and must check it.
        if (mCurrentActivity == null) {
            Log.e(TAG, "getCurrentActivity() returned null. Missing a call of setCurrentActivity(Context) method.");
        }
        return mCurrentActivity;
    }


    /**
     * Builds one socket connection to the solution manager's endpoint, wrapped with the
     * connectivity manager. The subscription service is only constructed here;
     * connectSubscriptionStateService or onUserAuthorized attaches it. The football service gets
     * the realtime object directly.
     */
    private void initRealTimeServices() {
        realtime = new OllRealtime(new SocketConnection(getRealtimeEndpoint()), InternetConnectivityManager.getInstance());

        mOneClickSubscriptionListener = new OneClickSubscriptionListener() {
            @Override
            public void onSubscriptionStateChanged(final OneClickSubscriptionChangeEvent event) {
                // Change events are re-posted on the main looper through EventBus's default
                // instance, not through BusWrapper.
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(event);
                    }
                });
            }
        };

        subscriptionStateRealtimeService = new SubscriptionStateRealtimeService(mSubscriptionStateListener, mOneClickSubscriptionListener, unbindListener);
        footballRealtimeService = new FootballRealtimeService(realtime, new Gson());
    }

    private String getRealtimeEndpoint() {
        return AppFactory.getSolutionManager().getApiSoketProdEndpoint();
    }

    private FootballRealtimeService getFootballRealtimeServiceInstance() {
        return footballRealtimeService;
    }

    /**
     * Устанавливает текущее активити.
     *
     * @param currentActivity текущее активити
     */
    public static void setCurrentActivity(Activity currentActivity) {
        // The dark status bar mode is applied only when the feature flag is on and
        // Build.MANUFACTURER equals one specific string.
        if (AppFactory.getFeatureManager().isLightStatusBarNeeded() && Build.MANUFACTURER != null && Build.MANUFACTURER.equals("Xiaomi")) {
            StatusBarUtils.setMiuiStatusBarDarkMode(currentActivity, true);
        }
        // The notifier is told about the new activity before the field is updated, so during that
        // call getCurrentActivity still returns the old one.
        if (noInternetConnectionNotifier != null)
            noInternetConnectionNotifier.onCurrentActivityChanged(currentActivity);
        mCurrentActivity = currentActivity;
    }

    public void connectRealtimeServices() {
        realtime.connect();
    }

    public void disconnectRealtimeServices() {
        realtime.disconnect();
    }

    public void connectSubscriptionStateService() {
        realtime.addRealtimeService(subscriptionStateRealtimeService);
    }

    /**
     * Each call cancels any running timer and schedules a fresh task, so repeated calls restart
     * the 30 s countdown instead of adding timers.
     */
    public static void startBannerTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        bannerTimerTask = new BannerTimerTask();
        timer.schedule(bannerTimerTask, BANNER_SHOW_PERIOD, BANNER_SHOW_PERIOD);
    }

    /**
     * Nulling the field lets the next startBannerTimer skip the cancel and build a new Timer.
     */
    public static void stopBannerTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs on the Timer's background thread and posts BannerChangeEvent(true, true) through the
     * current activity's runOnUiThread, so it needs a current activity to be set each time it
     * fires.
     */
    private static class BannerTimerTask extends TimerTask {
        @Override
        public void run() {
            OllTvApplication.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BusWrapper.INSTANCE.post(new BannerChangeEvent(true, true));
                }
            });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");

        context = getApplicationContext();
        mUiHandler = new Handler(getMainLooper());

        IviSdk.init(this);

        initApiParams();

        try {
            // Updates the platform security provider through Google Play services; failures are
            // only printed and startup continues.
            ProviderInstaller.installIfNeeded(getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }

        if (context != null) {
            // Clears the launcher badge count on every process start.
            ShortcutBadger.applyCount(context, 0);
        }

        // The purchase listener is added only when a purchase is still marked unsent.
        if (BillingsUtils.checkIsPurchaseNotSent(this))
            registerConnectivityListenerFotNotifiyingServerAboutPurchase();
        LanguageController.configureLanguage(this.getSharedPreferences("XTRA.TV.PREFS.FILE", Activity.MODE_PRIVATE), this.getResources());

        // Counts as a tablet only when DeviceDetector and the isTablet resource both say so;
        // either one alone gives the smart bootstrap.
        boolean isTablet = (new DeviceDetector()).isTablet(getApplicationContext()) && getResources().getBoolean(R.bool.isTablet);

        // Выбираем bootstrap в зависимости от типа устройства
        if (isTablet) {
            BOOTSTRAP = AppFactory.getSolutionManager().getTabletBootstrap();
        } else {
            BOOTSTRAP = AppFactory.getSolutionManager().getSmartBootstrap();
        }

        initOneSignal();

        ApiService apiService = ServiceGenerator.createService(ApiService.class);
        mNetworkManager = new NetworkManager(apiService);

        FontsOverride.setDefaultFont(OllTvApplication.this, "DEFAULT", "Roboto-Regular.ttf");
        FontsOverride.setDefaultFont(OllTvApplication.this, "MONOSPACE", "Roboto-Regular.ttf");
        FontsOverride.setDefaultFont(OllTvApplication.this, "SERIF", "Roboto-Regular.ttf");
        FontsOverride.setDefaultFont(OllTvApplication.this, "SANS_SERIF", "Roboto-Medium.ttf");

        InternetConnectivityManager.getInstance().register(this.getApplicationContext());

        BusWrapper.INSTANCE.register(this);

        // Initializing Sockets
        initRealTimeServices();

        // Starting services from the background is restricted from Android O onward, so this
        // service is started only on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(new Intent(getContext(), TaskRemoveBackgroundService.class));
        }

        // The lifecycle handler gets this application instance; after it, the statistics reconnect
        // listener is added for the rest of the process.
        registerActivityLifecycleCallbacks(new OllLifecycleHandler(this));
        registerConnectivityListeners();

        footballRepository = new FootballRepositoryImpl(new FootballRemoteDataSourceImpl(ServiceGenerator.createRxService(FootballServiceRx.class)));
        boolean isNoConnectionNotificationEnabled = AppFactory.getFeatureManager().isNoConnectionNotificationEnabled();
        // The notifier is created and enabled only when the feature flag is on.
        if (isNoConnectionNotificationEnabled) {
            noInternetConnectionNotifier = new NoInternetConnectionNotifier(InternetConnectivityManager.getInstance());
            noInternetConnectionNotifier.setEnabled(isNoConnectionNotificationEnabled);
        }
    }

    /**
     * Turns a tapped push into a back stack of activity intents based on the "type" field of its
     * additional data. An unknown type leaves the stack null, so nothing is started. A missing
     * "type" or "id" throws from JSONObject and is only logged by the catch below.
     */
    private class AppNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        private final String TAG = AppNotificationOpenedHandler.class.getSimpleName();

        public static final String MAIN_SCREEN = "main_screen";
        public static final String CHANNEL_CARD = "channel_card";
        public static final String RADIO_CARD = "radio_card";
        public static final String VIDEO_CARD = "vod_card";
        public static final String FOOTBALL_CARD = "football_card";
        public static final String FOOTBALL_SCREEN = "football_screen";

        @Override
        public void notificationOpened(OSNotificationOpenResult osNotificationOpenResult) {
            Log.d(TAG, "notificationOpened() called with: osNotificationOpenResult = [" + osNotificationOpenResult.toJSONObject() + "]");
            // Pushes without a payload are ignored.
            if (osNotificationOpenResult.notification.payload == null) {
                return;
            }
            JSONObject data = osNotificationOpenResult.notification.payload.additionalData;
            if (data != null) {
                try {
                    if (data.has("actionSelected")) {
                        Log.d(TAG, "OneSignal notification button with id " + data.getString("actionSelected") + " pressed");
                    }
                    Log.d(TAG, "Full additionalData:\n" + data.toString());
                    String itemType = data.getString("type");
                    // Here only the resource flag decides the tablet layout, unlike onCreate,
                    // which also requires DeviceDetector.
                    boolean isTablet = getResources().getBoolean(R.bool.isTablet);
                    Intent rootIntent = new Intent(getContext(), AppFactory.getSolutionManager().getRootActivityClassForNotificationDeepLink(isTablet));
                    Intent[] stack = null;
                    switch (itemType) {
                        case MAIN_SCREEN: {
                            stack = new Intent[]{
                                    rootIntent
                            };
                            break;
                        }
                        case CHANNEL_CARD: {
                            Intent channelCard =
                                    new Intent(getContext(), isTablet ? TvChannelsActivity.class : TVActivityPhone.class)
                                            .putExtra("oll.constants.item_id",
                                                    data.getString("id"));
                            // The channel card opens alone on tablets or when the phone home
                            // screen is disabled; otherwise the root activity is put beneath it.
                            if (isTablet || !AppFactory.getFeatureManager().isHomeScreenPhoneEnabled()) {
                                stack = new Intent[]{channelCard};
                            } else {
                                stack = new Intent[]{rootIntent, channelCard};
                            }
                            break;
                        }
                        case RADIO_CARD: {
                            Intent radioCard =
                                    new Intent(getContext(), isTablet ? RadioActivity.class : RadioActivityPhone.class)
                                            .putExtra("oll.constants.item_id", data.getString("id"));
                            stack = new Intent[]{rootIntent, radioCard};
                            break;
                        }
                        case VIDEO_CARD: {
                            Intent videoCard =
                                    new Intent(getContext(), isTablet ? VideoLibraryCardActivity.class : AppFactory.getFeatureManager().getVideoCardClass())
                                            .putExtra("ID", data.getString("id"));
                            stack = new Intent[]{rootIntent, videoCard};
                            break;
                        }
                        case FOOTBALL_CARD: {
                            Intent footballCard = new Intent(getContext(), isTablet ? MatchCardActivity.class : NewFootballActivityPhone.class)
                                    .putExtra("oll.constants.item_id", data.getString("id"));
                            // On tablets a match card is put above the football list, giving root,
                            // then football, then match card; phones go straight from root to the
                            // card.
                            if (isTablet) {
                                Intent newFootballActivity = new Intent(getContext(), NewFootballActivity.class);
                                stack = new Intent[]{rootIntent, newFootballActivity, footballCard};
                            } else {
                                stack = new Intent[]{rootIntent, footballCard};
                            }
                            break;
                        }
                        case FOOTBALL_SCREEN: {
                            Intent footballMain = new Intent(getContext(), isTablet ? NewFootballActivity.class : NewFootballActivityPhone.class);
                            stack = new Intent[]{rootIntent, footballMain};
                            break;
                        }
                    }
                    if (stack != null) {
                        for (Intent intent : stack) {
                            // NEW_TASK is required because the intents are started from the
                            // application context, not an activity; REORDER_TO_FRONT brings an
                            // existing instance forward instead of creating another.
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        // startActivities puts the last intent on top, so the card is shown and
                        // Back returns through the earlier entries.
                        getContext().startActivities(stack);
                    }
                } catch (Throwable throwable) {
                    Log.e(TAG, "notificationOpened: ", throwable);
                }
            }
        }
    }

    /**
     * Sets up push with unsubscription when notifications are disabled, no location prompt,
     * in-focus pushes shown as system notifications and the deep-link handler. Once a subscription
     * state is available it adds an observer, opts the device in and limits library logging to
     * errors in logcat with no visual alerts.
     */
    private void initOneSignal() {
        OneSignal.startInit(this)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .autoPromptLocation(false)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .setNotificationOpenedHandler(new AppNotificationOpenedHandler())
                .init();
        final OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();
        if (status != null) {
            status.getSubscriptionStatus().getUserId();
            OneSignal.addSubscriptionObserver(new OSSubscriptionObserver() {
                @Override
                public void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges) {
                    stateChanges.getTo().getUserId();
                }
            });
            OneSignal.setSubscription(true);
            OneSignal.setLogLevel(OneSignal.LOG_LEVEL.ERROR, OneSignal.LOG_LEVEL.NONE);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.d(TAG, "onTrimMemory() called with: level = [" + level + "]");
        // Clears the image cache only for the running levels from TRIM_MEMORY_RUNNING_LOW (10) up
        // to below TRIM_MEMORY_UI_HIDDEN (20), that is 10 and 15: RUNNING_MODERATE (5) and the
        // hidden or background levels (20 and above) skip it.
        if (level >= TRIM_MEMORY_RUNNING_LOW && level < TRIM_MEMORY_UI_HIDDEN) {
            PicassoHelper.INSTANCE.clearCache();
            Log.d(TAG, "onTrimMemory: clear cache");
        }
    }

    /**
     * Registers the connectivity manager with the static context, so onCreate must have run, then
     * adds the one-shot purchase listener.
     */
    public static void registerConnectivityListenerFotNotifiyingServerAboutPurchase() {
        Log.d(TAG, "registerConnectivityListenerFotNotifiyingServerAboutPurchase() called with: ");
        InternetConnectivityManager.getInstance().register(context);
        InternetConnectivityManager.getInstance().addListener(sInternetConnectionListener);
    }

    /**
     * Opens BillingActivity with JUST_NOTIFY_SERVER set, from the current activity, so a current
     * activity must exist when this runs.
     */
    public static void notifyServerAboutPurchase() {
        Log.d(TAG, "onConnected: start billing for server notify");
        Intent intent = new Intent(getCurrentActivity(), BillingActivity.class);
        intent.putExtra("JUST_NOTIFY_SERVER", true);
        getCurrentActivity().startActivity(intent);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Unlike onTrimMemory, this turns caching off in CacheController instead of clearing a
        // cache.
        CacheController.getInstance().disableCaching();
    }

    public void disconnectSubscriptionStateService() {
        realtime.removeRealtimeService(subscriptionStateRealtimeService);
    }

    /**
     * Process-wide holder for the feedback flags: hasFeedback comes from the server's auth status
     * in checkAuth and in the unbind flow, and isTriggered is set by trigger, which
     * FeedbackTimerTask calls.
     */
    public enum Feedback {
        INSTANCE;

        boolean hasFeedback = false;
        boolean isTriggered = false;
        Timer timer;

        public void setFeedback(boolean hasFeedback) {
            this.hasFeedback = hasFeedback;
        }

        public void trigger() {
            isTriggered = true;
        }

        public void delayedTrigger() {
            if (!hasFeedback) {
                Timer timer = this.timer;
            }
        }

        public void invokeForm() {
        }
    }

    /**
     * @return Возвращает контекст
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Sends the 501 error text as an email report off the main thread; send failures are only
     * logged, and the same text is returned either way.
     */
    class MailAsync extends AsyncTask<String, String, String> {
        protected String doInBackground(java.lang.String[] objects) {
            EmailSender sender = new EmailSender("app.sender@mail.example ", "");
            try {
                sender.sendMail("Android error", getContext().getResources().getString(R.string.error501), "app.sender@mail.example ", "error.reports@mail.example");
            } catch (Exception e) {
                Log.e(TAG, "onErrorInResponse: can't send email", e);
                e.printStackTrace();
            }
            return getContext().getResources().getString(R.string.error501);
        }
    }

    /**
     * Stores the Android id and MAC address in the shared ApiParamsHolder and removes the saved
     * contract number on every process start.
     */
    private void initApiParams() {
        String androidId = Authorizator.getInstance(getApplicationContext()).getAndroidId();
        String macAddress = ApiParamsManager.getMacAddress();

        ApiParamsHolder.getHolder().setAndroidId(androidId);
        ApiParamsHolder.getHolder().setMac(macAddress);
        Authorizator.getInstance(getApplicationContext()).clearContractNumber(getSharedPreferences("XTRA.TV.PREFS.FILE", Activity.MODE_PRIVATE));
    }

    /**
     * При поступлении bus-события ошибки показать сообщение об ошибке
     *
     * @param errorInResponse - Ошибка
     */
    @Subscribe
    public void onErrorInResponse(ErrorInResponse errorInResponse) {
        final int errorResId;
        switch (errorInResponse.getCode()) {
            case 403:
                errorResId = R.string.error403;
                break;
            case 404:
                errorResId = R.string.error404;
                break;
            case 500:
                errorResId = R.string.error500;
                break;
            case 501:
                errorResId = R.string.error501;
                new MailAsync().execute();
                break;
            default:
                errorResId = R.string.error_unknown;
                break;
        }
        BusWrapper.INSTANCE.post(new DeviceDeleteEvent());
        // The stored language is reapplied to the resources before the toast so the message
        // resolves in that language.
        LanguageController.configureLanguage(getSharedPreferences("XTRA.TV.PREFS.FILE", Activity.MODE_PRIVATE), getResources());
        Toast.makeText(getContext(), errorResId, Toast.LENGTH_LONG).show();
    }

    @Subscribe
    public void onRequestFailed(RequestFailed event) {
        if (InternetConnectivityManager.getInstance().isNetworkAvailable()) {
            if (ExplicitErrorDialog.getExplicitErrorDialog() != null) {
                // Reference comparison: only a dialog built on this exact activity instance
                // suppresses the new notification.
                if (ExplicitErrorDialog.getExplicitErrorDialog().getRawContext() == getCurrentActivity()) {
                    return;
                }
            }
            if (getCurrentActivity() != null)
                ErrorNotificationUtils.notify(getCurrentActivity(), event);
        } else {
            Toast.makeText(getContext(), R.string.no_internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    public boolean isOnStartAppAuthSent() {
        return onStartAppAuthSent;
    }

    @Subscribe
    public void onUserAuthorized(UserAuthorizedEvent event) {
        onStartAppAuthSent = true;
        Log.d("socket", "onUserAuthorized: ");
        // The server's pusher data becomes the socket's auth payload before the subscription
        // service is added or removed.
        realtime.setAuthPayloadData(event.getPusherData());

        // Authorized users get the subscription-state service; otherwise it is detached from the
        // realtime connection.
        if (ApiParamsHolder.getHolder().getAuthorizationStatus()) {
            connectSubscriptionStateService();
            // Clearing the not-show flag lets checkAuth show the unbind dialog again later; commit
            // writes it synchronously.
            getSharedPreferences("XTRA.TV.PREFS.FILE", Activity.MODE_PRIVATE).edit().putBoolean("prefs.unbind.push.not.show", false).commit();
        } else {
            realtime.removeRealtimeService(subscriptionStateRealtimeService);
        }
    }

    private void registerConnectivityListeners() {
        InternetConnectivityManager.getInstance().addListener(sStatisticsRecoverListener);
    }

    /**
     * Needs the static context, so it only works after onCreate.
     */
    public static void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Reverses the connectivity and bus registrations from onCreate and closes the socket.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        InternetConnectivityManager.getInstance().unregister();
        BusWrapper.INSTANCE.unregister(this);
        realtime.disconnect();
    }

    /**
     * Does nothing unless a user id is stored and it is not "0". Otherwise it fetches auth status,
     * saves it with the feedback flag and trial duration, and updates the trial banner. If the
     * server now reports user id "0", it offers the unbind dialog once, until onUserAuthorized
     * clears the flag.
     */
    public void checkAuth() {
        final SharedPreferences sharedPreferences = getContext().getSharedPreferences("XTRA.TV.PREFS.FILE", MODE_PRIVATE);
        String result = sharedPreferences.getString("ProfileSettings.UserId", "");
        if (TextUtils.isEmpty(result) || result.equals("0")) {
            return;
        }

        UserService userService = ServiceGenerator.createService(UserService.class);
        userService.checkAuthentication(Build.VERSION.SDK_INT).enqueue(new Callback<AuthStatus>() {
            @Override
            public void onResponse(Call<AuthStatus> call, Response<AuthStatus> response) {
                if (response.body() != null) {
                    AuthStatus authStatus = response.body();
                    Feedback.INSTANCE.setFeedback(authStatus.hasFeedback());

                    Authorizator.getInstance(getContext()).saveAuthStatus(authStatus, sharedPreferences);

                    BannerManager.Companion.saveTrialDuration(authStatus.getTrialDuration());
                    // The banner is changed only with an activity on screen and search hidden. A
                    // trial of 120 s with the feature on enables it, and a trial of 0 disables it;
                    // while search is showing, the earlier setting is kept.
                    if (getCurrentActivity() != null && !isSearchShowing) {
                        if (AppFactory.getFeatureManager().trialBannerEnabled() && BannerManager.Companion.getTrialDurationInSeconds() > 0) {
                            BannerManager.Companion.setBannerEnabled(true);
                        } else {
                            BannerManager.Companion.setBannerEnabled(false);
                        }
                    }
                    // Whatever the conditions above, a trial of 0 or less always turns the banner
                    // off.
                    if (BannerManager.Companion.getTrialDurationInSeconds() <= 0) {
                        BannerManager.Companion.setBannerEnabled(false);
                    }

                    // Once the dialog has been offered, later checks stop here until
                    // onUserAuthorized resets the flag.
                    if (sharedPreferences.getBoolean("prefs.unbind.push.not.show", false)) {
                        return;
                    }
                    if ("0".equals(authStatus.getUserId()) && getCurrentActivity() != null) {
                        getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The flag is set even on first launch, when no dialog is shown,
                                // so the dialog is skipped for this unbind.
                                if (!BannerManager.Companion.isFirstLaunch()) {
                                    showUnbindDevicePopup();
                                }
                                sharedPreferences.edit().putBoolean("prefs.unbind.push.not.show", true).commit();
                            }
                        });
                    }
                } else {
                    // A response with no body, or a failed request, counts as no trial: duration 0
                    // and banner off.
                    BannerManager.Companion.saveTrialDuration(0);
                    BannerManager.Companion.setBannerEnabled(false);
                }
            }

            @Override
            public void onFailure(Call<AuthStatus> call, Throwable t) {
                BannerManager.Companion.saveTrialDuration(0);
                BannerManager.Companion.setBannerEnabled(false);
                Log.e(TAG, "Unable to get authorization status");
            }
        });
    }

    private void runOnUiThreadDelayed(Runnable action, long delayMillis) {
        if (mUiHandler != null) {
            mUiHandler.postDelayed(action, delayMillis);
        }
    }

    /**
     * Posts to the main looper; before onCreate creates mUiHandler the action is dropped without
     * any error.
     */
    private void runOnUiThread(Runnable action) {
        if (mUiHandler != null) {
            mUiHandler.post(action);
        }
    }
}
