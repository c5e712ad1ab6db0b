package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ua.solletec.olltv.R;
import ua.solletec.olltv.utils.StringUtils;

/**
 * Asks for the four-digit parental PIN. OK hands the PIN to the action (which checks it with the
 * server); Cancel, Back or a tap outside report onCancel.
 */
public class ParentalActionDialog extends SafeDialog {

    public interface RemoveProtectAction {
        void doAction(String passString);

        void onCancel();
    }

    private static final int PASSWORD_LENGTH = 4;

    private final EditText mEditText;
    private RemoveProtectAction mAction;

    public ParentalActionDialog(Context context, int messageResId, int titleResId) {
        super(context, R.style.Theme_ApplicationDialogTheme);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.parental_control_popup);
        ((TextView) findViewById(R.id.parental_control_title)).setText(titleResId);
        ((TextView) findViewById(R.id.parental_control_text)).setText(messageResId);
        mEditText = (EditText) findViewById(R.id.userpass);
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        mEditText.requestFocus();
        findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pass = getPassString();
                if (StringUtils.nullOrEmpty(pass)) {
                    Toast.makeText(getContext(), R.string.enter_password, Toast.LENGTH_SHORT).show();
                } else if (pass.length() != PASSWORD_LENGTH) {
                    Toast.makeText(getContext(), R.string.wrong_password_length, Toast.LENGTH_LONG).show();
                } else if (mAction != null) {
                    mAction.doAction(pass);
                }
            }
        });
        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mAction != null) {
                    mAction.onCancel();
                }
            }
        });
    }

    public void setAction(RemoveProtectAction action) {
        mAction = action;
    }

    public String getPassString() {
        return mEditText.getText().toString();
    }
}
