/*
 * Fills the divider holder's root layout field from its item view and releases it on unbind.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class SettingsMenuAdapter$DividerViewHolder_ViewBinding implements Unbinder {
  private SettingsMenuAdapter.DividerViewHolder target;

  public SettingsMenuAdapter$DividerViewHolder_ViewBinding(SettingsMenuAdapter.DividerViewHolder target,
      View source) {
    this.target = target;

    // The root_layout view must exist and be a RelativeLayout, or the lookup throws.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SettingsMenuAdapter.DividerViewHolder target = this.target;
    // A repeated unbind throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
  }
}
