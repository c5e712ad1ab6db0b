/*
 * Generated ButterKnife binding for OllAuthorizationFragment. The constructor looks up each
 * annotated view in the inflated layout, assigns it to the fragment's field, and attaches the
 * click handler for i_have_code. unbind then clears all of these fields and the handler, and can
 * be called only once.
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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class OllAuthorizationFragment_ViewBinding implements Unbinder {
  private OllAuthorizationFragment target;

  private View iHaveCodeView;

  public OllAuthorizationFragment_ViewBinding(final OllAuthorizationFragment target, View source) {
    this.target = target;

    target.mNumber = Utils.findRequiredViewAsType(source, R.id.login, "field 'mNumber'", EditText.class);
    target.mNumberError = Utils.findRequiredViewAsType(source, R.id.number_error, "field 'mNumberError'", RelativeLayout.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.pass, "field 'mPassword'", EditText.class);
    target.mLoginClear = Utils.findRequiredViewAsType(source, R.id.clear_login_button, "field 'mLoginClear'", ImageView.class);
    target.mPassClear = Utils.findRequiredViewAsType(source, R.id.clear_pass_button, "field 'mPassClear'", ImageView.class);
    target.mPasswordError = Utils.findRequiredViewAsType(source, R.id.pass_error, "field 'mPasswordError'", RelativeLayout.class);
    target.mEnter = Utils.findRequiredViewAsType(source, R.id.enter, "field 'mEnter'", Button.class);
    View view;
    // A required lookup throws if the view is missing. The same view also serves as the
    // mIHaveCodeButton field.
    view = Utils.findRequiredView(source, R.id.i_have_code, "method 'onClick'");
    target.mIHaveCodeButton = Utils.castView(view, R.id.i_have_code, "field 'mIHaveCodeButton'", Button.class);
    iHaveCodeView = view;
    // DebouncingOnClickListener ignores rapid repeated taps, so a double tap opens the popup once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    // Optional lookups leave the field null when the layout lacks the view, which is why the
    // fragment checks these fields for null.
    target.mPasswordRecover = Utils.findOptionalViewAsType(source, R.id.pass_forgot, "field 'mPasswordRecover'", TextView.class);
    target.mRegistration = Utils.findRequiredViewAsType(source, R.id.registration, "field 'mRegistration'", TextView.class);
    target.partnersLogin = Utils.findOptionalViewAsType(source, R.id.partnersLogin, "field 'partnersLogin'", Button.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    OllAuthorizationFragment target = this.target;
    // target is set to null on the first unbind, so a second call throws instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNumber = null;
    target.mNumberError = null;
    target.mPassword = null;
    target.mLoginClear = null;
    target.mPassClear = null;
    target.mPasswordError = null;
    target.mEnter = null;
    target.mIHaveCodeButton = null;
    target.mPasswordRecover = null;
    target.mRegistration = null;
    target.partnersLogin = null;
    target.mProgressBar = null;

    // The listener is removed so the view no longer holds a reference back to the fragment after
    // unbinding.
    iHaveCodeView.setOnClickListener(null);
    iHaveCodeView = null;
  }
}
