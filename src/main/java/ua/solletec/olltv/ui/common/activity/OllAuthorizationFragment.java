/*
 * Runs the phone-and-password login screen. onCreateView inflates and binds the layout, wires the
 * listeners and adds a hint message; the Enter button and the keyboard Done action both lead to
 * enterAction. enterAction flags empty fields, or else rewrites the number into a 380-prefixed
 * form, appends a fixed e-mail domain and calls makeLoginRequest. A normal login result goes to
 * checkAndSaveAuthentication through Authorizator, while a "failed" status retries through
 * confirmPhonePasswordRestore and then checkAuthentication. On success the fragment either
 * finishes its host with RESULT_OK, when the RETURN_AUTHORIZATION_RESULT argument is true, or
 * starts a new task on a screen picked by the tablet flag and the feature manager.
 */
package ua.solletec.olltv.ui.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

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
import ua.solletec.olltv.entities.LoginEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.fragments.login.LoginPassTextWatcher;
import ua.solletec.olltv.ui.common.fragments.login.PasswordRecoverFragment;
import ua.solletec.olltv.ui.common.view.dialog.ActivationPopup;
import ua.solletec.olltv.ui.common.view.dialog.LoginDialog;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.MainActivity;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;
import ua.solletec.olltv.utils.ApplicationUtils;
import ua.solletec.olltv.utils.BannerManager;
import ua.solletec.olltv.utils.StringUtils;

public class OllAuthorizationFragment extends CommonFragment {

    private static final String TAG = OllAuthorizationFragment.class.getName();

    /**
     * Read from the isTablet boolean resource in onCreateView. After login it picks between the
     * tablet activities and TVActivityPhone.
     */
    private boolean isTablet;

    @BindView(R.id.login)
    EditText mNumber;
    @BindView(R.id.number_error)
    RelativeLayout mNumberError;
    @BindView(R.id.pass)
    EditText mPassword;
    @BindView(R.id.clear_login_button)
    ImageView mLoginClear;
    @BindView(R.id.clear_pass_button)
    ImageView mPassClear;
    @BindView(R.id.pass_error)
    RelativeLayout mPasswordError;
    @BindView(R.id.enter)
    Button mEnter;
    @BindView(R.id.i_have_code)
    Button mIHaveCodeButton;

    /**
     * Optional binding, so it is null when the inflated layout has no pass_forgot view;
     * setClickListeners checks for that.
     */
    @BindView(R.id.pass_forgot)
    @Nullable
    TextView mPasswordRecover;

