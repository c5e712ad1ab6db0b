/*
 * Keeps authentication state in one lazily created instance, tied to the first context passed in.
 * checkAndSaveAuthentication asks UserService for the current status. With a body it stops radio
 * playback, stores the trial duration and status in shared preferences and ApiParamsHolder, and,
 * if authorized, saves a contract number from the account or from a second profile request. It
 * then reports through IAuthorizationCallback. A null body or network error clears the trial
 * duration and reports failure. Separate save methods handle a login result, logout state and the
 * contract number.
 */
package ua.solletec.olltv.ui.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ProfileService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.entities.AuthStatus;
import ua.solletec.olltv.entities.LoginEntity;
import ua.solletec.olltv.entities.settings.ProfileEntity;
import ua.solletec.olltv.event.UserAuthorizedEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.Constants;
import ua.solletec.olltv.ui.common.OneSignalHelper;
import ua.solletec.olltv.ui.tablet.activity.RadioActivity;
import ua.solletec.olltv.ui.tablet.fragments.radio.RadioFragment;
import ua.solletec.olltv.utils.BannerManager;

public class Authorizator {

    /**
     * Keys under which the status is stored in the settings preferences passed to the save
     * methods.
     */
    public static final String IS_AUTHORIZED = "ProfileSettings.isAuthorized";
    public static final String CONTRACT_MANAGER = "ProfileSettings.ContractNumber";
    public static final String USER_ID = "ProfileSettings.UserId";
    public static final String ACCOUNT = "ProfileSettings.Account";
    public static final String MAC = "ProfileSettings.Mac";
    public static final String PROVIDER = "ProfileSettings.Provider";
    public static final String PROVIDER_PHONE = "ProfileSettings.ProviderPhone";
    public static final String ANDROID_ID = "ProfileSettings.AndroidId";

    private static final String TAG = Authorizator.class.getSimpleName();
    /**
     * The context from the first getInstance call; it supplies the device id and the preferences
     * and broadcasts used during the check.
     */
    private Context mContext;
    private static Authorizator mAuthorizator;

    private Authorizator() {

    }

    private Authorizator(Context context) {
        mContext = context;
    }

    /**
     * Only the first call creates the instance and keeps its context; later calls return it and
     * ignore their argument.
     */
    public static Authorizator getInstance(Context context) {
        if (mAuthorizator == null) {
            mAuthorizator = new Authorizator(context);
        }

        return mAuthorizator;
    }

    /**
     * In checkAndSaveAuthentication each request reaches exactly one of these methods, if the
     * callback is not null.
     */
    public interface IAuthorizationCallback {
        void onAuthorizationSuccess(AuthStatus authStatus);

        void onAuthorizationFailure();
    }

    /**
     * Writes the status to preferences and mirrors it into ApiParamsHolder. The holder changes
     * take effect at once, while apply writes the preferences later. Posting UserAuthorizedEvent
     * and sending the push id come last, after the state is stored.
     */
    public void saveAuthStatus(AuthStatus authStatus, SharedPreferences settings) {
        OllTvApplication.Feedback.INSTANCE.setFeedback(authStatus.hasFeedback());
        String androidId = getAndroidId();
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USER_ID, authStatus.getUserId());
        editor.putString(ACCOUNT, authStatus.getAccount());
        editor.putString(PROVIDER, authStatus.getProvider());
        editor.putString(PROVIDER_PHONE, authStatus.getProviderPhone());
        editor.putBoolean(IS_AUTHORIZED, authStatus.isAuthorized());
        editor.putString(ANDROID_ID, androidId);

        ApiParamsHolder holder = ApiParamsHolder.getHolder();
        holder.setProvider(authStatus.getProvider());
        holder.setProviderPhone(authStatus.getProviderPhone());
        holder.setAuthorizationStatus(authStatus.isAuthorized());
        holder.setBalance(authStatus.getBalance());
        holder.setProviderAccount(authStatus.isProviderAccount());
        holder.setPartner(authStatus.isPartner());
        holder.setAndroidId(androidId);

