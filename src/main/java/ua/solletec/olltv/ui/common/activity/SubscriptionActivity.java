/*
 * Shows a subscription offer for the tariff id passed in the tariffID extra, full screen and
 * locked to landscape on tablets or portrait on phones. The apply button opens BillingActivity for
 * result with request code 34119 when the user is authorized. Otherwise it hands off to the
 * solution manager's login wizard, and a later result with request code 34120 and RESULT_OK starts
 * billing. A successful billing result clears the cache, swaps the content for a loader, closes
 * the screen after 2000 ms and posts SubscriptionStateChangeEvent on the bus 700 ms later. Any
 * other billing result closes the screen at once.
 */
package ua.solletec.olltv.ui.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.cache.CacheController;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.utils.LanguageController;

public class SubscriptionActivity extends ErrorHandlerActivity {

    private static final String TAG = "SubscriptionActivity";
    @BindView(R.id.subscription_root)
    RelativeLayout mSubscriptionRoot;
    @BindView(R.id.loader)
    ProgressBar mLoader;
    /**
     * Stays null when the intent has no extras or no tariffID, and is forwarded to billing as is.
     */
    private String mSubscriptionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Below API 16 only the window fullscreen flag is set. From API 16 on, system UI flags lay
        // content out behind the status bar and hide it, with stable insets.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mSubscriptionId = bundle.getString("tariffID");
        }
        // The language is configured after the window setup but before setContentView, so the
        // inflated layout uses it.
        LanguageController.configureLanguage(getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE),
                getResources());

        setContentView(R.layout.subscription_screen);
        ButterKnife.bind(this);

    }

    @OnClick({R.id.subscription_screen_apply_button, R.id.subscription_screen_close_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.subscription_screen_apply_button:
                // Authorization is read from a shared holder at click time, so logging in
                // elsewhere changes this branch.
                if (ApiParamsHolder.getHolder().getAuthorizationStatus()) {
                    Log.d(TAG, "subscription_screen_apply_button onClick: 1");
                    startBillingProcess();
                } else {
                    Log.d(TAG, "subscription_screen_apply_button onClick: 2");
                    // The wizard is started for a result, and onActivityResult treats request code
                    // 34120 with RESULT_OK as completed login.
                    AppFactory.getSolutionManager().startLoginWizardForResult(this);
                }
                break;
            case R.id.subscription_screen_close_button:
                finish();
                break;
        }
    }

    private void startBillingProcess() {
        Intent intent = new Intent(this, BillingActivity.class);
        intent.putExtra("tariffID", mSubscriptionId);
        // Request code 34119 is matched in onActivityResult to recognise the billing result.
        startActivityForResult(intent, 34119);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult() called with: " + "requestCode = [" + requestCode + "], resultCode = [" + resultCode
                + "], data = [" + data + "]");
        // The super call comes first so the base class sees every result before this code may
        // finish the activity.
        super.onActivityResult(requestCode, resultCode, data);
        // result of the billing screen
        if (requestCode == 34119) {
            if (resultCode == RESULT_OK) {
                // The cache is cleared before anything else so that later loads fetch fresh data
                // after the subscription changes.
                CacheController.getInstance().clearCache();
                mSubscriptionRoot.setVisibility(View.GONE);
                mLoader.setVisibility(View.VISIBLE);
                // onActivityResult runs on the main thread, so this Handler and the nested one
                // post to the main looper. finish runs at 2000 ms and the event at about 2700 ms
                // after the result.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The event is posted after this screen has finished, so listeners
                                // in the screen underneath receive it once that screen is in front
                                // again.
                                BusWrapper.INSTANCE.post(new SubscriptionStateChangeEvent());
                            }
                        }, 700);
                    }
                }, 2000);
            } else {
                // A cancelled or failed billing result also closes the subscription screen.
                finish();
            }
        }
        // result of the login wizard
        if (requestCode == 34120 && resultCode == RESULT_OK) {
            // After a successful login, billing starts with the same tariff id without a second
            // tap on apply.
            startBillingProcess();
        }
    }
}
