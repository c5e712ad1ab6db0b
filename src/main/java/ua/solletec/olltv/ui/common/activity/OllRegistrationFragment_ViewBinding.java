/*
 * Binds OllRegistrationFragment's view fields: the constructor looks up each view by id in the
 * inflated layout and assigns it to the matching field, and unbind sets all of them back to null.
 * The target is cleared on unbind, so a second call throws.
 */
package ua.solletec.olltv.ui.common.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class OllRegistrationFragment_ViewBinding implements Unbinder {
  private OllRegistrationFragment target;

  public OllRegistrationFragment_ViewBinding(OllRegistrationFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view has a
    // different type, naming the field in the message.
    target.mNumber = Utils.findRequiredViewAsType(source, R.id.login, "field 'mNumber'", EditText.class);
    target.mCode = Utils.findRequiredViewAsType(source, R.id.code, "field 'mCode'", EditText.class);
    target.mNumberError = Utils.findRequiredViewAsType(source, R.id.number_error, "field 'mNumberError'", RelativeLayout.class);
    target.mCodeError = Utils.findRequiredViewAsType(source, R.id.code_error, "field 'mCodeError'", RelativeLayout.class);
    target.mEnter = Utils.findRequiredViewAsType(source, R.id.enter, "field 'mEnter'", Button.class);
    target.mLoginClear = Utils.findRequiredViewAsType(source, R.id.clear_login_button, "field 'mLoginClear'", ImageView.class);
    target.mCodeClear = Utils.findRequiredViewAsType(source, R.id.clear_code_button, "field 'mCodeClear'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    OllRegistrationFragment target = this.target;
    // Guards against a repeated unbind, since the target reference is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNumber = null;
    target.mCode = null;
    target.mNumberError = null;
    target.mCodeError = null;
    target.mEnter = null;
    target.mLoginClear = null;
    target.mCodeClear = null;
    target.mProgressBar = null;
  }
}
