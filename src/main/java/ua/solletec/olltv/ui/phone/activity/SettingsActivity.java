package ua.solletec.olltv.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.datalayer.cache.CacheController;
import ua.solletec.olltv.entities.AuthStatus;
import ua.solletec.olltv.event.CreateFragmentEvent;
import ua.solletec.olltv.event.LogoutEvent;
import ua.solletec.olltv.event.OfferIsAcceptedEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessWithPasswordCallback;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.activity.Authorizator;
import ua.solletec.olltv.ui.common.fragments.settings.AboutSettingsFragment;
import ua.solletec.olltv.ui.common.fragments.settings.system.PlayerSettingsFragment;
import ua.solletec.olltv.ui.common.view.dialog.ExitDialog;
import ua.solletec.olltv.ui.common.view.dialog.ParentalActionDialog;
import ua.solletec.olltv.ui.phone.fragments.SettingsInfoFragment;
import ua.solletec.olltv.ui.phone.fragments.settings.DevicesPhoneFragment;
import ua.solletec.olltv.ui.phone.fragments.settings.LanguageSettingsPhoneFragment;
import ua.solletec.olltv.ui.phone.fragments.settings.MusicParentalControlPhoneFragment;
import ua.solletec.olltv.ui.phone.fragments.settings.ParentalControlSettingsPhoneFragment;
import ua.solletec.olltv.ui.phone.fragments.settings.SettingsHelpFragment;
import ua.solletec.olltv.ui.phone.fragments.settings.SettingsMainFragment2;
import ua.solletec.olltv.ui.phone.fragments.settings.SubscriberSettingsPhoneFragment;
import ua.solletec.olltv.ui.phone.fragments.settings.SystemPhoneFragment;
import ua.solletec.olltv.ui.phone.fragments.settings.TariffsSettingsFragmentPhone;
import ua.solletec.olltv.ui.phone.fragments.settings.TvChannelsParentalControlPhoneFragment;
import ua.solletec.olltv.ui.phone.fragments.settings.VideoParentalControlPhoneFragment;
import ua.solletec.olltv.ui.tablet.activity.ActivityWithMenu;

/**
 * Phone settings screen (the current one; OldSettingsActivity is its predecessor). The settings
 * menu and its sub-screens are shown in root_view; CreateFragmentEvents from the bus switch
 * between them and every sub-screen goes on the back stack. Logout asks for confirmation, logs
 * out on the server and restarts at the start screen.
 */
public class SettingsActivity extends ActivityWithMenu {

    @BindView(R.id.list_slidermenu) ListView mListSlidermenu;
    @BindView(R.id.mini_player_button) ImageView mMiniPlayerButton;
    @BindView(R.id.drawer_layout) DrawerLayout mDrawerLayout;
    @BindView(R.id.root_view) LinearLayout mRoot;
    @BindView(R.id.search_content_frame) FrameLayout mSearchFrame;
    @BindView(R.id.mini_player_text) protected TextView mMiniPlayerText;
    @BindView(R.id.horizontal_line) protected View mMiniPlayerLine;
    @BindView(R.id.player_root) protected View mMiniPlayerRoot;
    @BindView(tv.xtra.app.R.id.progressBar) protected ProgressBar mProgressBar;
    @BindView(tv.xtra.app.R.id.toolbar) protected Toolbar mToolbar;

    public static final String SETTINGS_TARIFF_ID = "tariffID";
    public static final String SETTINGS_HOW_TO_CONNECT = "howToConnect";
    private static final String TAG = SettingsActivity.class.getName();

