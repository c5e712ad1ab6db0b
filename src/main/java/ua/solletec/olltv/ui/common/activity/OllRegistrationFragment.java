/*
 * Runs a two-step phone registration form: the first press of Enter sends the number to the
 * register endpoint, and when that returns ERROR_NONE the code field appears, the number is locked
 * and Enter is rebound to send the confirmation code. A confirmed code triggers an authentication
 * check; a non-null auth status resets the saved radio state, switches off the banner, saves the
 * status and opens the main screen in a fresh task. mUserService is created by the register call
 * and reused by the confirm step, so confirmation only works after a successful register. Every
 * network callback returns early once the fragment is no longer added.
 */
package ua.solletec.olltv.ui.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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
import ua.solletec.olltv.entities.AuthStatus;
import ua.solletec.olltv.entities.LoginEntity;
import ua.solletec.olltv.ui.common.view.dialog.LoginDialog;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.MainActivity;
import ua.solletec.olltv.ui.tablet.activity.RadioActivity;
import ua.solletec.olltv.ui.tablet.fragments.radio.RadioFragment;
import ua.solletec.olltv.utils.ApplicationUtils;
import ua.solletec.olltv.utils.BannerManager;
import ua.solletec.olltv.utils.LanguageController;
import ua.solletec.olltv.utils.StringUtils;

