/*
 * Builds a one-button notice telling the user the device is unbound. Both the OK button and the
 * back key close it and call the caller's unbindDevice callback, so every on-screen way out leads
 * to the callback. The dialog object is a DeviceDeleteDialog inflated with the unbind layout.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import ua.solletec.olltv.R;

public class DeviceUnbindDialog extends SafeDialog {

    public DeviceUnbindDialog(final Context context) {
        super(context, R.style.Theme_ApplicationDialogTheme);
    }

    /**
     * Static factory that returns the dialog unshown. The message text is fixed, and only the
     * title comes from the caller.
     */
    public static DeviceDeleteDialog createPopup(Context context, int title, ICallback device) {
        final DeviceDeleteDialog deviceDeleteDialog = new DeviceDeleteDialog(context);

        deviceDeleteDialog.setCanceledOnTouchOutside(false);
        deviceDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deviceDeleteDialog.setContentView(R.layout.device_dialog_unbind_notification);

        TextView txtTitle = (TextView) deviceDeleteDialog.findViewById(R.id.notification_title);
        TextView txtText = (TextView) deviceDeleteDialog.findViewById(R.id.notification_text);
        TextView txtOk = (TextView) deviceDeleteDialog.findViewById(R.id.ok_button);

        txtTitle.setText(context.getString(title));
        txtText.setText(R.string.device_alert_dialog_unbind_device);
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only when the dialog is still showing, then calls the callback in
                // every case.
                if(deviceDeleteDialog.isShowing())
                    deviceDeleteDialog.dismiss();
                device.unbindDevice();
            }
        });

        // Overrides the back key so it runs the same close-and-callback path as OK instead of a
        // plain cancel.
        deviceDeleteDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
               switch (keyCode) {

                   case KeyEvent.KEYCODE_BACK:
                       if(deviceDeleteDialog.isShowing())
                           deviceDeleteDialog.dismiss();
                       device.unbindDevice();
                       break;
               }
               // Returns true only for the back key, which consumes it. Other keys return false
               // and keep their default handling.
               return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return deviceDeleteDialog;
    }


    public interface ICallback {
        public void unbindDevice();
    }

}
