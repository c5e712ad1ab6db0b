/*
 * Assigns the fragment's view fields from views looked up by id in the inflated layout, and clears
 * them again on unbind. Each lookup requires the view to exist with the stated type. unbind works
 * once, and a second call throws.
 */
package ua.solletec.olltv.ui.common.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class OllPartnersLoginOtpFragment_ViewBinding implements Unbinder {
    private OllPartnersLoginOtpFragment target;

    public OllPartnersLoginOtpFragment_ViewBinding(OllPartnersLoginOtpFragment target, View source) {
        this.target = target;

        // The quoted field name appears in the exception raised when a view is missing or has the
        // wrong type.
        target.mNumber = Utils.findRequiredViewAsType(source, R.id.login, "field 'mNumber'", EditText.class);
        target.mCode = Utils.findRequiredViewAsType(source, R.id.code, "field 'mCode'", EditText.class);
        target.mCodeError = Utils.findRequiredViewAsType(source, R.id.code_error, "field 'mCodeError'", RelativeLayout.class);
        target.mEnter = Utils.findRequiredViewAsType(source, R.id.enter, "field 'mEnter'", Button.class);
        target.mCodeClear = Utils.findRequiredViewAsType(source, R.id.clear_code_button, "field 'mCodeClear'", ImageView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        target.resendCode = Utils.findRequiredViewAsType(source, R.id.resendCode, "field 'resendCode'", TextView.class);
        target.resendCodeError = Utils.findRequiredViewAsType(source, R.id.resendCodeError, "field 'resendCodeError'", TextView.class);
    }

    @Override
    public void unbind() {
        OllPartnersLoginOtpFragment target = this.target;
        // target is cleared on the first unbind, so a repeated call fails here instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the fragment from holding references to views of a layout that
        // is being torn down.
        target.mNumber = null;
        target.mCode = null;
        target.mCodeError = null;
        target.mEnter = null;
        target.mCodeClear = null;
        target.mProgressBar = null;
        target.resendCode = null;
        target.resendCodeError = null;
    }
}
