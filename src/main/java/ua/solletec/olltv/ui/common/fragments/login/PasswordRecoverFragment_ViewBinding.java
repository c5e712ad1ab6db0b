/*
 * Binds PasswordRecoverFragment's view fields in the ButterKnife style: the constructor looks up
 * each view by id in the inflated layout, casts it to the field's type and assigns it, failing
 * with the quoted field description if a required view is missing. unbind nulls every bound field
 * and releases the fragment, and it can succeed only once per binding.
 */
package ua.solletec.olltv.ui.common.fragments.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class PasswordRecoverFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind call is detected.
     */
    private PasswordRecoverFragment target;

    public PasswordRecoverFragment_ViewBinding(PasswordRecoverFragment target, View source) {
        this.target = target;

        // All five lookups are required, so a layout without one of these ids fails here rather
        // than later.
        target.mNumberError = Utils.findRequiredViewAsType(source, R.id.number_error, "field 'mNumberError'", RelativeLayout.class);
        target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.login, "field 'mPhoneNumber'", EditText.class);
        target.mLoginButton = Utils.findRequiredViewAsType(source, R.id.enter, "field 'mLoginButton'", Button.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        target.mLoginClear = Utils.findRequiredViewAsType(source, R.id.clear_login_button, "field 'mLoginClear'", ImageView.class);
    }

    @Override
    public void unbind() {
        PasswordRecoverFragment target = this.target;
        // A second call throws instead of quietly clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNumberError = null;
        target.mPhoneNumber = null;
        target.mLoginButton = null;
        target.mProgressBar = null;
        target.mLoginClear = null;
    }
}
