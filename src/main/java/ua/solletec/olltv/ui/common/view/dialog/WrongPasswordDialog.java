/*
 * A dialog with no title that shows the wrong-password layout. The constructor inflates the
 * layout, so setOkListener can be called right after construction.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;

import ua.solletec.olltv.R;

/**
 * Dialog shows error message when a wrong password was entered.
 */
public class WrongPasswordDialog extends SafeDialog{

    public WrongPasswordDialog(Context context) {
        super(context, R.style.Theme_ApplicationDialogTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.wrong_pass_popup);
    }

    /**
     * Replaces any listener already on the OK button; the dialog closes on tap only if the given
     * listener dismisses it.
     */
    public void setOkListener(View.OnClickListener okListener){
        findViewById(R.id.ok_button).setOnClickListener(okListener);
    }
}
