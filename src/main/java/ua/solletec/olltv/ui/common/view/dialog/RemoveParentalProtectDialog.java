/*
 * A parental-action dialog preset with the open-parental-control text and parental-control title
 * string resources; everything else comes from ParentalActionDialog.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;

import ua.solletec.olltv.R;

public class RemoveParentalProtectDialog extends ParentalActionDialog {

    public RemoveParentalProtectDialog(Context context) {
        super(context, R.string.open_parental_control_text, R.string.parental_control_title);
    }

}
