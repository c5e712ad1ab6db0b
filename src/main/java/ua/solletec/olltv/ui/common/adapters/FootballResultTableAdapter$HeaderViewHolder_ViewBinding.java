/*
 * Connects a football group header row to its HeaderViewHolder by looking up the group name text
 * view, which must exist. unbind nulls that field and the stored holder, and a second unbind
 * throws.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class FootballResultTableAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private FootballResultTableAdapter.HeaderViewHolder target;

  public FootballResultTableAdapter$HeaderViewHolder_ViewBinding(
      FootballResultTableAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.mGroupName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'mGroupName'", TextView.class);
  }

  @Override
  public void unbind() {
    FootballResultTableAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGroupName = null;
  }
}
