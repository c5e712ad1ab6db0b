/*
 * Static entry point that configures the SDK. init always enables logging, and its main body runs
 * once until deInit resets the flag. That body initializes model layers, the event bus,
 * preferences, the mapping registries, the cookie store, the video cache and the loggers, then
 * installs the error checker, the session provider and the user listener. The installed session
 * provider reads sCurrentSession on each call, so a later setCurrentSession takes effect without
 * calling init again. The other setters write preferences or static fields of player, statistics
 * and vendor settings.
 */
package ru.valvonex.sdk;

import android.content.Context;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.valvonex.auth.UserController;
import ru.valvonex.auth.UserControllerImpl;
import ru.valvonex.auth.UserReaderForOldModel;
import ru.valvonex.logging.L;
import ru.valvonex.logging.applog.AppLogger;
import ru.valvonex.mapi.IviHttpRequester;
import ru.valvonex.mapi.RequestRetrier;
import ru.valvonex.mapi.Requester;
import ru.valvonex.mapi.light.BaseIviJsonRpc;
import ru.valvonex.mapping.Copier;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.LogMode;
import ru.valvonex.models.profile.Profile;
import ru.valvonex.models.profile.ProfileType;
import ru.valvonex.models.response.ErrorObject;
import ru.valvonex.models.user.ProfileChange;
import ru.valvonex.models.user.User;
import ru.valvonex.player.adapter.MediaAdapterRegistry;
import ru.valvonex.player.cache.VideoCacheProviderImpl;
import ru.valvonex.processor.EnumTokensMapFiller;
import ru.valvonex.processor.UniqueFieldsMapFiller;
import ru.valvonex.processor.ValueMapFiller;
import ru.valvonex.sdk.download.DownloadPermissionManager;
import ru.valvonex.sdk.player.IviPlayerJsonRpc;
import ru.valvonex.sdk.player.IviPlayerQuality;
import ru.valvonex.sdk.player.tools.IviPlayerQualityConverter;
import ru.valvonex.sdk.player.tools.IviPlayerRequester;
import ru.valvonex.statistics.StatisticsLayer;
import ru.valvonex.storage.db.DatabaseLogger;
import ru.valvonex.storage.db.DatabaseStorageSqliteImpl;
import ru.valvonex.tools.EventBus;
import ru.valvonex.tools.PreferencesManager;
import ru.valvonex.tools.SingleCookieStore;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.ThreadUtils;

public class IviSdk {
    /**
     * Lets only one caller run the body of init through compareAndSet; deInit sets it back to
     * false.
     */
    private static final AtomicBoolean IS_INITED = new AtomicBoolean();

    /**
     * Null until setCurrentSession runs; read by the session provider that init installs.
     */
    private static String sCurrentSession = null;
    private static int sAppVersion = 0;

    public static void setCurrentSession(String session) {
        sCurrentSession = session;
        // The static field changes at once, but updating the permission manager's user is moved to
        // a worker thread.
        ThreadUtils.runOnWorker(() -> DownloadPermissionManager.setCurrentUser(session));
    }


    public static void setAppVersion(int appVersion) {
        sAppVersion = appVersion;
        // Copied into IviPlayerRequester so player requests carry the same version.
        IviPlayerRequester.sAppVersion = appVersion;
    }

    public static void setPlayerLoggerPriority(int priority) {
        L.PRIORITY = priority;
    }

