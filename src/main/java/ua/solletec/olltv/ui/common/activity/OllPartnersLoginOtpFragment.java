/*
 * Runs the second step of a partner login: the phone number is shown read-only while the user
 * enters a one-time code, which is sent with the number and the partner code to providerLogin. On
 * success, checkAuthentication is called and AuthorizationActivity is then restarted in a cleared
 * task. newInstance stores the number and partner code as arguments, and onCreate reads them back
 * into fields that every request uses. A separate resend path asks for a new code and uses
 * isResendLocked to allow only one request in flight. enterAction and showError put the code field
 * into an error state, and LoginTextWatcher takes it out again once the user types.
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.entities.AuthStatus;
import ua.solletec.olltv.entities.LoginEntity;
import ua.solletec.olltv.utils.ApplicationUtils;
import ua.solletec.olltv.utils.LanguageController;
import ua.solletec.olltv.utils.StringUtils;

public class OllPartnersLoginOtpFragment extends Fragment implements OllAuthorizationFragment.ActionBarHolder {

    /**
     * Updates an input's state on every edit. Non-empty text hides the given error layout and
     * shows the clear icon; empty text only hides the icon and leaves any error visible. The
     * background then switches between the active and idle drawables depending on focus.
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

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Padding is saved before the background is swapped because setBackgroundResource can
            // replace it with the drawable's own padding; it is put back on the last line.
            int tp = editText.getPaddingTop(),
                bp = editText.getPaddingBottom(),
                rp = editText.getPaddingRight(),
                lp = editText.getPaddingLeft();
            // Example: after an empty-code error, typing "1" hides mCodeError and shows the clear
            // button.
            if (!editText.getText().toString().equals("")) {
                layout.setVisibility(View.GONE);
                clear.setVisibility(View.VISIBLE);
            } else {
                clear.setVisibility(View.GONE);
            }

            if (editText.isFocused())
                editText.setBackgroundResource(R.drawable.oll_login_edittext_active);
            else editText.setBackgroundResource(R.drawable.oll_login_edittext);

            editText.setPadding(lp, tp, rp, bp);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * These fields are assigned by ButterKnife.bind in onCreateView and are null before that call.
     */
    @BindView(R.id.login)
    EditText mNumber;
    @BindView(R.id.code)
    EditText mCode;
    @BindView(R.id.code_error)
    RelativeLayout mCodeError;
    @BindView(R.id.enter)
    Button mEnter;
    @BindView(R.id.clear_code_button)
    ImageView mCodeClear;
    /**
     * This id comes from the tv.xtra.app resource class rather than this package's R.
     */
    @BindView(tv.xtra.app.R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.resendCode)
    TextView resendCode;
    @BindView(R.id.resendCodeError)
    TextView resendCodeError;


    private static final String TAG = "ua.solletec.olltv.ui.common.activity.OllPartnersLoginOtpFragment";
    /**
     * Argument keys are prefixed with the class's canonical name so they cannot clash with other
     * keys in the Bundle.
     */
    private static final String EXTRA_NUMBER = OllPartnersLoginOtpFragment.class.getCanonicalName() + ".EXTRA_NUMBER";
    private static final String EXTRA_CODE = OllPartnersLoginOtpFragment.class.getCanonicalName() + ".EXTRA_CODE";

    /**
     * The number is kept without the "+38" prefix; the display and every request add it.
     */
    private String number;
    /**
     * The partner code from the arguments, sent unchanged as the second parameter of
     * providerLogin.
     */
    private String code;
    /**
     * Set while a resend request is in flight so that extra taps send nothing; both resend
     * callbacks clear it.
     */
    private boolean isResendLocked = false;

    private UserService mUserService;
    private OllAuthorizationFragment.ActionBarHolder mActionBarHolder;


    /**
     * The values go into the arguments Bundle so that they survive the fragment being re-created
     * by the system.
     */
    public static OllPartnersLoginOtpFragment newInstance(String number, String code) {
        OllPartnersLoginOtpFragment fragment = new OllPartnersLoginOtpFragment();
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_NUMBER, number);
        arguments.putString(EXTRA_CODE, code);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserService = ServiceGenerator.createService(UserService.class);
        Bundle arguments = getArguments();
        // Without arguments, number and code stay null.
        if (arguments != null) {
            number = arguments.getString(EXTRA_NUMBER);
            code = arguments.getString(EXTRA_CODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.oll_partners_login_otp_fragment, container, false);

        ButterKnife.bind(this, v);

        SharedPreferences mPrefs = getActivity().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        LanguageController.configureLanguage(mPrefs, getActivity().getResources());

        mCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key event and the IME Done action both submit. Returning true
                // consumes the action, so the editor's default handling does not run.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    enterAction();
                    return true;
                }
                return false;
            }
        });

        mCodeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires LoginTextWatcher, which already hides the icon for empty text;
                // hiding it here makes the result independent of that listener.
                mCode.setText("");
                mCodeClear.setVisibility(View.GONE);
            }
        });

        resendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendCode();
            }
        });

        // Passing mCodeError lets the first edit clear an error shown by enterAction or showError.
        mCode.addTextChangedListener(new LoginTextWatcher(mCode, mCodeError, mCodeClear));

        ApplicationUtils.setEditTextFocusListeners(mCode, mCodeClear);

        mEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterAction();
            }
        });
        return v;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The number is for display only: it is shown with the prefix and can be neither clicked
        // nor focused.
        mNumber.setText("+38" + number);
        mNumber.setClickable(false);
        mNumber.setFocusable(false);
    }

    /**
     * The old resend error is hidden first, even when the call returns early because a request is
     * already in flight.
     */
    private void resendCode() {
        showResendError(false);
        if (isResendLocked) {
            return;
        }

        isResendLocked = true;
        mUserService.resendCode("+38" + number).enqueue(new Callback<LoginEntity>() {
            @Override
            public void onResponse(Call<LoginEntity> call, Response<LoginEntity> response) {
                // The callback returns early once the fragment is no longer added, because the
                // views and context used below are not available then.
                if (!isAdded()) {
                    return;
                }
                isResendLocked = false;
                mProgressBar.setVisibility(View.GONE);
                LoginEntity loginEntity = response.body();
                // Success means a body whose error code is null or "ERROR_NONE". A missing body or
                // any other code shows the resend error instead of the hint toast.
                if (loginEntity != null && (loginEntity.getErrorCode() == null || loginEntity.getErrorCode().equals("ERROR_NONE"))) {
                    Toast.makeText(getContext(), R.string.otp_code_hint, Toast.LENGTH_SHORT).show();
                } else {
                    showResendError(true);
                }

            }

            @Override
            public void onFailure(Call<LoginEntity> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                isResendLocked = false;
                mProgressBar.setVisibility(View.GONE);
                showResendError(true);
                Log.d(TAG, "failure: " + t.getMessage());
            }
        });
    }

    private void showResendError(boolean visible) {
        resendCodeError.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ActionBarHolder, or this cast throws
        // ClassCastException. The reference is kept so that onDetach can reset the bar.
        mActionBarHolder = (OllAuthorizationFragment.ActionBarHolder) activity;
        mActionBarHolder.setTitle(R.string.partners_login_otp_title);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard for whichever view in the activity holds focus, if there is one.
        View view = getActivity().getCurrentFocus();
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null && view != null) {
            mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onDetach() {
        // Restores the host's action bar before detaching, which undoes the title set in onAttach.
        mActionBarHolder.setInitialActionBar();
        super.onDetach();
    }

    /**
     * The fragment takes the ActionBarHolder interface itself, but these methods do nothing.
     */
    @Override
    public void setInitialActionBar() {

    }

    @Override
    public void setTitle(int id) {

    }

    private void enterAction() {
        // This local shadows the field: it holds the typed one-time code, while this.code is the
        // partner code from the arguments.
        String code = mCode.getText().toString();

        // Empty input only marks the field as an error and sends no request. Otherwise the
        // progress bar is shown and the login request starts.
        if (StringUtils.nullOrEmpty(code)) {
            if (StringUtils.nullOrEmpty(code)) {
                mCodeError.setVisibility(View.VISIBLE);

                // Padding is saved and restored around the background change for the same reason
                // as in LoginTextWatcher.
                int tp = mCode.getPaddingTop(),
                    bp = mCode.getPaddingBottom(),
                    rp = mCode.getPaddingRight(),
                    lp = mCode.getPaddingLeft();

                mCode.setBackgroundResource(R.drawable.oll_login_edittext_error);
                mCode.setPadding(lp, tp, rp, bp);
            }

        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            makeLoginRequest(number, this.code, code);
        }
    }

    private void makeLoginRequest(String number, String code, String otp) {
        // A non-null body with a null or "ERROR_NONE" code moves on to loginUser. Any other code
        // shows the field error plus a toast with the server message, and a null body shows only
        // the field error.
        mUserService.providerLogin("+38" + number, code, otp).enqueue(new Callback<LoginEntity>() {
            @Override
            public void onResponse(Call<LoginEntity> call, Response<LoginEntity> response) {
                if (!isAdded()) {
                    return;
                }

                mProgressBar.setVisibility(View.GONE);

                LoginEntity loginEntity = response.body();
                if (loginEntity != null) {
                    if (loginEntity.getErrorCode() == null || loginEntity.getErrorCode().equals("ERROR_NONE")) {
                        loginUser();
                    } else {
                        showError();
                        Toast.makeText(getContext(), loginEntity.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showError();
                }

            }

            @Override
            public void onFailure(Call<LoginEntity> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }

                showError();
                mProgressBar.setVisibility(View.GONE);
                Log.d(TAG, "failure: " + t.getMessage());
            }
        });
    }

    private void loginUser() {

        // Any response, whatever its status or body, launches the start activity; only a transport
        // failure shows the code error.
        mUserService.checkAuthentication(Build.VERSION.SDK_INT).enqueue(new Callback<AuthStatus>() {
            @Override
            public void onResponse(Call<AuthStatus> call, Response<AuthStatus> response) {
                if (!isAdded()) {
                    return;
                }

                launchStartActivity();
            }

            @Override
            public void onFailure(Call<AuthStatus> call, Throwable t) {
                showError();
            }
        });
    }

    private void launchStartActivity() {
        Intent intent = new Intent(getActivity(), AuthorizationActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the existing task's activities, so Back cannot
        // return to the login screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Puts the code field into the error state; LoginTextWatcher clears it on the user's next
     * edit.
     */
    private void showError() {
        mCodeError.setVisibility(View.VISIBLE);

        int tp = mCode.getPaddingTop(),
            bp = mCode.getPaddingBottom(),
            rp = mCode.getPaddingRight(),
            lp = mCode.getPaddingLeft();

        mCode.setBackgroundResource(R.drawable.oll_login_edittext_error);
        mCode.setPadding(lp, tp, rp, bp);
    }
}
