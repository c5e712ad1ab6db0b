/*
 * Builds a confirmation dialog that shows a phone number, with a cancel button that only closes it
 * and an OK button that closes it and runs a caller-supplied action.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ua.solletec.olltv.R;

public class MakeCallDialog extends SafeDialog {

    public MakeCallDialog(Context context) {
        super(context, R.style.Theme_ApplicationDialogTheme);
    }

    /**
     * Constructs, configures and returns a new dialog; the instance it is called on stays
     * unchanged, so callers must show the returned one. doAction is run without a null check and
     * must be non-null.
     */
    public MakeCallDialog createPopup(Context context, String phoneNum, final Runnable doAction) {
        MakeCallDialog popup = new MakeCallDialog(context);
        popup.setContentView(R.layout.make_call_dialog);
        popup.setCanceledOnTouchOutside(false);
        final TextView dismissButton = (TextView) popup.findViewById(R.id.dismiss_button);
        final TextView tvPhone = (TextView) popup.findViewById(R.id.tvPhone);
        final TextView okButton = (TextView) popup.findViewById(R.id.ok_button);

        tvPhone.setText(phoneNum);

        final MakeCallDialog finalPopup = popup;
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalPopup.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closing when the action runs, even
                // if the action throws.
                finalPopup.dismiss();
               doAction.run();
            }
        });

        return popup;
    }
}
