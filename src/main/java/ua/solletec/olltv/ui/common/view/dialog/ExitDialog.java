/*
 * Builds a two-button confirmation dialog from caller-supplied title and text strings. Confirming
 * calls the caller's removeDevice callback and closes the dialog; the dismiss button only closes
 * it.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import ua.solletec.olltv.R;

public class ExitDialog extends SafeDialog {

    public ExitDialog(final Context context) {
        super(context, R.style.Theme_ApplicationDialogTheme);
    }

    /**
     * Unlike DeviceDeleteDialog, this takes ready-made strings rather than resource ids. It
     * returns the dialog unshown, and tapping outside does not close it.
     */
    public static ExitDialog createPopup(Context context, String title, String text, ICallback device) {
        final ExitDialog exitDialog = new ExitDialog(context);

        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.exit_dialog_notification);

        TextView txtTitle = (TextView) exitDialog.findViewById(R.id.notification_title);
        TextView txtText = (TextView) exitDialog.findViewById(R.id.notification_text);
        TextView txtOk = (TextView) exitDialog.findViewById(R.id.ok_button);
        TextView txtDismiss = (TextView) exitDialog.findViewById(R.id.dismiss_button);

        txtTitle.setText(title);
        txtText.setText(text);
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismissal.
                device.removeDevice();
                exitDialog.dismiss();
            }
        });

        txtDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        return exitDialog;
    }


    /**
     * Implemented by the caller to act once the user confirms.
     */
    public interface ICallback {
        public void removeDevice();
    }

}