    private ParentalProtectManager mParentalProtectManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        addCastFragment();
        setSupportActionBar(mToolbar);
        isSearchNeed = false;
        mParentalProtectManager = new ParentalProtectManager();
        configureDrawerLayout(mDrawerLayout);
        configureSlideMenu(mListSlidermenu, mDrawerLayout);
        setMiniPlayerLayouts(mMiniPlayerButton, mMiniPlayerText, mMiniPlayerLine, mMiniPlayerRoot);
        configureMiniPlayer();
        configureActionBar();
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_horizontal);
        if (savedInstanceState != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("LANGUAGE_RELOAD", false)) {
            updateToggleToArrow();
            transaction.add(R.id.root_view, new LanguageSettingsPhoneFragment());
        } else if (extras != null && extras.getBoolean(SETTINGS_HOW_TO_CONNECT)) {
            TariffsSettingsFragmentPhone tariffsFragment = new TariffsSettingsFragmentPhone();
            Bundle args = new Bundle();
            args.putString(SETTINGS_TARIFF_ID, extras.getString(SETTINGS_TARIFF_ID));
            tariffsFragment.setArguments(args);
            transaction.add(R.id.root_view, tariffsFragment);
        } else {
            transaction.add(R.id.root_view, new SettingsMainFragment2());
        }
        transaction.commit();
    }

    private void addCastFragment() {
        try {
            ViewStub stub = (ViewStub) findViewById(R.id.cast_minicontroller);
            stub.inflate();
        } catch (RuntimeException e) {
            Log.w(TAG, "no cast mini controller", e);
        }
    }

    @Override
    public FrameLayout getSearchFragmentLayout() {
        return mSearchFrame;
    }

    @Override
    public View getRootLayout() {
        return mRoot;
    }

    @Override
    public SlidingMenu getSlidingMenu() {
        return null;
    }

    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.root_view, fragment).addToBackStack(null);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mListSlidermenu.setItemChecked(AppFactory.getFeatureManager().getSettingsPhoneMenuPosition(), true);
        BusWrapper.INSTANCE.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusWrapper.INSTANCE.unregister(this);
    }

    @Subscribe
    public void onCreateFragmentEvent(CreateFragmentEvent event) {
        switch (event.getFragmentClass()) {
            case SETTINGS_PROFILE_FRAGMENT:
            case SETTINGS_PROFILE_ABONENT_FRAGMENT:
                replaceFragment(new SubscriberSettingsPhoneFragment());
                break;
            case SETTINGS_PROFILE_DEVICES_FRAGMENT:
                replaceFragment(new DevicesPhoneFragment());
                break;
            case SETTINGS_SYSTEM_FRAGMENT:
                replaceFragment(new SystemPhoneFragment());
                break;
            case SETTINGS_TARRIFS_FRAGMENT:
                replaceFragment(new TariffsSettingsFragmentPhone());
                break;
            case SETTINGS_SYSTEM_LANG_FRAGMENT:
                replaceFragment(new LanguageSettingsPhoneFragment());
                break;
            case SETTINGS_SYSTEM_PLAYER_FRAGMENT:
                replaceFragment(new PlayerSettingsFragment());
                break;
            case SETTINGS_PARENTAL_FRAGMENT:
                openParentalSettings();
                break;
            case SETTINGS_PARENTAL_TV_FRAGMENT:
                replaceFragment(new TvChannelsParentalControlPhoneFragment());
                break;
            case SETTINGS_PARENTAL_VIDEO_FRAGMENT:
                replaceFragment(new VideoParentalControlPhoneFragment());
                break;
            case SETTINGS_PARENTAL_MUSIC_FRAGMENT:
                replaceFragment(new MusicParentalControlPhoneFragment());
                break;
            case SETTINGS_HELP_FRAGMENT:
                replaceFragment(new SettingsHelpFragment());
                break;
            case SETTINGS_HELP_INFO_FRAGMENT:
                SettingsInfoFragment fragment = new SettingsInfoFragment();
                Bundle args = new Bundle();
                args.putParcelable("SettingsInfoFragment.HELP_ENTITY", event.getHelpEntity());
                fragment.setArguments(args);
                replaceFragment(fragment);
                break;
            case SETTINGS_ABOUT_FRAGMENT:
                replaceFragment(new AboutSettingsFragment());
                break;
            case SETTINGS_LOGIN_FRAGMENT:
                AppFactory.getSolutionManager().startLoginWizard(this);
                break;
            case SETTINGS_LOGOUT:
                BusWrapper.INSTANCE.post(new LogoutEvent());
                break;
        }
    }

    /**
     * The parental settings open only with the correct PIN, which goes to them as an argument.
     */
    private void openParentalSettings() {
        mParentalProtectManager.getAccessTo(this, new ParentalAccessWithPasswordCallback() {
            @Override
            public void accessIsProvided(String password) {
                mProgressBar.setVisibility(View.GONE);
                ParentalControlSettingsPhoneFragment fragment = new ParentalControlSettingsPhoneFragment();
                Bundle args = new Bundle();
                args.putString(ParentalControlSettingsPhoneFragment.PASSWORD, password);
                fragment.setArguments(args);
                replaceFragment(fragment);
            }

            @Override
            public void accessIsRejected() {
                mProgressBar.setVisibility(View.GONE);
            }
        }, new ParentalActionDialog.RemoveProtectAction() {
            @Override
            public void doAction(String passString) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancel() {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Subscribe
    public void logoutEvent(LogoutEvent logoutEvent) {
        final SharedPreferences sharedPreferences = getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("prefs.unbind.push.not.show", true).commit();
        ExitDialog.createPopup(this,
                getResources().getString(R.string.exit),
                getResources().getString(R.string.exit_text),
                new ExitDialog.ICallback() {
                    @Override
                    public void removeDevice() {
                        logout(sharedPreferences);
                    }
                }).show();
    }

    private void logout(final SharedPreferences sharedPreferences) {
        final UserService service = ServiceGenerator.createVFService(UserService.class);
        service.logout().enqueue(new Callback<AuthStatus>() {
            @Override
            public void onResponse(Call<AuthStatus> call, Response<AuthStatus> response) {
                final Authorizator authorizator = Authorizator.getInstance(getApplicationContext());
                authorizator.saveAuthStatusLogout(response.body(), sharedPreferences);
                authorizator.clearContractNumber(sharedPreferences);
                CacheController.getInstance().clearCache();
                service.checkAuthentication(Build.VERSION.SDK_INT).enqueue(new Callback<AuthStatus>() {
                    @Override
                    public void onResponse(Call<AuthStatus> call, Response<AuthStatus> response) {
                        AuthStatus authStatus = response.body();
                        if (authStatus != null) {
                            authorizator.saveAuthStatus(authStatus, sharedPreferences);
                            Intent intent = new Intent(SettingsActivity.this,
                                    AppFactory.getFeatureManager().isHomeScreenPhoneEnabled()
                                            ? HomeScreenActivityPhone.class : TVActivityPhone.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(Call<AuthStatus> call, Throwable t) {
                        Log.d(TAG, "failure: " + t.getMessage());
                    }
                });
            }

            @Override
            public void onFailure(Call<AuthStatus> call, Throwable t) {
                Log.d(TAG, "failure: " + t.getMessage());
            }
        });
    }

    @Subscribe
    public void onOfferAccepted(OfferIsAcceptedEvent offerIsAcceptedEvent) {
        AppFactory.getSolutionManager().startLoginWizardWithoutChecks(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            AppFactory.getSolutionManager().startLoginWizardWithoutChecks(this);
        }
    }
}
