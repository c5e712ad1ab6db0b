/*
 * A parental action dialog preset with the old-password prompt and the change-password title, both
 * passed as string resource ids.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;

import ua.solletec.olltv.R;

public class ChangeParentalPasswordDialog extends ParentalActionDialog {

    public ChangeParentalPasswordDialog(Context context) {
        super(context, R.string.enter_old_password, R.string.parental_change_pass_control_title);
    }
}
