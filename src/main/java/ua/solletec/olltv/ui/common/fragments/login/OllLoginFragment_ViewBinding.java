/*
 * Fills OllLoginFragment's nine bound view fields from the inflated root and clears them all on
 * unbind; OllLoginFragment keeps the Unbinder returned by ButterKnife.bind in onCreateView. The
 * fields are package-private in the fragment, so this class in the same package can assign them
 * directly.
 */
package ua.solletec.olltv.ui.common.fragments.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class OllLoginFragment_ViewBinding implements Unbinder {
    private OllLoginFragment target;

    @UiThread
    public OllLoginFragment_ViewBinding(OllLoginFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from the layout or the view is not of the
        // requested type, so a layout change that drops or retypes any of these ids fails at bind
        // time instead of later; the quoted field name appears in that exception.
        target.login = Utils.findRequiredViewAsType(source, R.id.login_name_field, "field 'login'", EditText.class);
        target.pass = Utils.findRequiredViewAsType(source, R.id.login_pass_field, "field 'pass'", EditText.class);
        target.mLoginBackground = Utils.findRequiredViewAsType(source, R.id.login_background, "field 'mLoginBackground'", ImageView.class);
        target.mBackButton = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'mBackButton'", ImageView.class);
        target.mLoginClearButton = Utils.findRequiredViewAsType(source, R.id.login_edit_clear, "field 'mLoginClearButton'", ImageButton.class);
        target.mPasswordClearButton = Utils.findRequiredViewAsType(source, R.id.pass_edit_clear, "field 'mPasswordClearButton'", ImageButton.class);
        target.mButton = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'mButton'", Button.class);
        target.mErrorMessage = Utils.findRequiredViewAsType(source, R.id.login_error_message, "field 'mErrorMessage'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.cardProgress, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OllLoginFragment target = this.target;
        // Unbinding twice throws, since the target reference is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.login = null;
        target.pass = null;
        target.mLoginBackground = null;
        target.mBackButton = null;
        target.mLoginClearButton = null;
        target.mPasswordClearButton = null;
        target.mButton = null;
        target.mErrorMessage = null;
        target.mProgressBar = null;
    }
}
