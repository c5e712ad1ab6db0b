/*
 * Shows a partner login form with a phone number and a code, validates it and signs in through
 * UserService. Enter or Done on the number moves focus to the code; Enter or Done on the code, or
 * a tap on the button, runs enterAction, which marks empty fields or sends providerLogin with a
 * "+38" prefix. Success triggers checkAuthentication and then restarts at AuthorizationActivity in
 * a new task; error code "423" opens the OTP fragment; any other error marks both fields. onAttach
 * and onDetach set and then reset the host toolbar title through ActionBarHolder.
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

public class OllPartnersLoginFragment extends Fragment
        implements OllAuthorizationFragment.ActionBarHolder {

    /**
     * Tag for the debug log written when the login request fails.
     */
    private static final String TAG = OllPartnersLoginFragment.class.getName();

    /**
     * These views are bound in onCreateView and only valid while the fragment's view exists.
     */
    @BindView(R.id.login) EditText mNumber;
    @BindView(R.id.code) EditText mCode;
    @BindView(R.id.number_error) RelativeLayout mNumberError;
    @BindView(R.id.code_error) RelativeLayout mCodeError;
    @BindView(R.id.enter) Button mEnter;
    @BindView(R.id.clear_login_button) ImageView mLoginClear;
    @BindView(R.id.clear_code_button) ImageView mCodeClear;
    @BindView(tv.xtra.app.R.id.progressBar) ProgressBar mProgressBar;
    /**
     * Created once in onCreate and used for both the login and the authentication-check requests.
     */
    private UserService mUserService;
    /**
     * The host activity, cast in onAttach and used again in onDetach to restore the toolbar.
     */
    private OllAuthorizationFragment.ActionBarHolder mActionBarHolder;

    private boolean isTablet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserService = ServiceGenerator.createService(UserService.class);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.oll_partners_login_fragment, container, false);

        ButterKnife.bind(this, root);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        LanguageController.configureLanguage(sharedPreferences, getActivity().getResources());

        mNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
                // IME actions arrive with a null keyEvent, while a hardware Enter arrives with
                // one, so both cases are checked; returning true consumes the event.
                if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    mCode.requestFocus();
                    return true;
                }
                return false;
            }
        });

        mCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
                if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    enterAction();
                    return true;
                }
                return false;
            }
        });

        // setText also fires the field's LoginTextWatcher, which sees empty text and hides the
        // clear button as well.
        mLoginClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNumber.setText("");
                mLoginClear.setVisibility(View.GONE);
            }
        });

        mCodeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCode.setText("");
                mCodeClear.setVisibility(View.GONE);
            }
        });

        // Each field gets its own watcher tied to its own error layout and clear button.
        mNumber.addTextChangedListener(new LoginTextWatcher(mNumber, mNumberError, mLoginClear));
        mCode.addTextChangedListener(new LoginTextWatcher(mCode, mCodeError, mCodeClear));

        ApplicationUtils.setEditTextFocusListeners(mNumber, mLoginClear);
        ApplicationUtils.setEditTextFocusListeners(mCode, mCodeClear);

        mEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                enterAction();
            }
        });

        return root;

    }

    /**
     * No-op implementations of the holder interface; the title is set on the host activity
     * instead.
     */
    @Override
    public void setTitle(final int title) {

    }

    @Override
    public void setInitialActionBar() {

    }

    /**
     * The host activity must implement ActionBarHolder, or the cast throws ClassCastException; the
     * partners title is shown as soon as the fragment attaches.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        mActionBarHolder = (OllAuthorizationFragment.ActionBarHolder) activity;
        mActionBarHolder.setTitle(R.string.partners_login_title);
    }

    @Override
    public void onPause() {
        super.onPause();
        // When no view has focus, no keyboard hiding is attempted.
        View view = getActivity().getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onDetach(){
        // mActionBarHolder is always assigned in onAttach, so the host toolbar is reset to its
        // initial state before detaching.
        mActionBarHolder.setInitialActionBar();
        super.onDetach();
    }

    /**
     * Keeps one field's error layout, clear button and background in step with its text; only
     * onTextChanged does work.
     */
    public class LoginTextWatcher implements TextWatcher {

        EditText editText;
        RelativeLayout layout;
        ImageView clear;

        public LoginTextWatcher(final EditText editText, final RelativeLayout layout, final ImageView clear) {
            this.editText = editText;
            this.layout = layout;
            this.clear = clear;
        }

        @Override
        public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

        }

        @Override
        public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
            // setBackgroundResource can replace the padding with the drawable's own padding, so
            // the current padding is saved here and reapplied afterwards.
            int paddingTop = editText.getPaddingTop();
            int paddingBottom = editText.getPaddingBottom();
            int paddingRight = editText.getPaddingRight();
            int paddingLeft = editText.getPaddingLeft();

            // Non-empty text hides the error and shows the clear button; empty text hides only the
            // clear button and leaves the error layout as it was. For example, after a failed
            // submit, typing one digit clears that field's error.
            if (!editText.getText().toString().equals("")) {
                layout.setVisibility(View.GONE);
                clear.setVisibility(View.VISIBLE);
            } else {
                clear.setVisibility(View.GONE);
            }

            // The background follows focus, which also replaces an error background once the user
            // edits the field.
            if (editText.isFocused()) {
                editText.setBackgroundResource(R.drawable.oll_login_edittext_active);
            } else {
                editText.setBackgroundResource(R.drawable.oll_login_edittext);
            }

            editText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        }

        @Override
        public void afterTextChanged(final Editable editable) {

        }
    }

    private void enterAction() {
        String login = mNumber.getText().toString();
        String password = mCode.getText().toString();

        boolean error = false;
        // An error is flagged when nullOrEmpty holds for either value; for example login
        // "501234567" with an empty code marks only the code field.
        if (!(!StringUtils.nullOrEmpty(login) && !StringUtils.nullOrEmpty(password))) {
            error = true;
        }

        if (error) {
            if (StringUtils.nullOrEmpty(login)) {
                mNumberError.setVisibility(View.VISIBLE);
                int paddingTop = mNumber.getPaddingTop();
                int paddingBottom = mNumber.getPaddingBottom();
                int paddingRight = mNumber.getPaddingRight();
                int paddingLeft = mNumber.getPaddingLeft();
                mNumber.setBackgroundResource(R.drawable.oll_login_edittext_error);
                mNumber.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
            if (StringUtils.nullOrEmpty(password)) {
                mCodeError.setVisibility(View.VISIBLE);
                int paddingTop = mCode.getPaddingTop();
                int paddingBottom = mCode.getPaddingBottom();
                int paddingRight = mCode.getPaddingRight();
                int paddingLeft = mCode.getPaddingLeft();
                mCode.setBackgroundResource(R.drawable.oll_login_edittext_error);
                mCode.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        } else {
            // The progress bar stays visible until the response or failure callback hides it.
            mProgressBar.setVisibility(View.VISIBLE);
            makeLoginRequest(mNumber.getText().toString(), mCode.getText().toString());
        }
    }

    private void makeLoginRequest(final String phone, final String password) {
        // The country prefix is added only for the request: "501234567" is sent as "+38501234567",
        // while the unprefixed phone is kept for the OTP screen.
        mUserService.providerLogin("+38" + phone, password, null).enqueue(new Callback<LoginEntity>() {

            @Override
            public void onResponse(final Call<LoginEntity> call, final Response<LoginEntity> response) {
                // Callbacks can arrive after the fragment has left its activity, so they return
                // without touching views when it is no longer added.
                if (!isAdded()) return;
                mProgressBar.setVisibility(View.GONE);
                LoginEntity loginEntity = response.body();
                if (loginEntity != null) {
                    // A missing error code and "ERROR_NONE" both count as a successful login.
                    if (loginEntity.getErrorCode() == null || loginEntity.getErrorCode().equals("ERROR_NONE")) {
                        loginUser();
                    } else if (loginEntity.getErrorCode().equals("423")) {
                        // Error code "423" opens code validation with the raw phone and password
                        // instead of showing an error.
                        showPhoneValidation(phone, password);
                    } else {
                        showError();
                        Toast.makeText(getContext(), loginEntity.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Retrofit gives a null body for unsuccessful HTTP responses, which ends here
                    // and marks both fields.
                    showError();
                }

            }

            @Override
            public void onFailure(final Call<LoginEntity> call, final Throwable t) {
                if (!isAdded()) return;
                // A network failure only hides the progress bar and logs; the fields are not
                // marked.
                mProgressBar.setVisibility(View.GONE);
                Log.d(TAG, "failure: " + t.getMessage());
            }
        });
    }

    private void loginUser() {
        // The device's SDK level is sent, and any response launches the start activity; its
        // content is not checked.
        mUserService.checkAuthentication(Build.VERSION.SDK_INT).enqueue(new Callback<AuthStatus>() {

            @Override
            public void onResponse(Call<AuthStatus> call, Response<AuthStatus> response) {
                if (!isAdded()) return;
                launchStartActivity();
            }
            @Override
            public void onFailure(final Call<AuthStatus> call, final Throwable t) {

                showError();

            }
        });
    }

    private void launchStartActivity() {
        Intent intent = new Intent(getActivity(), AuthorizationActivity.class);
        // CLEAR_TASK together with NEW_TASK removes the current task, login screens included, so
        // Back cannot return to this form.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void showPhoneValidation(String phone, String password) {
        // Added to the back stack in the same fragment_root container, so Back from the OTP screen
        // returns to this form.
        getActivity().getSupportFragmentManager().beginTransaction()
                .addToBackStack(null)
                .replace(R.id.fragment_root, OllPartnersLoginOtpFragment.newInstance(phone,password))
                .commit();
    }

    private void showError() {
        // Both fields are marked whatever the cause, and padding is saved and restored around each
        // background change as in LoginTextWatcher.
        mNumberError.setVisibility(View.VISIBLE);
        int paddingTop = mNumber.getPaddingTop();
        int paddingBottom = mNumber.getPaddingBottom();
        int paddingRight = mNumber.getPaddingRight();
        int paddingLeft = mNumber.getPaddingLeft();
        mNumber.setBackgroundResource(R.drawable.oll_login_edittext_error);
        mNumber.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        mCodeError.setVisibility(View.VISIBLE);
        paddingTop = mCode.getPaddingTop();
        paddingBottom = mCode.getPaddingBottom();
        paddingRight = mCode.getPaddingRight();
        paddingLeft = mCode.getPaddingLeft();
        mCode.setBackgroundResource(R.drawable.oll_login_edittext_error);
        mCode.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }


}
