/*
 * Builds a confirmation dialog whose title and text come from string resource ids. Confirming
 * calls the caller's removeDevice callback; the dismiss button only closes the dialog.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import ua.solletec.olltv.R;

public class DeviceDeleteDialog extends SafeDialog {

    public DeviceDeleteDialog(final Context context) {
        super(context, R.style.Theme_ApplicationDialogTheme);
    }

    /**
     * Static factory that returns the dialog unshown. Tapping outside does not close it.
     */
    public static DeviceDeleteDialog createPopup(Context context, int title, int text, ICallback device) {
        final DeviceDeleteDialog deviceDeleteDialog = new DeviceDeleteDialog(context);

        deviceDeleteDialog.setCanceledOnTouchOutside(false);
        deviceDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deviceDeleteDialog.setContentView(R.layout.device_dialog_notification);

        TextView txtTitle = (TextView) deviceDeleteDialog.findViewById(R.id.notification_title);
        TextView txtText = (TextView) deviceDeleteDialog.findViewById(R.id.notification_text);
        TextView txtOk = (TextView) deviceDeleteDialog.findViewById(R.id.ok_button);
        TextView txtDismiss = (TextView) deviceDeleteDialog.findViewById(R.id.dismiss_button);

        txtTitle.setText(context.getString(title));
        txtText.setText(context.getString(text));
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismissal, so it fires even if the dismissal itself has
                // no effect.
                device.removeDevice();
                deviceDeleteDialog.dismiss();
            }
        });

        txtDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceDeleteDialog.dismiss();
            }
        });

        return deviceDeleteDialog;
    }


    /**
     * Implemented by the caller to carry out the removal once the user confirms.
     */
    public interface ICallback {
        public void removeDevice();
    }

}
