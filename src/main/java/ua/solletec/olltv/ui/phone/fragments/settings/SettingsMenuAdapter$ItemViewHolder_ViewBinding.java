/*
 * Attaches the five views of a settings menu row to an ItemViewHolder's fields, looked up by id
 * under the row view, and nulls them on unbind. The adapter reads these fields through getters
 * when it binds data, so they must be set before binding starts.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class SettingsMenuAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private SettingsMenuAdapter.ItemViewHolder target;

  public SettingsMenuAdapter$ItemViewHolder_ViewBinding(SettingsMenuAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", RelativeLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    // The separator is kept as a plain View, so only its presence is checked, not its type.
    target.itemSeparator = Utils.findRequiredView(source, R.id.item_separator, "field 'itemSeparator'");
  }

  @Override
  public void unbind() {
    SettingsMenuAdapter.ItemViewHolder target = this.target;
    // Each binding can be unbound only once, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.ivIcon = null;
    target.tvName = null;
    target.ivArrow = null;
    target.itemSeparator = null;
  }
}
