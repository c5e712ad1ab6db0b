/*
 * Binds a SettingsMainFragment2's four view fields to views looked up by id under a given root
 * view, and clears them again on unbind. The constructor fills the fields, and unbind nulls them
 * and can run only once per binding.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class SettingsMainFragment2_ViewBinding implements Unbinder {
  private SettingsMainFragment2 target;

  public SettingsMainFragment2_ViewBinding(SettingsMainFragment2 target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is not of the stated type,
    // so the layout must contain all four views.
    target.rvSettingsMenu = Utils.findRequiredViewAsType(source, R.id.rv_settings_menu, "field 'rvSettingsMenu'", RecyclerView.class);
    target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tvAppVersion, "field 'tvAppVersion'", TextView.class);
    target.tvCopyright = Utils.findRequiredViewAsType(source, R.id.tvCopyright, "field 'tvCopyright'", TextView.class);
    target.tvTradeMark = Utils.findRequiredViewAsType(source, R.id.tvTradeMark, "field 'tvTradeMark'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsMainFragment2 target = this.target;
    // The first unbind sets target to null, so a second call finds it null and throws instead of
    // silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSettingsMenu = null;
    target.tvAppVersion = null;
    target.tvCopyright = null;
    target.tvTradeMark = null;
  }
}
