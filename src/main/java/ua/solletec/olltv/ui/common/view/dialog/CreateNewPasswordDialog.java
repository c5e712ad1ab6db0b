/*
 * Dialog for setting a new four-character parental-control password. The constructor inflates the
 * parental popup layout, then wires the title, the message and the buttons. Pressing OK validates
 * the input locally and sends the old and new passwords to the parental service. The dialog closes
 * only when the server reports success.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ParentalService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.StatusEntity;
import ua.solletec.olltv.utils.StringUtils;

public class CreateNewPasswordDialog extends SafeDialog {
    /**
     * Password input, looked up after setContentView.
     */
    private EditText mEditText;
    protected TextView mMessage;
    private TextView mTitle;
    /**
     * Service proxy created once in initService and reused for every OK press.
     */
    private ParentalService mParentalService;
    /**
     * Last text read from the input when OK was pressed.
     */
    private String mNewPassString;
    /**
     * Current password from the caller, sent unchanged alongside the new one.
     */
    private String mOldPassword;

    /**
     * The call order matters. The window feature must be requested before setContentView, and the
     * helper methods use findViewById, which needs the inflated layout.
     */
    public CreateNewPasswordDialog(Context context, String pass) {
        super(context, R.style.Theme_ApplicationDialogTheme);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        mOldPassword = pass;
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.parental_control_popup);
        initService();
        setCancelListener();
        setOkListener();
        setDialogTitle();
        setMessage();
        mEditText = (EditText) findViewById(R.id.userpass);
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Asks the window to keep the soft keyboard visible once the field has focus.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        mEditText.setFocusable(true);
        // Focus is requested at construction so the listener above can fire as soon as the dialog
        // shows.
        mEditText.requestFocus();
    }

    private void setDialogTitle() {
        mTitle = (TextView) findViewById(R.id.parental_control_title);
        mTitle.setText(R.string.parental_change_pass_control_title);
    }

    private void initService() {
        mParentalService = ServiceGenerator.createService(ParentalService.class);
    }

    private void setMessage() {
        mMessage = (TextView) findViewById(R.id.parental_control_text);
        mMessage.setText(R.string.enter_new_password);
    }

    /**
     * Validation order: an empty or null string gives the "enter password" toast, any length other
     * than 4 gives the wrong-length toast, and only a 4-character value reaches the server. For
     * example, "123" stops at the length check.
     */
    private void setOkListener() {
        findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mNewPassString = mEditText.getText().toString();
                if (StringUtils.nullOrEmpty(mNewPassString)) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.enter_password),
                            Toast.LENGTH_SHORT).show();
                } else if (mNewPassString.length() != 4) {
                    Toast.makeText(getContext(), R.string.wrong_password_length, Toast.LENGTH_LONG).show();
                } else {
                    Call<StatusEntity> requestToDeleteParentalServer = mParentalService
                            .setNewParentalProtectPassword(mOldPassword, mNewPassString);
                    requestToDeleteParentalServer.enqueue(new Callback<StatusEntity>() {
                        @Override
                        public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
                            // A null body or a not-ok status counts as failure. The dialog stays
                            // open so the user can try again.
                            if (response.body() == null || !response.body().isOk()) {
                                Toast.makeText(getContext(), R.string.password_change_failure, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Toast.makeText(getContext(), R.string.password_change_success, Toast.LENGTH_SHORT).show();
                            dismiss();
                        }

                        @Override
                        public void onFailure(Call<StatusEntity> call, Throwable t) {
                            // Network or conversion errors show the same failure toast and leave
                            // the dialog open.
                            Toast.makeText(getContext(), R.string.password_change_failure, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    private void setCancelListener() {
        // The cancel button triggers cancel, which runs any cancel listener before dismissing.
        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                cancel();
            }
        });
    }

}
