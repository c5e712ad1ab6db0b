/*
 * Looks up the toolbar view for OllLoginActivity and stores it in its mToolbar field; unbind
 * clears it again.
 */
package ua.solletec.olltv.ui.common.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.xtra.app.R;

public class OllLoginActivity_ViewBinding implements Unbinder {
  private OllLoginActivity target;

  public OllLoginActivity_ViewBinding(OllLoginActivity target) {
    // With no root given, the search starts at the window's decor view, so the whole layout is
    // searched.
    this(target, target.getWindow().getDecorView());
  }

  public OllLoginActivity_ViewBinding(OllLoginActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    OllLoginActivity target = this.target;
    // Unbinding works once; a second call throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
