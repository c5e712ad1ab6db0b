/*
 * Lets the user ask for a password reset by phone number and shows the server's reply in a popup.
 * The typed number is cut down to its digits, completed to a 12-digit form starting with 38,
 * prefixed with "+" and sent through UserService; numbers it can't recognize mark the field as an
 * error instead. The host activity must implement ActionBarHolder: onAttach casts to it and sets
 * the reset title, and onDetach restores the initial bar. Views are bound in onCreateView, and the
 * enter button and the keyboard's Enter or Done action both lead to enterAction. PhoneTextWatcher
 * keeps the error marker, clear button and field background in step with the text.
 */
package ua.solletec.olltv.ui.common.fragments.login;

import android.app.Activity;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.Log;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.entities.LoginEntity;
import ua.solletec.olltv.utils.ApplicationUtils;
import ua.solletec.olltv.utils.StringUtils;

public class PasswordRecoverFragment extends Fragment {

    private static final String TAG = PasswordRecoverFragment.class.getName();

    /**
     * Set in onAttach and used again in onDetach to undo the title change made on attach.
     */
    private ActionBarHolder mActionBarHolder;

    /**
     * Filled by ButterKnife.bind in onCreateView; all five bindings are required, so the fields
     * are non-null once binding succeeds.
     */
    @BindView(R.id.number_error)
    RelativeLayout mNumberError;
    @BindView(R.id.login)
    EditText mPhoneNumber;
    @BindView(R.id.enter)
    Button mLoginButton;
    @BindView(tv.xtra.app.R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.clear_login_button)
    ImageView mLoginClear;

    /**
     * Contract for the host activity; onAttach casts the activity to it, so a host that doesn't
     * implement it fails there with a ClassCastException.
     */
    public interface ActionBarHolder {
        void setTitle(int resourceTitle);
        void setInitialActionBar();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActionBarHolder = (ActionBarHolder) activity;
        mActionBarHolder.setTitle(R.string.reset_pass);
    }

    @Override
    public void onDetach() {
        mActionBarHolder.setInitialActionBar();
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.password_recover_fragment, container, false);

        // Must run before the listeners below are set, since the view fields stay null until
        // bound.
        ButterKnife.bind(this, view);