    @BindView(R.id.registration)
    TextView mRegistration;
    /**
     * Optional like mPasswordRecover, so a layout without partnersLogin leaves it null and no
     * listener is set.
     */
    @BindView(R.id.partnersLogin)
    @Nullable
    Button partnersLogin;
    /**
     * Made visible in enterAction before a request is sent and hidden again in the response
     * callbacks.
     */
    @BindView(tv.xtra.app.R.id.progressBar)
    ProgressBar mProgressBar;
    /**
     * Created in makeLoginRequest and kept as a field so that the nested callbacks can send their
     * follow-up calls (password-restore confirmation and auth check) through the same service.
     */
    private UserService mUserService;
    private Unbinder unbinder;
    /**
     * When true, a successful login finishes the host with RESULT_OK instead of starting the next
     * screen.
     */
    private boolean mReturnAuthResult;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.login_fragment,
                container, false);

        // Must run before any bound field is touched; setClickListeners and initWatchers below
        // depend on the views being assigned.
        unbinder = ButterKnife.bind(this, rootView);

        setClickListeners();

        initWatchers();

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getBoolean returns false when the key is absent, so the launch-next-screen
            // behaviour is the default.
            mReturnAuthResult = arguments.getBoolean("RETURN_AUTHORIZATION_RESULT");
        }

        // In the flow that starts from the TV activity the registration link is hidden.
        // setupNewLoginFlowHint still positions its message below that view.
        if (AppFactory.getFeatureManager().startFromTvActivity()) {
            mRegistration.setVisibility(View.GONE);
        }

        setupNewLoginFlowHint(rootView);

        mLoginClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also hides the clear button, because there is nothing left to
                // clear.
                mNumber.setText("");
                mLoginClear.setVisibility(View.GONE);
            }
        });

        mPassClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPassword.setText("");
                mPassClear.setVisibility(View.GONE);
            }
        });

        isTablet = getActivity().getResources().getBoolean(R.bool.isTablet);

        mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The hardware Enter key (event present) or the IME Done action submits the form
                // like the Enter button. Returning true consumes the action so the keyboard does
                // not handle it as well.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE))
                {

                    // call Enter button click event
                    enterAction();
                    return true;
                }
                return false;
            }
        });
        return rootView;
    }

    /**
     * Builds the hint TextView in code and adds it to the root RelativeLayout. It is centered, its
     * edges are aligned to login_layout, and it sits below the registration link.
     */
    private void setupNewLoginFlowHint(View rootView) {
        RelativeLayout mRootLayout = rootView.findViewById(R.id.login_fragment_root);
        RelativeLayout.LayoutParams messageParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        messageParams.addRule(RelativeLayout.ALIGN_LEFT,
                R.id.login_layout);
        messageParams.addRule(RelativeLayout.ALIGN_RIGHT,
                R.id.login_layout);
        messageParams.addRule(RelativeLayout.BELOW,
                R.id.registration);
        // getDimension returns pixels, so the text size below is set with COMPLEX_UNIT_PX to avoid
        // scaling the value a second time.
        messageParams.topMargin = (int) getResources().getDimension(R.dimen.registration_flow_changed_mt);

        TextView message = new TextView(getActivity());
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.registration_flow_changed_text_size));
        message.setTextColor(getResources().getColor(R.color.white));
        message.setLinkTextColor(getResources().getColor(R.color.registration_flow_changed_link_text_color));
        message.setLayoutParams(messageParams);
        String html = getString(R.string.xtra_login_flow_changed_text);
        // The flag-taking fromHtml overload exists from API 24 (N) on; older devices use the
        // single-argument form.
        message.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html));
        // Without LinkMovementMethod the links parsed from the HTML would be drawn but would not
        // react to taps.
        message.setMovementMethod(LinkMovementMethod.getInstance());

        mRootLayout.addView(message);
    }

    /**
     * Exposes the Unbinder created in onCreateView. It is null before the view has been created.
     */
    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    /**
     * The host activity must implement ActionBarHolder, or this cast throws ClassCastException
     * when the fragment is attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((ActionBarHolder) activity).setTitle(R.string.fragment_login_enter_field);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Gives each field a LoginPassTextWatcher and focus listeners tied to its own error view and
     * clear button, so the number and password fields behave the same way.
     */
    private void initWatchers() {
        mNumber.addTextChangedListener(new LoginPassTextWatcher(mNumber,
                mNumberError,
                mLoginClear,
                getActivity()));

        ApplicationUtils.setEditTextFocusListeners(mNumber,
                mLoginClear);

        mPassword.addTextChangedListener(new LoginPassTextWatcher(mPassword,
                mPasswordError,
                mPassClear,
                getActivity()));

        ApplicationUtils.setEditTextFocusListeners(mPassword,
                mPassClear);
    }

    private void enterAction() {
        final String loginValue = mNumber.getText().toString();
        final String passwordValue = mPassword.getText().toString();

        // The request is sent only when both fields are non-empty. Otherwise each empty field gets
        // its own error marking, and no request is made.
        boolean empty = StringUtils.nullOrEmpty(passwordValue) || StringUtils.nullOrEmpty(loginValue);

        if (empty) {
            if (StringUtils.nullOrEmpty(passwordValue)) {
                mPasswordError.setVisibility(View.VISIBLE);

                // Padding is saved before the background is swapped, because setting a background
                // drawable replaces the view's padding with the drawable's padding. It is restored
                // right after so the text does not shift.
                int paddingTop = mPassword.getPaddingTop();
                int paddingBottom = mPassword.getPaddingBottom();
                int paddingRight = mPassword.getPaddingRight();
                int paddingLeft = mPassword.getPaddingLeft();

                mPassword.setBackgroundResource(R.drawable.oll_login_edittext_error);
                mPassword.setPadding(paddingLeft,
                        paddingTop,
                        paddingRight,
                        paddingBottom);
            }

            if (StringUtils.nullOrEmpty(loginValue)) {
                mNumberError.setVisibility(View.VISIBLE);

                int paddingTop = mNumber.getPaddingTop();
                int paddingBottom = mNumber.getPaddingBottom();
                int paddingRight = mNumber.getPaddingRight();
                int paddingLeft = mNumber.getPaddingLeft();

                mNumber.setBackgroundResource(R.drawable.oll_login_edittext_error);
                mNumber.setPadding(paddingLeft,
                        paddingTop,
                        paddingRight,
                        paddingBottom);
            }
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            // Reads the same text as loginValue. A value such as "0671234567" becomes
            // "380671234567" plus the e-mail suffix.
            String loginValueNormalized = normalizePhoneNumber(mNumber.getText().toString());
            String loginEmail = loginValueNormalized + "@xtratv.com.ua";
            makeLoginRequest(loginEmail, passwordValue);
        }
    }

    /**
     * Returns the input unchanged unless it is at least 9 characters, all digits, and does not
     * already start with "380". Otherwise it completes the 380 prefix: "80671234567" becomes
     * "380671234567", "0671234567" becomes "380671234567", and "671234567" becomes "380671234567".
     * "12345678" (8 digits) and "+380..." are returned as they are.
     */
    @NonNull
    public static String normalizePhoneNumber(String loginValue) throws IllegalArgumentException {
        String login = loginValue;
        if (!(loginValue.isEmpty()
                || (loginValue.length() < 9)
                || !loginValue.matches("^\\d+$")) && !loginValue.startsWith("380")) {
            // Checked before the "0" case because a leading "80" needs only the "3" added, while a
            // bare leading "0" needs "38".
            if (loginValue.startsWith("80")) {
                login = "3".concat(loginValue);
            } else if (loginValue.startsWith("0")) {
                login = "38".concat(loginValue);
            } else {
                login = "380".concat(loginValue);
            }
        }
        return login;
    }

    /**
     * Navigation targets replace this fragment in fragment_root and go on the back stack, so Back
     * returns to the login form.
     */
    private void setClickListeners() {
        mEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterAction();
            }
        });

        mRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent only when analytics is enabled; navigation happens
                // either way.
                AnalyticsEventLogger instance = AnalyticsEventLogger.getInstance();
                if (instance.isAnalyticsEnabled()) {
                    instance.registrationBannerClicked(false);
                }
                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.fragment_root, new OllRegistrationFragment())
                        .commit();
            }
        });

        if (partnersLogin != null) {
            partnersLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity()
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .addToBackStack(null)
                            .replace(R.id.fragment_root, new OllPartnersLoginFragment())
                            .commit();
                }
            });
        }

        if (mPasswordRecover != null) {
            mPasswordRecover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity()
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .addToBackStack(null)
                            .replace(R.id.fragment_root, new PasswordRecoverFragment())
                            .commit();

                }
            });

        }
    }

    /**
     * Strips every non-digit and returns a 12-digit string starting "38". The e-mail suffix added
     * in enterAction has no digits, so "380671234567@..." gives "380671234567". An 11-digit number
     * starting "8" or a 10-digit number starting "0" is prefixed to 12 digits; any other length or
     * prefix returns null.
     */
    private String formatPhone(String phone) {
        phone = phone.replaceAll("[^0-9]", "");
        if (phone.length() == 12 && phone.startsWith("38")) {
            return phone;
        } else if (phone.length() == 11 && phone.startsWith("8")) {
            phone = "3" + phone;
        } else if (phone.length() == 10 && phone.startsWith("0")) {
            phone = "38" + phone;
        } else {
            return null;
        }
        return phone;
    }

    /**
     * Sends the login call asynchronously. The callback either finishes the flow through
     * checkAndSaveAuthentication or, on a "failed" status, chains the restore-confirmation and
     * auth-check calls.
     */
    private void makeLoginRequest(final String loginValue, final String passwordValue) {
        Log.d(TAG, "makeLoginRequest() called with: loginValue = [" + loginValue + "]");
        mUserService = ServiceGenerator.createService(UserService.class);
        Call<LoginEntity> call = mUserService.login(loginValue, passwordValue);
        call.enqueue(new Callback<LoginEntity>() {
            @Override
            public void onResponse(@NonNull Call<LoginEntity> call, @NonNull Response<LoginEntity> response) {

                // The banner timer and flags are reset on any response, before the view check, so
                // they change even if the screen is already gone.
                OllTvApplication.stopBannerTimer();
                BannerManager.Companion.setNeedToStartTimer(false);
                BannerManager.Companion.setNeedToShowBanner(false);

                // Stops before any view or Activity access once the fragment's views have been
                // torn down.
                if (viewsAreDestroyed()) return;

                LoginEntity loginEntity = response.body();
                // A body without a status hides the progress bar and shows the login error.
                boolean isValidEntity = loginEntity != null && loginEntity.getStatus() != null;
                if (isValidEntity) {
                    // A "failed" login is retried as a phone plus password confirmation, using the
                    // phone digits from formatPhone with a leading "+".
                    if (loginEntity.getStatus().equals("failed")) {
                        final String phone = "+" + formatPhone(loginValue);
                        mUserService.confirmPhonePasswordRestore(phone, passwordValue)
                                .enqueue(new Callback<LoginEntity>() {
                            @Override
                            public void onResponse(@NonNull Call<LoginEntity> call, @NonNull Response<LoginEntity> response) {
                                // isAdded guards the getActivity and getResources calls below,
                                // since this response can arrive after the fragment has left its
                                // activity.
                                if (!isAdded()) return;
                                final LoginEntity loginEntityRepeated = response.body();
                                // Only an error code of "ERROR_NONE" continues. Any other code, or
                                // a null body, shows the message from the original failed login.
                                if (loginEntityRepeated == null || !"ERROR_NONE".equals(loginEntityRepeated.getErrorCode())) {
                                    if (mProgressBar != null) {
                                        mProgressBar.setVisibility(View.GONE);
                                    }
                                    LoginDialog.createErrorPopup(getActivity(), getResources().getString(R.string.fragment_login_enter_field), loginEntity.getMessage()).show();
                                    return;
                                }
                                // The SDK level is passed as the argument of the authentication
                                // check that follows a confirmed restore.
                                mUserService.
                                        checkAuthentication(Build.VERSION.SDK_INT)
                                        .enqueue(new Callback<AuthStatus>() {
                                    @Override
                                    public void onResponse(@NonNull Call<AuthStatus> call, @NonNull Response<AuthStatus> response) {
                                        final AuthStatus authStatus = response.body();
                                        if (!isAdded() || authStatus == null) return;
                                        // Stores the returned status in the app's private
                                        // preferences file through Authorizator. With a null
                                        // status the method has already returned, leaving the
                                        // progress bar visible.
                                        Authorizator.getInstance(getActivity().getApplicationContext()).saveAuthStatus(authStatus, getActivity().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE));
                                        if (mProgressBar != null) {
                                            mProgressBar.setVisibility(View.GONE);
                                        }

                                        final AnalyticsEventLogger instance = AnalyticsEventLogger.getInstance();
                                        if (instance.isAnalyticsEnabled()) {
                                            instance.authCompletedByPhone();
                                        }
                                        // Same return-result branch as in
                                        // checkAndSaveAuthentication: the host gets RESULT_OK and
                                        // closes, and no new screen is started.
                                        if (mReturnAuthResult) {
                                            getActivity().setResult(Activity.RESULT_OK);
                                            getActivity().finish();
                                            return;
                                        }
                                        // Picks the screen by start mode and device type, and
                                        // clears the task so Back cannot return to the login
                                        // screen. Unlike checkAndSaveAuthentication, this path has
                                        // no promo screen and does not call finish.
                                        final Intent intent = new Intent(getActivity(),
                                                AppFactory.getFeatureManager().startFromTvActivity()
                                                        ? (isTablet ? TvChannelsActivity.class : TVActivityPhone.class)
                                                        : (isTablet ? MainActivity.class : TVActivityPhone.class))
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onFailure(@NonNull Call<AuthStatus> call, @NonNull Throwable t) {
                                        if (!isAdded()) return;
                                        if (mProgressBar != null) {
                                            mProgressBar.setVisibility(View.GONE);
                                        }

                                        LoginDialog.createErrorPopup(getActivity(),
                                                getResources().getString(R.string.registration_title),
                                                t.getMessage()).show();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(@NonNull Call<LoginEntity> call, @NonNull Throwable t) {
                                if (!isAdded()) return;
                                if (mProgressBar != null) {
                                    mProgressBar.setVisibility(View.GONE);
                                }
                                // Reuses the message from the first "failed" login response,
                                // because this failure has no body of its own.
                                LoginDialog.createErrorPopup(getActivity(), getResources().getString(R.string.fragment_login_enter_field), loginEntity.getMessage()).show();
                            }
                        });
                        return;
                    }
                    // Any status other than "failed" is handed to Authorizator to verify and
                    // store.
                    checkAndSaveAuthentication(loginEntity);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(),
                            getString(R.string.login_fragment_error),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<LoginEntity> call, @NonNull Throwable t) {

                // Same guard as in onResponse. viewsAreAvailable below additionally decides
                // whether the progress bar can be touched.
                if (viewsAreDestroyed()) return;

                if (viewsAreAvailable()) {
                    mProgressBar.setVisibility(View.GONE);
                }
                Toast.makeText(getActivity(),
                        getActivity().getResources().getString(R.string.login_fragment_error),
                        Toast.LENGTH_SHORT).show();

                Log.e(TAG,
                        "Can't get authorization data");
            }
        });
    }

    /**
     * Delegates verification and storage to Authorizator using this fragment's SharedPreferences.
     * The callback then opens the next screen or reports the failure.
     */
    private void checkAndSaveAuthentication(final LoginEntity loginEntity) {
        SharedPreferences preferences = getSharedPreferences();
        Authorizator.getInstance(getActivity().getApplicationContext()).checkAndSaveAuthentication(
                preferences, new Authorizator.IAuthorizationCallback() {
                    @Override
                    public void onAuthorizationSuccess(AuthStatus authStatus) {

                        if (viewsAreDestroyed()) return;

                        // The cache is cleared on success so nothing cached earlier is shown after
                        // the new login.
                        CacheController.getInstance().clearCache();

                        Log.i(TAG,
                                "success");
                        mProgressBar.setVisibility(View.GONE);

                        if (mReturnAuthResult) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else {

                            Intent intent;
                            // The promo screen is chosen only when both the solution manager and
                            // this login's entity report the promo flag. Otherwise the choice
                            // follows the start mode and device type.
                            if (AppFactory.getSolutionManager().isSamsungPromo() && loginEntity.isSamsungPromo()) {
                                intent = new Intent(getActivity(), SamsungCongratulationActivity.class);
                            } else if (AppFactory.getFeatureManager().startFromTvActivity()) {
                                intent = new Intent(getActivity(), isTablet ? TvChannelsActivity.class : TVActivityPhone.class);
                            } else {
                                intent = new Intent(getActivity(), isTablet ? MainActivity.class : TVActivityPhone.class);
                            }

                            // NEW_TASK together with CLEAR_TASK starts the next screen as the root
                            // of a fresh task, removing the login screen from the back stack.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onAuthorizationFailure() {

                        // The failure path matches the network-failure handling in
                        // makeLoginRequest: hide the progress bar if possible, show a toast, and
                        // log.
                        if (viewsAreDestroyed()) return;

                        if (viewsAreAvailable()) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        Toast.makeText(getActivity(),
                                getActivity().getResources().getString(R.string.login_fragment_error),
                                Toast.LENGTH_SHORT).show();

                        Log.e(TAG,
                                "Can't get authorization data");
                    }
                });
    }


    /**
     * Bound by the generated binding through a debouncing listener. Opens the activation popup for
     * users who already have a code.
     */
    @OnClick(R.id.i_have_code)
    public void onClick() {
        new ActivationPopup(getActivity())
                .createActivationPopup()
                .show();
    }

    /**
     * Contract for hosts that can swap in a fragment.
     */
    public interface FragmentHolder {
        void loadFragment(Fragment fragment);
    }

    /**
     * Contract the host activity must implement, since onAttach casts to it to set the title.
     */
    public interface ActionBarHolder {
        void setTitle(int stringId);

        void setInitialActionBar();
    }
}
