/*
 * Shows a dialog telling the user of a backend error and, when its close button is pressed,
 * cancels itself and mails the stored error text from a background thread. Instances are made only
 * through getErrorDialog, which also keeps the newest one in a static field that
 * getImplicitErrorDialog hands back. The constructor binds the button and text views through
 * ButterKnife, so the binding class must match the layout's view ids.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ua.solletec.olltv.R;
import ua.solletec.olltv.utils.EmailSender;

public class ImplicitErrorDialog extends SafeDialog {
    private static final String TAG = "ImplicitErrorDialog";
    /**
     * Newest dialog built by getErrorDialog. It is null until the first call, and each later call
     * replaces it.
     */
    private static ImplicitErrorDialog sImplicitErrorDialog;
    private String mErrorMessage;

    @BindView(R.id.close_button)
    TextView mCloseButton;
    @BindView(R.id.notification_text)
    TextView mNotificationText;

    public static ImplicitErrorDialog getErrorDialog(Context ctx, String errorMessage) {
        Log.d(TAG, "getErrorDialog() called with: ctx = [" + ctx + "], errorMessage = [" + errorMessage + "]");
        sImplicitErrorDialog = new ImplicitErrorDialog(ctx, errorMessage);
        return sImplicitErrorDialog;
    }

    /**
     * Returns whatever getErrorDialog stored last, or null if it was never called. It does not
     * build a dialog.
     */
    public static ImplicitErrorDialog getImplicitErrorDialog() {
        Log.d(TAG, "getErrorDialog() called with: ");
        return sImplicitErrorDialog;
    }

    private ImplicitErrorDialog(Context context, String errorMessage) {
        super(context, R.style.Theme_ApplicationDialogTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.layout_dialog_backend_error_implicit);
        ButterKnife.bind(this);

        mCloseButton.setText(R.string.close);
        mNotificationText.setText(R.string.socket_error_text);
        mErrorMessage = errorMessage;
    }

    @OnClick(R.id.close_button)
    public void onClick(final View v) {
        // Cancel runs before the report, so the dialog closes at once while the mail goes out off
        // the main thread.
        cancel();
        sendReport();
    }

    private void sendReport() {
        final EmailSender gmailSender = new EmailSender("sender@mail.example ", "");
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Any failure while sending is only logged, and the user sees nothing of it.
                try {
                    gmailSender.sendMail("Android error", mErrorMessage, "sender@mail.example ", "errors@mail.example");
                } catch (Exception e) {
                    Log.e(TAG, "notify: ", e);
                }
                return null;
            }
        }.execute();
    }
}
