/*
 * Ties SettingsMainFragment's list and version fields to views found by id in the given root view,
 * and nulls both on unbind.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class SettingsMainFragment_ViewBinding implements Unbinder {
  private SettingsMainFragment target;

  public SettingsMainFragment_ViewBinding(SettingsMainFragment target, View source) {
    this.target = target;

    // A missing id or a wrong view type under source makes this lookup throw rather than leave the
    // field null.
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsMainFragment target = this.target;
    // Because target is cleared right after this check, each binding can be unbound only once, and
    // a repeat throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
    target.mVersion = null;
  }
}
