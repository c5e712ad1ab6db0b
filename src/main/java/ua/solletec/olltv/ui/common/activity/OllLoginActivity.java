/*
 * Hosts the login screens: onCreate applies the saved language, sets the orientation by device
 * type, binds the toolbar and places either the registration fragment or the authorization
 * fragment in fragment_root. Fragments call back through the holder interfaces to swap the shown
 * fragment with loadFragment and to change or reset the toolbar title. onPause and onResume hide
 * the keyboard and post opposite banner events, starting and stopping an application-wide banner
 * timer. The RETURN_AUTHORIZATION_RESULT intent extra is read once in onCreate and copied into
 * each fragment loaded through loadFragment.
 */
package ua.solletec.olltv.ui.common.activity;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import tv.xtra.app.R;

import ua.solletec.olltv.application.DeviceDetector;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.event.BannerChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.login.PasswordRecoverFragment;
import ua.solletec.olltv.utils.BannerManager;
import ua.solletec.olltv.utils.LanguageController;

public class OllLoginActivity extends AppCompatActivity implements OllAuthorizationFragment.FragmentHolder, OllAuthorizationFragment.ActionBarHolder, PasswordRecoverFragment.ActionBarHolder{

    /**
     * Filled by ButterKnife.bind in onCreate and null before that, so it must not be used earlier.
     */
    @BindView(R.id.toolbar) Toolbar mToolbar;

    /**
     * Defaults to false when the launching intent lacks the extra; loadFragment passes it on as a
     * fragment argument.
     */
    private boolean mReturnAuthResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so any resource change it makes is in place when the layout
        // below is inflated.
        SharedPreferences sharedPreferences = getSharedPreferences("XTRA.TV.PREFS.FILE", MODE_PRIVATE);
        LanguageController.configureLanguage(sharedPreferences, getResources());

        DeviceDetector deviceDetector = new DeviceDetector();

        // Tablets may turn between both landscape directions through the sensor; every other
        // device is held in portrait.
        if (deviceDetector.isTablet(this)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(ua.solletec.olltv.R.layout.login_activity);

        mReturnAuthResult = getIntent().getBooleanExtra("RETURN_AUTHORIZATION_RESULT", false);

        // Binding must come before setSupportActionBar, because mToolbar is null until bind runs;
        // after setSupportActionBar, getSupportActionBar returns this toolbar's bar.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        setInitialActionBar();

        // The registration fragment is added directly rather than through loadFragment, so it gets
        // no RETURN_AUTHORIZATION_RESULT argument; neither branch adds to the back stack.
        if(getIntent() != null && getIntent().getBooleanExtra(BannerManager.Companion.getKEY_REGISTRATION_SCREEN(), false)){
            getSupportFragmentManager().beginTransaction()
                    .replace(ua.solletec.olltv.R.id.fragment_root, new OllRegistrationFragment())
                    .commit();
        }else {
            loadFragment(new OllAuthorizationFragment());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden from whichever view holds focus; if none does, nothing is hidden.
        View view = this.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // While paused the banner is shown (first flag true) and the timer started; onResume posts
        // the reverse and stops it, so the two calls stay paired under the same condition.
        if (AppFactory.getFeatureManager().trialBannerEnabled() && BannerManager.Companion.needToShowBanner()) {
            BusWrapper.INSTANCE.post(new BannerChangeEvent(true,false));
            OllTvApplication.startBannerTimer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this instance as the application's current activity each time it comes to the
        // front.
        OllTvApplication.setCurrentActivity(this);
        if (AppFactory.getFeatureManager().trialBannerEnabled() && BannerManager.Companion.needToShowBanner()) {
            BusWrapper.INSTANCE.post(new BannerChangeEvent(false,false));
            OllTvApplication.stopBannerTimer();
        }
    }

    @Override
    public void loadFragment(Fragment fragment) {
        // A fresh Bundle replaces any arguments the fragment already had.
        Bundle args = new Bundle();
        args.putBoolean("RETURN_AUTHORIZATION_RESULT", mReturnAuthResult);
        fragment.setArguments(args);
        // Replace without addToBackStack drops the previous fragment, so Back does not return to
        // it.
        getSupportFragmentManager().beginTransaction()
                .replace(ua.solletec.olltv.R.id.fragment_root, fragment)
                .commit();
    }

    /**
     * Restores the authorisation title and home icon; fragments call this to undo their own title,
     * for example OllPartnersLoginFragment on detach.
     */
    @Override
    public void setInitialActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(ua.solletec.olltv.R.string.authorisation);
            mToolbar.setNavigationIcon(ua.solletec.olltv.R.drawable.home_icon);
        }
    }

    /**
     * Overrides Activity.setTitle(int) and also serves the holder interfaces; it only writes the
     * action bar title and does nothing without an action bar.
     */
    @Override
    public void setTitle(int title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For the home button the platform fragment manager is checked for a fragment in
        // fragment_root; if one is found its back stack is popped, otherwise the normal Back
        // handling runs.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (getFragmentManager().findFragmentById(ua.solletec.olltv.R.id.fragment_root) != null) {
                    getFragmentManager().popBackStack();
                } else {
                    onBackPressed();
                }
                return true;
        }
        // Every other menu item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