    public static void init(Context context) {
        // These logging settings are applied on every call, even when the initialization body is
        // skipped.
        AppLogger.sEnableLogging = true;
        L.isLoging = true;
        L.MIN_PRIORITY = 0;
        if (IS_INITED.compareAndSet(false, true)) {
            final EventBus.ModelLayerInterface[] modelLayers = SdkModelLayers.MODEL_LAYERS;
            //initializing all layers
            for (int i = 0; i < modelLayers.length; i++) {
                // A failing layer is logged and skipped, so the remaining layers still get
                // initialized.
                try {
                    modelLayers[i].init(context);
                } catch (Throwable throwable) {
                    L.e(throwable);
                }
            }

            // The event bus receives the same array after each layer's init has been attempted.
            EventBus.initInstance(context, modelLayers);
            PreferencesManager.initInstance(context);
            IviPlayerJsonRpc.init();

            // One ValueMapFiller instance is shared by Copier, JacksonJsoner and Serializer, and
            // one UniqueFieldsMapFiller by JacksonJsoner and Serializer.
            ValueMapFiller valueMapFiller = new ValueMapFiller();
            Copier.setValueMap(valueMapFiller);
            JacksonJsoner.setValueMap(valueMapFiller);
            JacksonJsoner.setEnumTokenMap(new EnumTokensMapFiller());
            UniqueFieldsMapFiller uniqueFieldsMapFiller = new UniqueFieldsMapFiller();
            JacksonJsoner.setUniqueFieldsMap(uniqueFieldsMapFiller);
            Serializer.setUniqueFieldsMap(uniqueFieldsMapFiller);
            Serializer.setValueMap(valueMapFiller);

            enableAdv(context);
            VideoCacheProviderImpl.getInstance().initialize(context);
            AppLogger.getInstance().setCustomLogger(new DatabaseLogger());
            BaseIviJsonRpc.setInstance(new IviPlayerJsonRpc());

            // Non-fatal assertions are logged and printed here and are not rethrown.
            Assert.sNonFatalHandler = (assertException) -> {
                AppLogger.getInstance().log(assertException);
                assertException.printStackTrace();
            };

            // Ignores null error objects. Otherwise it maps the error code to a MapiError and
            // notifies the listener, if one exists and the mapped error is not NO_ERROR, with a
            // new ErrorObject built from the message.
            IviHttpRequester.setSessionChecker((errorObject, errorKey, mapiErrorListener) -> {
                if (errorObject == null) return;
                final String errorMessage = errorObject.message;
                RequestRetrier.MapiError requestError = IviHttpRequester.getMapiError(errorObject.code);
                if (mapiErrorListener != null && requestError != RequestRetrier.MapiError.NO_ERROR) {
                    final ErrorObject customErrorObject = new ErrorObject(errorMessage);
                    mapiErrorListener.onError(requestError, customErrorObject);
                }
            });
            // The ordinary session and the master session both resolve to the same static value.
            Requester.sSessionProvider = new Requester.UserSessionProvider() {
                @Override
                public String provideSession() {
                    return sCurrentSession;
                }

                @Override
                public String provideMasterSession() {
                    return sCurrentSession;
                }
            };
            initUserEventListener();
        }
    }

    /**
     * Storage and the event bus are torn down before the flag is cleared; if init had not run,
     * teardown still happens and an error is logged.
     */
    public static void deInit() {
        DatabaseStorageSqliteImpl.deInitialize();
        DatabaseStorageSqliteImpl.deInitializeOffline();
        EventBus.deInitialize();
        if (!IS_INITED.compareAndSet(true, false)) {
            L.e("Unable to deInit sdk");
        }
    }

    public static void enableAdv(final Context context) {
        // Replaces the global cookie store with one built from this context.
        SingleCookieStore.set(new SingleCookieStore(context));
    }

    public static String getAppLog() {
        // Builds the log with Integer.MAX_VALUE and LogMode.ALL from the SQLite storage instance;
        // the date variant below adds a start date.
        return L.buildAppLog(Integer.MAX_VALUE, LogMode.ALL, DatabaseStorageSqliteImpl.getInstance());
    }

    public static String getAppLogFromDate(final Date date) {
        return L.buildAppLogFromDate(Integer.MAX_VALUE, LogMode.ALL, DatabaseStorageSqliteImpl.getInstance(), date);
    }

    private static final String VENDOR_ACTIVE = "=1";
    private static final String VENDOR_ID_TELE2 = "tele2";
    private static final String VENDOR_ID_VODAFONE = "vodafone";

    private static String sVendorId = null;

