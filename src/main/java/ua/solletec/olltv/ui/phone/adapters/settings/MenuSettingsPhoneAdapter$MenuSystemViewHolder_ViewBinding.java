/*
 * Populates a settings-menu row holder with its name and language labels, the clickable row layout
 * and the separator, and clears them on unbind.
 */
package ua.solletec.olltv.ui.phone.adapters.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class MenuSettingsPhoneAdapter$MenuSystemViewHolder_ViewBinding implements Unbinder {
  private MenuSettingsPhoneAdapter.MenuSystemViewHolder target;

  public MenuSettingsPhoneAdapter$MenuSystemViewHolder_ViewBinding(MenuSettingsPhoneAdapter.MenuSystemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the row or the view is of
    // another type.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tvLanguage, "field 'tvLanguage'", TextView.class);
    target.rlSystem = Utils.findRequiredViewAsType(source, R.id.rlSystem, "field 'rlSystem'", RelativeLayout.class);
    target.llSeparator = Utils.findRequiredViewAsType(source, R.id.llSeparator, "field 'llSeparator'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MenuSettingsPhoneAdapter.MenuSystemViewHolder target = this.target;
    // Calling unbind twice throws, since target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvLanguage = null;
    target.rlSystem = null;
    target.llSeparator = null;
  }
}