        String ctag = authStatus.getCTAG();
        holder.setCTAG(ctag);
        editor.apply();
        BusWrapper.INSTANCE.post(new UserAuthorizedEvent(authStatus.getPusherData()));
        OneSignalHelper.INSTANCE.sendIdIfNeeded(authStatus);
    }

    /**
     * Used after a login: marks the user authorized and stores the device id, in preferences and
     * in the holder.
     */
    public void saveAuthStatus(LoginEntity loginEntity, SharedPreferences settings) {
        String androidId = getAndroidId();
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(IS_AUTHORIZED, true);
        editor.putString(ANDROID_ID, androidId);

        ApiParamsHolder holder = ApiParamsHolder.getHolder();
        holder.setAuthorizationStatus(true);
        holder.setAndroidId(androidId);

        editor.apply();
    }

    /**
     * Keeps account, provider and authorized flag but turns feedback off. It leaves user id,
     * balance and CTAG as they were and posts no event.
     */
    public void saveAuthStatusLogout(AuthStatus authStatus, SharedPreferences settings) {
        OllTvApplication.Feedback.INSTANCE.setFeedback(false);
        String androidId = getAndroidId();
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(ACCOUNT, authStatus.getAccount());
        editor.putString(PROVIDER, authStatus.getProvider());
        editor.putString(PROVIDER_PHONE, authStatus.getProviderPhone());
        editor.putBoolean(IS_AUTHORIZED, authStatus.isAuthorized());
        editor.putString(ANDROID_ID, androidId);

        ApiParamsHolder holder = ApiParamsHolder.getHolder();
        holder.setProvider(authStatus.getProvider());
        holder.setProviderPhone(authStatus.getProviderPhone());
        holder.setAuthorizationStatus(authStatus.isAuthorized());
        holder.setAndroidId(androidId);

        editor.apply();
    }

    /**
     * Builds a name-based (MD5) UUID from the system ANDROID_ID, so the same device id always
     * yields the same value. If UTF-8 is unavailable, each call returns a new random UUID instead.
     */
    public String getAndroidId() {
        String androidId = Settings.Secure.getString(
                mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        UUID deviceUuid;
        try {
            deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
        } catch (UnsupportedEncodingException e) {
            Log.d(TAG, "Can't get real id", e);
            deviceUuid = UUID.randomUUID();
        }
        return deviceUuid.toString();
    }

    /**
     * commit writes synchronously, unlike the apply calls elsewhere, so the number is on disk
     * before the holder is updated and the method returns.
     */
    public void saveContractNumber(SharedPreferences settings, String number) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(CONTRACT_MANAGER, number);
        editor.commit();
        ApiParamsHolder.getHolder().setContractNumber(number);
    }

    /**
     * Stores an empty string under the key rather than removing it.
     */
    public void clearContractNumber(SharedPreferences settings) {
        saveContractNumber(settings, "");
    }

    /**
     * Uses the profile's phone as the contract number; success is reported only after it is saved,
     * and a null body or network error reports failure.
     */
    public void loadPhoneAsContractNumber(final SharedPreferences settings,
                                          final AuthStatus authStatus,
                                          final IAuthorizationCallback callback) {
        ServiceGenerator.createService(ProfileService.class).getProfile()
                .enqueue(new Callback<ProfileEntity>() {
                    @Override
                    public void onResponse(Call<ProfileEntity> call, Response<ProfileEntity> response) {
                        ProfileEntity entity = response.body();
                        if (entity != null) {
                            saveContractNumber(settings, entity.getPhone());
                            if (callback != null) {
                                callback.onAuthorizationSuccess(authStatus);
                            }
                        } else if (callback != null) {
                            callback.onAuthorizationFailure();
                        }
                    }

                    @Override
                    public void onFailure(Call<ProfileEntity> call, Throwable t) {
                        Log.e(TAG, "failure: loadPhoneAsContractNumber", t);
                        if (callback != null) {
                            callback.onAuthorizationFailure();
                        }
                    }
                });
    }

    public void checkAndSaveAuthentication(final SharedPreferences settings,
                                           final IAuthorizationCallback callback) {

        // The device's API level is sent with the authentication check.
        ServiceGenerator.createService(UserService.class).checkAuthentication(Build.VERSION.SDK_INT)
                .enqueue(new retrofit2.Callback<AuthStatus>() {
                    @Override
                    public void onResponse(Call<AuthStatus> call, Response<AuthStatus> response) {
                        AuthStatus authStatus = response.body();
                        if (authStatus != null) {
                            // The radio reset below runs only when a context is held; the status
                            // is saved either way.
                            if (mContext != null) {
                                SharedPreferences prefs = mContext.getSharedPreferences("XTRA.TV.PREFS.FILE",
                                        Context.MODE_PRIVATE);

                                SharedPreferences.Editor editorPrefs = prefs.edit();
                                // Any response with a body resets the saved radio position and id
                                // to 0 and broadcasts a pause and a stopped state, so playback
                                // stops on each check.
                                editorPrefs.putInt(RadioFragment.CURRENT_RADIO_POSITION, 0);
                                editorPrefs.putInt(RadioActivity.CURRENT_RADIO_ID, 0);
                                editorPrefs.apply();

                                mContext.sendBroadcast(new Intent("Oll.Radio.Remote.Views.Broadcast.Pausextra"));
                                Intent radioPlayerStateChanged = new Intent("radio.state.changed.broadcastxtra");
                                radioPlayerStateChanged.putExtra("param.radio.state", false);
                                mContext.sendBroadcast(radioPlayerStateChanged);
                            }
                            // The trial duration is saved before any callback fires, so a failure
                            // handler can already read it.
                            BannerManager.Companion.saveTrialDuration(authStatus.getTrialDuration());
                            // Saved even when not authorized, so IS_AUTHORIZED is stored as false
                            // in that case.
                            saveAuthStatus(authStatus, settings);

                            if (authStatus.isAuthorized()) {
                                // With the ACCOUNT_NUMBER profile id type the account is saved and
                                // success is reported at once; any other type needs a second
                                // request for the phone number.
                                if (AppFactory.getFeatureManager().getProfileIdType()
                                        .equals(Constants.ProfileIdType.ACCOUNT_NUMBER)) {
                                    saveContractNumber(settings, authStatus.getAccount());
                                    if (callback != null) {
                                        callback.onAuthorizationSuccess(authStatus);
                                    }
                                } else {
                                    loadPhoneAsContractNumber(settings, authStatus, callback);
                                }

                            } else {
                                if (callback != null) {
                                    callback.onAuthorizationFailure();
                                }
                            }
                        } else {
                            // A response with no body clears the trial duration, just like a
                            // network failure.
                            BannerManager.Companion.saveTrialDuration(0);
                            if (callback != null) {
                                callback.onAuthorizationFailure();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AuthStatus> call, Throwable t) {
                        BannerManager.Companion.saveTrialDuration(0);
                        Log.e(TAG, "Unable to get authorization status");
                        if (callback != null) {
                            callback.onAuthorizationFailure();
                        }
                    }
                });
    }
}
