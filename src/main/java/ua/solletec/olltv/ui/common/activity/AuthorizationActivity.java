/*
 * Runs as the launch screen and decides where the app goes next. onCreate hides the system bars
 * and keeps the data of a VIEW intent as a pending deep link. Each onStart asks Authorizator to
 * check authentication. On success the profile and channel list load side by side, and only the
 * channel result calls startApplication, which saves the status and clock offset and then opens
 * the deep link or the start or welcome screen. On failure the channel list still loads, trial
 * banner state is reset, and navigation is left to Navigator. A failed channel load while offline
 * registers a connectivity listener that retries once.
 */
package ua.solletec.olltv.ui.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.appsflyer.AppsFlyerLib;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.DeviceDetector;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ProfileService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.listener.DataListener;
import ua.solletec.olltv.entities.AuthStatus;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.settings.ProfileEntity;
import ua.solletec.olltv.entities.settings.SubscriptionEntity;
import ua.solletec.olltv.manager.channels.ChannelsManager;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.internet.InternetConnectivityManager;
import ua.solletec.olltv.manager.internet.listener.InternetConnectionListener;
import ua.solletec.olltv.utils.ApplicationUtils;
import ua.solletec.olltv.utils.BannerManager;
import ua.solletec.olltv.utils.Navigator;
import ua.solletec.olltv.utils.StringUtils;
import ua.solletec.olltv.utils.deeplinks.DeeplinkMapper;
import ua.solletec.olltv.utils.deeplinks.DeeplinkResolver;

public class AuthorizationActivity extends Activity {

    private static final String TAG = AuthorizationActivity.class.getName();

    /**
     * Holds the application context, set in each onCreate and returned by getContext; it stays
     * null until the first onCreate.
     */
    private static Context mContext;
    /**
     * Set only by the success callback in checkAuthStatus and read by startApplication and
     * startMainActivity; null means no check has succeeded yet.
     */
    private AuthStatus mAuthStatus;
    private TreeMap<String, ChannelVideoItemEntity> channels;
    /**
     * Data of a VIEW launch intent; handleDeepLink clears it, so a link is dispatched at most once
     * per activity instance.
     */
    private Uri deepLinkUri;

    /**
     * Registered only from loadChannels' onError when the network is down; onDestroy also removes
     * it.
     */
    private InternetConnectionListener mInternetConnectionListener = new InternetConnectionListener() {
        @Override
        public void onConnected(Iterator<InternetConnectionListener> connectionListenerIterator) {
            // On reconnect it has no AuthStatus object, so the authorization flag comes from
            // ApiParamsHolder as saved by the last saveAuthStatus.
            loadChannels(ApiParamsHolder.getHolder().getAuthorizationStatus());
            loadUserProfile();
            // Removing through the iterator it is handed lets the listener drop itself while the
            // manager walks its list, so it fires at most once.
            connectionListenerIterator.remove();
        }

        @Override
        public void onDisconnected() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupWindow();
        super.onCreate(savedInstanceState);
        // The splash layout is set only below API 23; on newer versions no content view is set
        // here.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setContentView(R.layout.splash_screen);
        }
        mContext = getApplicationContext();

