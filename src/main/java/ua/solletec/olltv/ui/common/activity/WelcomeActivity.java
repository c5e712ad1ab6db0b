/*
 * Shows the welcome screen with optional login and try entries, and hands control to the login
 * wizard or to StartActivity. onCreate applies the saved language before inflating, binds views,
 * locks phones to portrait and goes fullscreen. onStart records this activity as current and
 * registers it on the event bus, and onStop hides the progress bar and unregisters. Because of
 * that pairing, onLoadBackground only receives events while the screen is started. Both an
 * accepted-offer event and an OK result for request code 0 go to the solution manager's
 * startLoginWizardWithoutChecks.
 */
package ua.solletec.olltv.ui.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.event.OfferIsAcceptedEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.utils.LanguageController;

public class WelcomeActivity extends FragmentActivity {

    private static final String TAG = WelcomeActivity.class.getName();
    /**
     * Required binding: the layout must contain root_view, or ButterKnife.bind fails.
     */
    @BindView(R.id.root_view)
    ViewGroup mWelcomeScreen;
    @BindView(R.id.login_button)
    RelativeLayout mLoginButton;
    @BindView(R.id.try_button)
    RelativeLayout mTryButton;
    /**
     * This id comes from tv.xtra.app.R and is also required, so the welcome layout must provide
     * it.
     */
    @BindView(tv.xtra.app.R.id.progressBar)
    ProgressBar mProgressBar;

    private Bitmap mBlurredBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The language has to be configured before setContentView, so the layout inflates with
        // resources for the chosen locale.
        SharedPreferences sharedPreferences = getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        LanguageController.configureLanguage(sharedPreferences, getResources());
        setContentView(R.layout.welcome_activity);
        ButterKnife.bind(this);

        // isTablet is a boolean resource. When it is false, the screen is held in portrait, and
        // tablets keep the default orientation.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The login and try bindings are optional, so a layout may omit either button and its
        // listener is then skipped.
        if (mLoginButton != null) {
            mLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "Login button is clicked");
                    startLoginWizard();
                }
            });
        }
        if (mTryButton != null) {
            mTryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The spinner stays visible until onStop hides it, which happens once
                    // StartActivity covers this screen.
                    mProgressBar.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(WelcomeActivity.this, StartActivity.class);
                    startActivity(intent);
                }
            });
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hiding the spinner here means that going back to this screen does not show a leftover
        // spinner from the try click.
        mProgressBar.setVisibility(View.GONE);
        BusWrapper.INSTANCE.unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        OllTvApplication ollTvApplication = (OllTvApplication) getApplication();
        OllTvApplication.setCurrentActivity(this);
        // Registration here and unregistration in onStop keep the bus subscription balanced across
        // each start and stop cycle.
        BusWrapper.INSTANCE.register(this);
    }

    public void startLoginWizard() {
        AppFactory.getSolutionManager().startLoginWizard(this);
    }

    /**
     * Called through the bus, only between onStart and onStop, when an OfferIsAcceptedEvent is
     * posted.
     */
    @Subscribe
    public void onLoadBackground(OfferIsAcceptedEvent event) {
        AppFactory.getSolutionManager().startLoginWizardWithoutChecks(WelcomeActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK restarts the wizard, using the without-checks
        // variant. Any other request code or result is ignored.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            AppFactory.getSolutionManager().startLoginWizardWithoutChecks(WelcomeActivity.this);
        }
    }

}
