/*
 * Binds the header holder's date TextView from an inflated header view and clears it again on
 * unbind. The lookup is required, so a header layout without schedule_date fails when bound.
 * Unbind may run only once, since the second call finds no target and throws.
 */
package ua.solletec.olltv.ui.common.adapters.tv_channels;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class TVScheduleAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private TVScheduleAdapter.HeaderViewHolder target;

  public TVScheduleAdapter$HeaderViewHolder_ViewBinding(
      TVScheduleAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.mScheduleDate = Utils.findRequiredViewAsType(source, R.id.schedule_date, "field 'mScheduleDate'", TextView.class);
  }

  @Override
  public void unbind() {
    TVScheduleAdapter.HeaderViewHolder target = this.target;
    // Clearing the target first makes any later unbind call throw instead of quietly nulling
    // fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScheduleDate = null;
  }
}