        Intent intent = getIntent();
        String action = intent.getAction();
        if (action != null) {
            // Only a VIEW intent is treated as a deep link; any other or missing action leaves
            // deepLinkUri null.
            if (action.equals(Intent.ACTION_VIEW)) {//start from deep link
                deepLinkUri = intent.getData();
            }
        }
        // Hands this launch to the AppsFlyer SDK so it can read any attribution deep link data.
        AppsFlyerLib.getInstance().sendDeepLinkData(this);
    }

    /**
     * Hides the navigation bar and goes fullscreen, then locks landscape on tablets and portrait
     * otherwise.
     */
    private void setupWindow() {

        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DeviceDetector detector = new DeviceDetector();
        int orientation = detector.isTablet(this) ?
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        setRequestedOrientation(orientation);
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Any touch-down shows the system bars again; the event is still dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Log.i(TAG, "touch event. action down");
            showSystemViews();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reverses only the bar hiding from setupWindow; the locked orientation stays.
     */
    private void showSystemViews() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Unregisters the connectivity listener so a late reconnect cannot reload data for a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        InternetConnectivityManager.getInstance().removeListener(mInternetConnectionListener);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The check runs on every start, so returning to this activity repeats the authentication
     * request.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "START authorization activity");
        checkAuthStatus();
    }

    /**
     * Marks this as the current activity and prepares the HTTP cache before Authorizator creates
     * its services. Retrofit delivers the callbacks on the main thread, where they update this
     * activity's fields.
     */
    private void checkAuthStatus() {
        OllTvApplication.setCurrentActivity(this);
        ServiceGenerator.initCache(this);
        Authorizator.getInstance(getApplicationContext()).checkAndSaveAuthentication(
                getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE),
                new Authorizator.IAuthorizationCallback() {
                    @Override
                    public void onAuthorizationSuccess(AuthStatus authStatus) {
                        // успешно авторизован
                        if (AppFactory.getFeatureManager().trialBannerEnabled()) {
                            BannerManager.Companion.setBannerEnabled(false);
                        }
                        mAuthStatus = authStatus;
                        loadUserProfile();
                        // Profile and channels load side by side; only the channel result moves on
                        // to startApplication.
                        loadChannels(true);
                    }

                    @Override
                    public void onAuthorizationFailure() {
                        // ошибка авторизации
                        loadChannels(false);
                        if (AppFactory.getFeatureManager().trialBannerEnabled()) {
                            // With a saved trial of 600 seconds the banner is enabled and
                            // collapsed; with 0 or less the trial is reset to 0 and the banner
                            // flags and timer are switched off.
                            if (BannerManager.Companion.getTrialDurationInSeconds() > 0) {
                                BannerManager.Companion.setBannerEnabled(true);
                                BannerManager.Companion.bannerExpanded(false);
                            } else {
                                BannerManager.Companion.saveTrialDuration(0);
                                BannerManager.Companion.setNeedToShowBanner(false);
                                BannerManager.Companion.setNeedToStartTimer(false);
                                BannerManager.Companion.bannerExpanded(false);
                                OllTvApplication.stopBannerTimer();
                            }
                        }
                        Navigator.launchMainActivityIfUnauthorized(AuthorizationActivity.this);
                    }
                }
        );
    }

    /**
     * Copies the profile's subscriptions into ApiParamsHolder and clears stored transaction
     * entries for them; a null body or network failure changes nothing and is only logged.
     */
    private void loadUserProfile() {
        ServiceGenerator.createService(ProfileService.class).getProfile()
                .enqueue(new Callback<ProfileEntity>() {
                    @Override
                    public void onResponse(Call<ProfileEntity> call, Response<ProfileEntity> response) {
                        ProfileEntity entity = response.body();
                        if (entity != null) {
                            ApiParamsHolder.getHolder().setUserTariffs(entity.getSubscriptionEntities());
                            checkTransactions(entity);
                        }
                    }

                    @Override
                    public void onFailure(Call<ProfileEntity> call, Throwable t) {
                        Log.e(TAG, "failure: loadPhoneAsContractNumber", t);
                    }
                });
    }

    /**
     * For subscription keys "a" and "b" the entries "TRANSACTION_a" and "TRANSACTION_b" are
     * removed; a null profile or map removes nothing.
     */
    private void checkTransactions(ProfileEntity profileEntity) {
        if (profileEntity != null) {
            Map<String, SubscriptionEntity> mapSubscription = profileEntity.getSubscriptionEntities();
            if (mapSubscription != null) {
                for (String key : mapSubscription.keySet()) {
                    removeInfo(key);
                }
            }
        }
    }

    private static void removeInfo(String _transaction) {
        SharedPreferences prefs = OllTvApplication.getContext().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("TRANSACTION_" + _transaction);
        // apply queues the disk write, so the removal is visible in memory at once but written
        // later.
        editor.apply();
    }

    /**
     * The flag is captured when the request starts: true leads to startApplication, while false
     * only saves the channels and maybe opens the deep link, because navigation was already
     * handled by the failure callback.
     */
    private void loadChannels(final boolean isAuthorized) {
        ChannelsManager.getInstance().getChannels(
                new DataListener<TreeMap<String, ChannelVideoItemEntity>>() {
                    @Override
                    public void onDataLoaded(TreeMap<String, ChannelVideoItemEntity> channelVideoItemEntityWrapper) {
                        channels = channelVideoItemEntityWrapper;
                        OllTvApplication.saveChannels(channels);
                        if (isAuthorized) {
                            startApplication();
                        } else {
                            if (ApplicationUtils.isOllTvApp() && !StringUtils.nullOrEmpty(deepLinkUri)) {
                                handleDeepLink();
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        Log.e(TAG, "unable to start application. failed to load channels list");
                        showSystemViews();
                        InternetConnectivityManager connectivityManager = InternetConnectivityManager.getInstance();
                        // An error while the network is up only logs and shows the bars; no retry
                        // is scheduled.
                        if (!connectivityManager.isNetworkAvailable()) {
                            connectivityManager.addListener(mInternetConnectionListener);
                        }
                    }
                });
    }

    /**
     * Expects mAuthStatus to have been set by the success callback, since it persists it and reads
     * its server timestamp before choosing the next screen.
     */
    private void startApplication() {
        SharedPreferences settings = this.getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        Authorizator.getInstance(getApplicationContext()).saveAuthStatus(mAuthStatus, settings);

        saveTimeDiff(mAuthStatus.getServerTimestamp());
        // A deep link replaces the main screen only in the main app variant; otherwise the start
        // or welcome screen opens.
        if (ApplicationUtils.isOllTvApp() && !StringUtils.nullOrEmpty(deepLinkUri)) {
            handleDeepLink();
        } else {
            startMainActivity();
        }
    }

    /**
     * With no status Navigator decides; otherwise an authorized user goes to StartActivity and
     * others to a welcome screen, which in the promo solution is SamsungWelcomeActivity when the
     * status is a promo one. finish keeps this screen out of the back stack.
     */
    public void startMainActivity() {
        if (mAuthStatus == null) {
            Navigator.launchMainActivityIfUnauthorized(this);
        } else {
            Intent intent;
            if (AppFactory.getSolutionManager().isSamsungPromo()) {
                if (mAuthStatus.isPromo()) {
                    intent = new Intent(AuthorizationActivity.this,
                            mAuthStatus.isAuthorized() ? StartActivity.class : SamsungWelcomeActivity.class);
                } else {
                    intent = new Intent(AuthorizationActivity.this,
                            mAuthStatus.isAuthorized() ? StartActivity.class : WelcomeActivity.class);
                }
            } else {
                intent = new Intent(AuthorizationActivity.this,
                        mAuthStatus.isAuthorized() ? StartActivity.class : WelcomeActivity.class);
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * A link with path /a/b gives segments ["a", "b"], which DeeplinkResolver turns into the
     * target that DeeplinkMapper opens.
     */
    private void handleDeepLink() {
        List<String> list = deepLinkUri.getPathSegments();
        // Cleared before dispatch so a later channel reload or startApplication does not open the
        // same link again.
        deepLinkUri = null;
        Log.e("TEST_DEEP", "handleDeepLink: " + list.toString());
        DeeplinkMapper.handleDeepLink(this, DeeplinkResolver.resolve(list));
    }

    /**
     * Treats serverTime as seconds: a local time of 1000 and server time of 990 stores 10, so a
     * positive value means the device clock is ahead.
     */
    private void saveTimeDiff(long serverTime) {
        SharedPreferences sp = getSharedPreferences("XTRA.TV.PREFS.FILE", MODE_PRIVATE);
        final long localTime = System.currentTimeMillis() / 1000; // currentTimeMillis return UTC time
        long timeDiff = localTime - serverTime;
        sp.edit().putLong("prefs.time.diff", timeDiff).apply();
    }
}