public class OllRegistrationFragment extends Fragment implements OllAuthorizationFragment.FragmentHolder,
        OllAuthorizationFragment.ActionBarHolder{

    /**
     * Log tag, used only when the register request fails.
     */
    private static final String TAG = OllRegistrationFragment.class.getName();
    /**
     * Read from R.bool.isTablet just before choosing the activity to open after registration.
     */
    private boolean isTablet;

    /**
     * These views are assigned by ButterKnife.bind in onCreateView and are null until then.
     */
    @BindView(R.id.login)
    EditText mNumber;
    @BindView(R.id.code)
    EditText mCode;
    @BindView(R.id.code_error)
    RelativeLayout mCodeError;
    @BindView(R.id.number_error)
    RelativeLayout mNumberError;
    @BindView(R.id.enter)
    Button mEnter;
    @BindView(R.id.clear_code_button)
    ImageView mCodeClear;
    @BindView(R.id.clear_login_button)
    ImageView mLoginClear;
    @BindView(tv.xtra.app.R.id.progressBar)
    ProgressBar mProgressBar;

    /**
     * Created anew on each register request and kept for the confirm and auth-check calls made
     * from the confirm listener.
     */
    private UserService mUserService;
    /**
     * The host activity cast in onAttach; onDetach uses it to restore the action bar.
     */
    private OllAuthorizationFragment.ActionBarHolder mActionBarHolder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.oll_registration_fragment, container, false);
        ButterKnife.bind(this, view);
        // Applies the saved language from the same preferences file that later stores radio state
        // and auth status.
        LanguageController.configureLanguage(getActivity().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE), getActivity().getResources());

        // Starting label; confirmCode swaps it to registration_button once the number is accepted.
        mEnter.setText(getResources().getString(R.string.registration_code_button));

        // Set actions for the EditText listeners
        mNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An Enter key event or the IME Done action submits the number the same way the
                // button does; returning true marks the action as handled.
                if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    enterAction();
                    return true;
                }
                return false;
            }
        });
        mLoginClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // Clearing the text also runs LoginTextWatcher, which hides this clear button for
                // empty text.
                mNumber.setText("");
                mLoginClear.setVisibility(View.GONE);
            }
        });
        mCodeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                mCode.setText("");
                mCodeClear.setVisibility(View.GONE);
            }
        });
        // Each watcher is tied to one field, that field's error layout and its clear button.
        mNumber.addTextChangedListener(new LoginTextWatcher(mNumber, mNumberError, mLoginClear));
        mCode.addTextChangedListener(new LoginTextWatcher(mCode, mCodeError, mCodeClear));

        ApplicationUtils.setEditTextFocusListeners(mNumber, mLoginClear);
        ApplicationUtils.setEditTextFocusListeners(mCode, mCodeClear);

        // First-stage handler; confirmCode later replaces it, so after a successful register the
        // button no longer calls enterAction.
        mEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterAction();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActionBarHolder = (OllAuthorizationFragment.ActionBarHolder) activity;
        mActionBarHolder.setTitle(R.string.registration_title);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard on pause; when nothing has focus, getCurrentFocus returns null
        // and the keyboard is left alone.
        final View view = getActivity().getCurrentFocus();
        final InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null && view != null)
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onDetach() {
        // Depends on onAttach having set mActionBarHolder; it runs before super so the host's
        // action bar is reset while still attached.
        mActionBarHolder.setInitialActionBar();
        super.onDetach();
    }

    /**
     * The fragment implements the holder interfaces with no-op methods; only the host activity's
     * holder actually changes the title.
     */
    @Override
    public void setTitle(int resId) {
        // empty method
    }

    @Override
    public void setInitialActionBar() {
        // empty method
    }

    /**
     * Updates one field's look on every text change: non-empty text hides the error layout and
     * shows the clear button, and empty text only hides the clear button, leaving any error
     * visible.
     */
    public class LoginTextWatcher implements TextWatcher {

        EditText editText;
        RelativeLayout layout;
        ImageView clear;

        public LoginTextWatcher(EditText editText, RelativeLayout layout, ImageView clear) {
            this.editText = editText;
            this.layout = layout;
            this.clear = clear;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // empty method
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Padding is read first and restored at the end because setBackgroundResource can
            // replace it with the new drawable's padding.
            int scaledPaddingT = editText.getPaddingTop();
            int scaledPaddingB = editText.getPaddingBottom();
            int scaledPaddingR = editText.getPaddingRight();
            int scaledPaddingL = editText.getPaddingLeft();

            if (!editText.getText().toString().equals("")) {
                layout.setVisibility(View.GONE);
                clear.setVisibility(View.VISIBLE);
            } else {
                clear.setVisibility(View.GONE);
            }
            // Example: typing "5" into a focused empty field hides its error layout, shows the
            // clear button and sets the active background.
            if (editText.isFocused()) {
                editText.setBackgroundResource(R.drawable.oll_login_edittext_active);
            } else {
                editText.setBackgroundResource(R.drawable.oll_login_edittext);
            }
            editText.setPadding(scaledPaddingL, scaledPaddingT, scaledPaddingR, scaledPaddingB);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // empty method
        }
    }

    /**
     * Validates the number before sending: empty text shows the error layout and error background
     * and sends nothing; any non-empty text shows the progress bar and starts the register
     * request.
     */
    private void enterAction() {
        String number = mNumber.getText().toString();

        if (StringUtils.nullOrEmpty(number)) {
            // Field is empty, shows "Field should not be empty"
            if (StringUtils.nullOrEmpty(number)) {
                mNumberError.setVisibility(View.VISIBLE);
                int scaledPaddingT = mNumber.getPaddingTop();
                int scaledPaddingB = mNumber.getPaddingBottom();
                int scaledPaddingR = mNumber.getPaddingRight();
                int scaledPaddingL = mNumber.getPaddingLeft();
                // Same padding save and restore as in LoginTextWatcher, so the error drawable
                // keeps the field's spacing.
                mNumber.setBackgroundResource(R.drawable.oll_login_edittext_error);
                mNumber.setPadding(scaledPaddingL, scaledPaddingT, scaledPaddingR, scaledPaddingB);
            }
        } else {
            // Field is not empty
            mProgressBar.setVisibility(View.VISIBLE);

            // Passes the raw text; the "+38" prefix is added inside makeRegistrationRequest.
            makeRegistrationRequest(mNumber.getText().toString());
        }
    }

    private void makeRegistrationRequest(String number) {
        mUserService = ServiceGenerator.createService(UserService.class);
        // Example: input "501234567" is sent as "+38501234567".
        number = "+38" + number;
        Call<LoginEntity> call = mUserService.register(number);
        call.enqueue(new Callback<LoginEntity>() {
            @Override
            public void onResponse(Call<LoginEntity> call, Response<LoginEntity> response) {
                // Responses can arrive after the fragment is detached, when getResources and
                // getActivity are no longer usable.
                if (!isAdded()) {
                    return;
                }
                LoginEntity loginEntity = response.body();
                // A popup with the server message is shown for any response that has an error
                // code, success included; a null body or null error code does nothing, and the
                // progress bar is left as it is.
                if (loginEntity != null && loginEntity.getErrorCode() != null) {
                    LoginDialog.createErrorPopup(getActivity(), getResources().getString(R.string.registration_title),
                            loginEntity.getMessage()).show();
                    // On success the form enters its confirm stage: the code field appears and
                    // confirmCode locks the number and rebinds Enter.
                    if (loginEntity.getErrorCode().equals("ERROR_NONE")) {
                        mCode.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                        confirmCode();
                        mLoginClear.setVisibility(View.GONE);
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFailure(Call<LoginEntity> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                mProgressBar.setVisibility(View.GONE);
                // A network failure is only logged; the user sees the progress bar disappear and
                // no message.
                Log.d(TAG, "failure: " + t.getMessage());
            }
        });
    }

    /**
     * Any non-empty code is accepted; an empty one shows the code error with the error background
     * and returns false.
     */
    private boolean codeIsValid() {
        String code = mCode.getText().toString();

        if (StringUtils.nullOrEmpty(code)) {
            // Field is empty, shows "Field should not be empty"
            if (StringUtils.nullOrEmpty(code)) {
                mCodeError.setVisibility(View.VISIBLE);
                int scaledPaddingT = mCode.getPaddingTop();
                int scaledPaddingB = mCode.getPaddingBottom();
                int scaledPaddingR = mCode.getPaddingRight();
                int scaledPaddingL = mCode.getPaddingLeft();
                mCode.setBackgroundResource(R.drawable.oll_login_edittext_error);
                mCode.setPadding(scaledPaddingL, scaledPaddingT, scaledPaddingR, scaledPaddingB);
            }
            return false;
        }

        return true;
    }

    private void confirmCode() {
        // Built once with the prefix; since mNumber is disabled right after, this matches the
        // number that was registered.
        final String number = "+38" + mNumber.getText().toString();

        mNumber.setEnabled(false);
        mEnter.setText(getResources().getString(R.string.registration_button));

        // Replaces the register listener, so every later press of Enter sends the confirmation
        // code.
        mEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeIsValid()) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    // Uses the mUserService created by makeRegistrationRequest, which has always
                    // run before confirmCode is reached.
                    mUserService.confirmRegistration(number, mCode.getText().toString()).enqueue(new Callback<LoginEntity>() {
                        @Override
                        public void onResponse(Call<LoginEntity> call, Response<LoginEntity> response) {
                            if (!isAdded()) {
                                return;
                            }
                            final LoginEntity loginEntity = response.body();
                            // Calling equals on the constant gives false for a null error code
                            // instead of throwing.
                            if (loginEntity != null && "ERROR_NONE".equals(loginEntity.getErrorCode())) {
                                mProgressBar.setVisibility(View.GONE);
                                // The second request passes the device SDK level; only a non-null
                                // AuthStatus body continues, and a null body does nothing further.
                                mUserService.checkAuthentication(Build.VERSION.SDK_INT).enqueue(new Callback<AuthStatus>() {
                                    @Override
                                    public void onResponse(Call<AuthStatus> call, Response<AuthStatus> response) {
                                        if (!isAdded()) {
                                            return;
                                        }
                                        if (response.body() != null) {

                                            // Resets the saved radio position and id to 0, then
                                            // sends two broadcasts, the second carrying
                                            // param.radio.state set to false.
                                            if (getActivity() != null) {
                                                SharedPreferences.Editor editor = getActivity()
                                                        .getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE)
                                                        .edit();

                                                editor.putInt(RadioFragment.CURRENT_RADIO_POSITION, 0);
                                                editor.putInt(RadioActivity.CURRENT_RADIO_ID, 0);
                                                editor.apply();

                                                getActivity().sendBroadcast(new Intent("Oll.Radio.Remote.Views.Broadcast.Pausextra"));

                                                Intent intent = new Intent("radio.state.changed.broadcastxtra");
                                                intent.putExtra("param.radio.state", false);
                                                getActivity().sendBroadcast(intent);
                                            }
                                            // hide banner and stop timer
                                            BannerManager.Companion.setNeedToShowBanner(false);
                                            BannerManager.Companion.setNeedToStartTimer(false);
                                            BannerManager.Companion.bannerExpanded(false);
                                            OllTvApplication.stopBannerTimer();

                                            // Stores the received auth status through Authorizator
                                            // into the shared preferences file used above.
                                            Authorizator.getInstance(getActivity().getApplicationContext())
                                                    .saveAuthStatus(response.body(), getActivity().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE));

                                            mProgressBar.setVisibility(View.GONE);
                                            Intent intent;
                                            // The promo flag from the confirm response opens the
                                            // congratulation screen; otherwise the tablet flag
                                            // picks MainActivity or TVActivityPhone, marked with
                                            // extra_first_auth.
                                            if (loginEntity.isSamsungPromo()) {
                                                intent = new Intent(getActivity(), SamsungCongratulationActivity.class);
                                            } else {
                                                isTablet = getResources().getBoolean(R.bool.isTablet);
                                                Class activity = isTablet ? MainActivity.class : TVActivityPhone.class;
                                                intent = new Intent(getActivity(), activity);
                                                intent.putExtra("extra_first_auth", true);
                                            }
                                            AnalyticsEventLogger analyticsEventLogger = AnalyticsEventLogger.getInstance();
                                            if (analyticsEventLogger.isAnalyticsEnabled()) {
                                                analyticsEventLogger.registrationCompleted();
                                            }
                                            // NEW_TASK together with CLEAR_TASK makes the new
                                            // activity the root of a fresh task and finishes the
                                            // existing ones, so Back cannot return to
                                            // registration.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            getActivity().startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<AuthStatus> call, Throwable t) {
                                        // Runs before the isAdded check, so the trial duration is
                                        // zeroed even when the fragment is already detached.
                                        BannerManager.Companion.saveTrialDuration(0L);
                                        if (!isAdded()) {
                                            return;
                                        }
                                        mProgressBar.setVisibility(View.GONE);
                                        LoginDialog.createErrorPopup(getActivity(), getResources().getString(R.string.registration_title),
                                                t.getMessage()).show();
                                    }
                                });
                            } else {
                                mProgressBar.setVisibility(View.GONE);
                                // A response with no body hides the progress bar without any
                                // message.
                                if (loginEntity != null) {
                                    LoginDialog.createErrorPopup(getActivity(), getResources().getString(R.string.registration_title), loginEntity.getMessage()).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<LoginEntity> call, Throwable t) {
                            if (!isAdded()) {
                                return;
                            }

                            mProgressBar.setVisibility(View.GONE);
                            LoginDialog.createErrorPopup(getActivity(), getResources().getString(R.string.registration_title), t.getMessage()).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Swaps the content of fragment_root for a new OllAuthorizationFragment and commits the
     * transaction.
     */
    @Override
    public void loadFragment(Fragment fragment) {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_root, new OllAuthorizationFragment())
                .commit();

    }
}
