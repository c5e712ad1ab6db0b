/*
 * Shows a dialog where the user enters an activation code, sends it through the user service's
 * bind call, and on a positive status re-checks authorization before restarting into the main
 * screen. createActivationPopup builds a second ActivationPopup for display, but ButterKnife binds
 * the views into the instance it was called on. So the listeners, makeActivationRequest and the
 * progress bar all work through that calling instance's fields. Work runs through two nested
 * asynchronous callbacks, first the Retrofit bind response and then the Authorizator check. The
 * progress bar is shown before the call and hidden in every shown callback branch.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.datalayer.cache.CacheController;
import ua.solletec.olltv.entities.AuthStatus;
import ua.solletec.olltv.entities.StatusEntity;
import ua.solletec.olltv.ui.common.activity.Authorizator;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.MainActivity;
import ua.solletec.olltv.utils.BannerManager;

public class ActivationPopup extends SafeDialog {

    private static final String TAG = ActivationPopup.class.getName();
    @BindView(R.id.cancel_button)
    TextView dismiss;
    @BindView(R.id.ok_button)
    TextView ok;
    @BindView(R.id.activation_code)
    EditText code;
    @BindView(tv.xtra.app.R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Host activity. It supplies resources, toasts and shared preferences, is handed to the new
     * popup, and is finished when activation succeeds.
     */
    private Activity activity;

    /**
     * Only stores the activity. No layout is inflated and the bound fields stay null until
     * createActivationPopup runs.
     */
    public ActivationPopup(final Activity activity) {
        super(activity, R.style.Theme_ApplicationDialogTheme);
        this.activity = activity;
    }

    /**
     * Builds and configures a new popup and returns it unshown. The caller must call show on the
     * returned popup.
     */
    public ActivationPopup createActivationPopup() {
        ActivationPopup popup = new ActivationPopup(activity);
        // Tapping outside does not close it, so the cancel button is the on-screen way out.
        popup.setCanceledOnTouchOutside(false);
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        popup.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        popup.setContentView(R.layout.activation_popup);
        // Fills this instance's annotated fields from the popup's views. From here on, code, ok,
        // dismiss and progressBar refer to views inside the returned popup.
        ButterKnife.bind(this, popup);
        code.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    // SHOW_FORCED raises the keyboard each time the code field gains focus, even
                    // where an implicit request would be ignored.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });

        code.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {

                        // Groups as (event non-null and Enter) or IME Done. A Done action
                        // therefore submits even when event is null. Returning true consumes the
                        // action.
                        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {

                            makeActivationRequest();

                            return true;
                        }

                        return false;
                    }
                });

        dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden with the field's window token before dismissal, while
                // that token is still attached.
                imm.hideSoftInputFromWindow(code.getWindowToken(), 0);
                popup.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                makeActivationRequest();
            }
        });

        return popup;
    }


    /**
     * Validates the typed code and, if it is non-empty, starts the asynchronous bind request. The
     * outcome is reported through toasts, an error popup, or a switch to the main screen.
     */
    public void makeActivationRequest() {

        // A fresh service proxy is created on every call.
        UserService serviceInstance = ServiceGenerator.createService(UserService.class);

        String codeStr = code.getText().toString();

        // Only a zero-length code is rejected. Whitespace-only text is still sent.
        if (codeStr.length() == 0) {
            Toast.makeText(activity, activity.getResources().getString(R.string.activation_code_length), Toast.LENGTH_SHORT).show();
        } else {

            progressBar.setVisibility(View.VISIBLE);

            Call<StatusEntity> bindCall = serviceInstance.bind(codeStr);

            bindCall.enqueue(new Callback<StatusEntity>() {
                @Override
                public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
                    // Retrofit gives a null body for non-2xx responses, so a null here is treated
                    // as failure in the else branch.
                    StatusEntity s = response.body();

                    if (s != null && s.isOk()) {

                        // On a positive bind, authorization is re-checked and stored in the named
                        // preferences file opened with mode 0 (private).
                        Authorizator.getInstance(activity.getApplicationContext()).checkAndSaveAuthentication(activity.getSharedPreferences("XTRA.TV.PREFS.FILE", 0),
                                new Authorizator.IAuthorizationCallback() {
                                    @Override
                                    public void onAuthorizationSuccess(AuthStatus authData) {
                                        // Banner flags and the banner timer are switched off and
                                        // the cache cleared before launchActivity runs.
                                        BannerManager.Companion.setNeedToShowBanner(false);
                                        BannerManager.Companion.setNeedToStartTimer(false);
                                        OllTvApplication.stopBannerTimer();
                                        CacheController.getInstance().clearCache();
                                        Log.i(TAG, "success");
                                        progressBar.setVisibility(View.GONE);

                                        final AnalyticsEventLogger analytics = AnalyticsEventLogger.getInstance();

                                        // The promo-code completion event is sent only when
                                        // analytics is enabled.
                                        if (analytics.isAnalyticsEnabled()) {
                                            analytics.authCompletedByPromoCode();
                                        }

                                        launchActivity();
                                    }

                                    @Override
                                    public void onAuthorizationFailure() {
                                        progressBar.setVisibility(View.GONE);
                                        Toast.makeText(activity, activity.getResources().getString(R.string.login_fragment_error), Toast.LENGTH_SHORT).show();
                                        Log.e(TAG, "Can't get authorization data");
                                    }
                                });
                    } else {
                        progressBar.setVisibility(View.GONE);

                        // The message is the server's error text when a body arrived, otherwise
                        // the generic socket error string.
                        LoginDialog.createErrorPopup(
                                activity,
                                activity.getResources().getString(R.string.activation_title),
                                s != null ? s.getError() : activity.getResources().getString(R.string.socket_error_text)
                        ).show();
                    }
                }

                @Override
                public void onFailure(Call<StatusEntity> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(activity, activity.getResources().getString(R.string.login_fragment_error), Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "Can't get authorization data");
                }
            });
        }
    }

    /**
     * Finishes the host and starts the main screen in a fresh task. NEW_TASK plus CLEAR_TASK makes
     * the new activity the root and drops the old back stack. The isTablet boolean resource picks
     * the target: true gives MainActivity, false gives TVActivityPhone.
     */
    private void launchActivity() {
        activity.finish();
        hideKeyboard();
        final Class<?> destActivity = activity.getResources().getBoolean(R.bool.isTablet) ? MainActivity.class : TVActivityPhone.class;
        final Intent mainActivityIntent = new Intent(activity, destActivity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(mainActivityIntent);
    }

    @Override
    protected void onStop() {
        // The keyboard is hidden whenever the dialog stops, whether it was cancelled, dismissed or
        // went into the background.
        super.onStop();
        hideKeyboard();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // code stays null on an instance never bound by createActivationPopup, so the hide call is
        // skipped there.
        if (code != null) {
            imm.hideSoftInputFromWindow(code.getWindowToken(), 0);
        }
    }
}
