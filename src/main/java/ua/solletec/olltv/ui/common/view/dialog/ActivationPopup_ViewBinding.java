/*
 * Binds the four view fields of an ActivationPopup from a source view and clears them again on
 * unbind. findRequiredViewAsType throws if an id is missing or has the wrong view type.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class ActivationPopup_ViewBinding implements Unbinder {
  private ActivationPopup target;

  public ActivationPopup_ViewBinding(ActivationPopup target) {
    // Without an explicit source, views are looked up in the dialog window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ActivationPopup_ViewBinding(ActivationPopup target, View source) {
    this.target = target;

    target.dismiss = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'dismiss'", TextView.class);
    target.ok = Utils.findRequiredViewAsType(source, R.id.ok_button, "field 'ok'", TextView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.activation_code, "field 'code'", EditText.class);
    target.progressBar = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ActivationPopup target = this.target;
    // A second unbind call throws, because target is nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dismiss = null;
    target.ok = null;
    target.code = null;
    target.progressBar = null;
  }
}
