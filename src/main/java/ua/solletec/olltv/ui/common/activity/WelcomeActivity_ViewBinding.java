/*
 * Binds WelcomeActivity's four view fields by id under a root view, in the same way
 * ButterKnife.bind(this) in the activity does. root_view and progressBar are required and make
 * binding fail if absent, while the login and try buttons are optional and may stay null. unbind()
 * clears the target first, then the fields, and throws on a second call.
 */
package ua.solletec.olltv.ui.common.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  /**
   * The decor view only contains the welcome views after setContentView, otherwise the required
   * root_view lookup throws.
   */
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
    this.target = target;

    target.mWelcomeScreen = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mWelcomeScreen'", ViewGroup.class);
    target.mLoginButton = Utils.findOptionalViewAsType(source, R.id.login_button, "field 'mLoginButton'", RelativeLayout.class);
    target.mTryButton = Utils.findOptionalViewAsType(source, R.id.try_button, "field 'mTryButton'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WelcomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWelcomeScreen = null;
    target.mLoginButton = null;
    target.mTryButton = null;
    target.mProgressBar = null;
  }
}
