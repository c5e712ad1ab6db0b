/*
 * A parental-action dialog preset with the reset-parental-control text and title string resources;
 * everything else comes from ParentalActionDialog.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;

import ua.solletec.olltv.R;

public class ResetParentalSettingsDialog extends ParentalActionDialog {

    public ResetParentalSettingsDialog(Context context) {
        super(context, R.string.reset_parental_control_text, R.string.reset_parental_control_title);
    }
}