    /**
     * Null clears the id and selects the default splash. The id matched first also clears the id
     * but selects its own splash. Any other id is stored with the "=1" suffix, so "abc" becomes
     * "abc=1", and only the second named id also changes the splash; otherwise the previous splash
     * stays.
     */
    public static void setVendorId(final String vendorId) {
        if (vendorId == null) {
            sVendorId = null;
            IviSdk.setSplashResId(R.drawable.splash_ivi);
        } else if (vendorId.equals(VENDOR_ID_VODAFONE)) {
            sVendorId = null;
            setSplashResId(R.drawable.splash_vodafone);
        } else {
            sVendorId = vendorId + VENDOR_ACTIVE;
            if (vendorId.equals(VENDOR_ID_TELE2)) {
                setSplashResId(R.drawable.splash_tele2);
            }
        }
    }

    public static String getVendorId() {
        return sVendorId;
    }

    /**
     * Zero until a splash is chosen through setVendorId or setSplashResId.
     */
    private static int sSplashResId = 0;

    public static int getSplashResId() {
        return sSplashResId;
    }

    public static void setSplashResId(final int splashResId) {
        sSplashResId = splashResId;
    }

    public static int getAppVersion() {
        return sAppVersion;
    }

    public static void setDefaultQuality(final IviPlayerQuality defaultQuality) {
        // Stores the ordinal of the converted quality, so reordering that enum's constants would
        // map saved values to different qualities.
        PreferencesManager.getInst().put("preference_current_quality", IviPlayerQualityConverter.fromSdk(defaultQuality).ordinal());
    }

    public static void setForceUseMediaPlayer(boolean forceUseMediaPlayer) {
        MediaAdapterRegistry.setForceUseMediaPlayer(forceUseMediaPlayer);
    }

    public static void setPlayerSurfaceAdditionalCallback(boolean useAdditionalCallback) {
        PreferencesManager.getInst().put("pref_player_add_additional_surface_parent_callback", useAdditionalCallback);
    }

    public static void setTunnelingVideoPlayback(boolean useTunneling) {
        PreferencesManager.getInst().put("pref_exo_player_tunneling_video_playback", useTunneling);
    }

    public static void setChannelInfo(int collectionId, int collectionCategoryId) {
        // disableChannelMode clears only this flag and leaves the collection ids in place.
        StatisticsLayer.isSdkChannelMode = true;
        StatisticsLayer.sCollectionId = collectionId;
        StatisticsLayer.sCollectionCategoryId = collectionCategoryId;
    }

    public static void disableChannelMode() {
        StatisticsLayer.isSdkChannelMode = false;
    }

    private static void initUserEventListener() {
        UserControllerImpl.setUserReaderForOldModel(new UserReaderForOldModel());
        // The listener only logs the events it receives.
        UserControllerImpl.getInstance().setUserEventsListener(new UserController.UserEventsListener() {
            @Override
            public void userInitialized(User user) {
                L.l1(user);
            }

            @Override
            public void userUpdated(User user) {
                L.l1(user);
            }

            @Override
            public void profilesUpdated(List<ProfileChange> profiles, boolean newProfileAdded) {
                L.l1(profiles, newProfileAdded);
            }
        });
    }

    public static void setSdkUser(User sdkUser) {
        // The user passed in is changed in place: the master profile becomes active, and the
        // profiles are replaced by one current ADULT profile with that id. The controller gets the
        // active id before the user is set and saved. A null sdkUser throws NullPointerException
        // at once.
        StatisticsLayer.sCurrentUserId = sdkUser.getMasterProfileId();
        final UserController userController = UserControllerImpl.getInstance();
        userController.setActiveProfileId(sdkUser.getMasterProfileId());
        sdkUser.mActiveProfileId = sdkUser.getMasterProfileId();
        final Profile profile = new Profile();
        profile.current = true;
        profile.kind = ProfileType.ADULT;
        profile.id = sdkUser.mActiveProfileId;
        sdkUser.mProfiles = new Profile[]{profile};
        userController.setIviUser(sdkUser);
        userController.saveUserIfNeed(sdkUser);
    }
}
