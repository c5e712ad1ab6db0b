/*
 * Binds the help row's title TextView from its inflated layout and clears that reference on
 * unbind, throwing if unbind is called a second time.
 */
package ua.solletec.olltv.ui.phone.adapters.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class SettingsTextRecyclerAdapter$SettingsTextViewHolder_ViewBinding implements Unbinder {
  private SettingsTextRecyclerAdapter.SettingsTextViewHolder target;

  public SettingsTextRecyclerAdapter$SettingsTextViewHolder_ViewBinding(
      SettingsTextRecyclerAdapter.SettingsTextViewHolder target, View source) {
    this.target = target;

    // A required lookup, so a layout without a TextView under this id throws at bind time.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsTextRecyclerAdapter.SettingsTextViewHolder target = this.target;
    // The target being null means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
  }
}
