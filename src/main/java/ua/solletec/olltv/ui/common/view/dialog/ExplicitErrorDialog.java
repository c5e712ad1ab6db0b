/*
 * Shows a generic backend-error message with Close and Report buttons. Report builds an email from
 * the failed request's details. Each call to getErrorDialog creates a new dialog and stores it in
 * a static field, so getExplicitErrorDialog returns the most recently created instance.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ua.solletec.olltv.R;
import ua.solletec.olltv.event.RequestFailed;
import ua.solletec.olltv.utils.ErrorNotificationUtils;

/**
 * Dialog which displays detailed error message and offers user to send report with errors.
 */
public class ExplicitErrorDialog extends SafeDialog {

    private static final String TAG = ExplicitErrorDialog.class.getSimpleName();
    /**
     * Latest instance created by getErrorDialog. It is null until the first call and is never
     * cleared here.
     */
    private static ExplicitErrorDialog sExplicitErrorDialog;

    @BindView(R.id.notification_text)
    TextView mNotificationText;

    @BindView(R.id.right_button)
    TextView mCloseButton;

    @BindView(R.id.left_button)
    TextView mReportButton;

    /**
     * Failed request whose details go into the report body.
     */
    private RequestFailed mRequestFailed;

    /**
     * Private, so instances come only from getErrorDialog. The window feature must be requested
     * before setContentView, and ButterKnife.bind needs the inflated layout.
     */
    private ExplicitErrorDialog(Context ctx, RequestFailed requestFailed) {
        super(ctx, R.style.Theme_ApplicationDialogTheme);
        mRequestFailed = requestFailed;
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.layout_dialog_backend_error);
        ButterKnife.bind(this);

        mCloseButton.setText(R.string.close);
        mReportButton.setText(R.string.dialog_backend_error_report);
        mNotificationText.setText(R.string.socket_error_text);
    }

    /**
     * Get instance of this dialog.
     */
    public static ExplicitErrorDialog getErrorDialog(Context ctx, RequestFailed requestFailed) {
        Log.d(TAG, "getErrorDialog() called with: " + "ctx = [" + ctx + "], requestFailed = [" + requestFailed + "]");
        // A new dialog replaces any earlier one stored in the static field.
        sExplicitErrorDialog = new ExplicitErrorDialog(ctx, requestFailed);
        return sExplicitErrorDialog;
    }

    /**
     * Get instance of this dialog.
     *
     * @return instance of this dialog which has been previously instantiated.
     */
    public static ExplicitErrorDialog getExplicitErrorDialog() {
        Log.d(TAG, "getErrorDialog() called with: ");
        // Returns null if getErrorDialog has never been called.
        return sExplicitErrorDialog;
    }

    /**
     * Callback method which is being executes when particular view has been clicked.
     *
     * @param view clicked view.
     */
    @OnClick({R.id.left_button, R.id.right_button})
    public void onClick(View view) {

        // Left sends the report and keeps the dialog open. Right cancels it.
        switch (view.getId()) {
            case R.id.left_button:
                sendReport();
                break;
            case R.id.right_button:
                cancel();
                break;
        }
    }

    private void sendReport() {

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
        // The mailto scheme limits candidate apps to email clients.
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"error.reports@support.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Android error");
        // The body text is built from the stored failed request.
        emailIntent.putExtra(Intent.EXTRA_TEXT, ErrorNotificationUtils.buildErrorMessage(getContext(), mRequestFailed));
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity starts only when some app can handle the intent, which avoids an
        // ActivityNotFoundException.
        if (emailIntent.resolveActivity(getContext().getPackageManager()) != null) {
            getContext().startActivity(emailIntent);
        }
    }
}
