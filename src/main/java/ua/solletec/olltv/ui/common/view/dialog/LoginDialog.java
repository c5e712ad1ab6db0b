/*
 * Builds a titled error popup for login with a single button that dismisses it. The caller gets
 * the dialog back and decides when to show it.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import ua.solletec.olltv.R;

public class LoginDialog extends SafeDialog {

    public LoginDialog(final Context context) {
        super(context, R.style.Theme_ApplicationDialogTheme);
    }

    public static LoginDialog createErrorPopup(Context context, String title, String message) {
        final LoginDialog popup = new LoginDialog(context);
        popup.setCanceledOnTouchOutside(false);
        // Window features must be requested before setContentView, otherwise Android rejects the
        // request, so this order matters.
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup.setContentView(R.layout.login_dialog_notification_error);
        // These ids must exist in the error layout; a missing one leaves a null view, and the
        // setText calls below would then fail.
        final TextView titleTV = (TextView) popup.findViewById(R.id.notification_title);
        final TextView messageTV = (TextView) popup.findViewById(R.id.notification_text);
        final TextView okButton = (TextView) popup.findViewById(R.id.dismiss_button);
        titleTV.setText(title);
        messageTV.setText(message);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        return popup;
    }
}