        mLoginButton.setOnClickListener(new LoginButtonClickListener());
        initWatcher();
        mPhoneNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent key) {
                // Covers a hardware Enter key (key is non-null) and the soft keyboard's Done
                // action; returning true consumes the event.
                if (((key != null && key.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                    || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    enterAction();
                    return true;
                }
                return false;
            }
        });
        mLoginClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The watcher hides the clear button on empty text but only hides the error marker
                // for non-empty text, so both are hidden here explicitly.
                mPhoneNumber.setText("");
                mLoginClear.setVisibility(View.GONE);
                mNumberError.setVisibility(View.GONE);
                // Puts the cursor at the end, which is position 0 after clearing.
                mPhoneNumber.setSelection(mPhoneNumber.getText().length());
            }
        });
        return view;
    }

    private void initWatcher() {
        mPhoneNumber.addTextChangedListener(new PhoneTextWatcher());
        ApplicationUtils.setEditTextFocusListeners(mPhoneNumber, mLoginClear);
    }

    private class LoginButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            enterAction();
        }
    }

    /**
     * For a recognized number, e.g. "050 123-45-67", formatPhone gives "380501234567" and the
     * request is sent for "+380501234567"; otherwise the error marker is shown and the field gets
     * the error background.
     */
    private void enterAction() {
        String formatedText = formatPhone(mPhoneNumber.getText().toString());
        if (formatedText != null) {
            makeRecoverRequest("+" + formatedText);
        } else {
            mNumberError.setVisibility(View.VISIBLE);
            // setBackgroundResource resets padding, so keep and restore it
            int paddingTop = mPhoneNumber.getPaddingTop();
            int paddingBottom = mPhoneNumber.getPaddingBottom();
            int paddingRight = mPhoneNumber.getPaddingRight();
            int paddingLeft = mPhoneNumber.getPaddingLeft();

            mPhoneNumber.setBackgroundResource(R.drawable.login_error);
            mPhoneNumber.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    // Completes the number to the full "38..." form, or returns null if it can't be recognized
    private String formatPhone(String phone) {
        // Non-digits (the spaces and dashes the phone formatting inserts) are stripped first, then
        // only the length and leading digits are checked. Every non-null result is 12 characters,
        // e.g. "80501234567" becomes "380501234567".
        phone = phone.replaceAll("[^0-9]", "");
        if (phone.length() == 12 && phone.startsWith("38")) {
            return phone;
        } else if (phone.length() == 11 && phone.startsWith("8")) {
            return "3" + phone;
        } else if (phone.length() == 10 && phone.startsWith("0")) {
            // For example, "0501234567" becomes "380501234567".
            return "38" + phone;
        } else {
            // Any other length or leading digits, e.g. 9 digits or 12 digits not starting with 38,
            // is unrecognized.
            return null;
        }
    }

    /**
     * Shows the progress bar, then sends the request asynchronously; each callback hides the bar
     * again.
     */
    private void makeRecoverRequest(String phoneNumber) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        ServiceGenerator.createService(UserService.class)
                .restorePassByPhoneNumber(phoneNumber)
                .enqueue(new Callback<LoginEntity>() {
            @Override
            public void onResponse(Call<LoginEntity> call, Response<LoginEntity> response) {
                // The user can leave the screen before the reply; there is no activity or
                // resources to show it with then.
                if (!isAdded()) return;
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                // body() is null for a non-success HTTP status, which the check below then treats
                // as an error.
                LoginEntity restoreResponse = response.body();
                // Treated as an error when there is no body (a non-success HTTP status), when
                // errorCode is set and not "ERROR_NONE", or when status is "failed".
                if( restoreResponse == null
                        || (!StringUtils.nullOrEmpty(restoreResponse.getErrorCode()) && ! restoreResponse.getErrorCode().equals("ERROR_NONE"))
                        || restoreResponse.getStatus()!=null && restoreResponse.getStatus().equals("failed")){
                    // Uses the server's message when there is one and falls back to the generic
                    // error string otherwise.
                    if (restoreResponse == null || StringUtils.nullOrEmpty(restoreResponse.getMessage())) {
                        LoginDialog.createErrorPopup(getActivity(), R.string.error, getResources()
                                .getString(R.string.error)).show();
                    } else {
                        LoginDialog.createErrorPopup(getActivity(), R.string.error,
                                restoreResponse.getMessage()).show();
                    }
                } else if (restoreResponse != null && !StringUtils.nullOrEmpty(restoreResponse.getMessage())){
                    LoginDialog.createPopup(getActivity(), R.string.password_recover, restoreResponse.getMessage()).show();
                } else {
                    LoginDialog.createPopup(getActivity(), R.string.password_recover, getString(R.string.password_recover_text)).show();
                }
            }

            @Override
            public void onFailure(Call<LoginEntity> call, Throwable t) {
                // A network or conversion failure only hides the progress bar and logs the
                // exception; no popup is shown.
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                Log.e(TAG, "failure: ", t);
            }
        });
    }

    /**
     * Extends the platform phone formatting watcher, so separators are inserted as the user types;
     * formatPhone later strips them.
     */
    private class PhoneTextWatcher extends PhoneNumberFormattingTextWatcher{

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Calling super keeps the base watcher's own handling before the extra UI updates.
            super.onTextChanged(s, start, before, count);
            // Any typed text clears the error marker and offers the clear button; empty text hides
            // the button.
            if(!mPhoneNumber.getText().toString().equals("")){
                mNumberError.setVisibility(View.GONE);
                mLoginClear.setVisibility(View.VISIBLE);
            } else {
                mLoginClear.setVisibility(View.GONE);
            }
            // Replaces any error background left by enterAction with the active or normal
            // drawable, chosen by whether the field has focus.
            if (mPhoneNumber.isFocused()){
                mPhoneNumber.setBackgroundResource(R.drawable.oll_login_edittext_active);
            } else {
                mPhoneNumber.setBackgroundResource(R.drawable.oll_login_edittext);
            }
        }
    }
}
