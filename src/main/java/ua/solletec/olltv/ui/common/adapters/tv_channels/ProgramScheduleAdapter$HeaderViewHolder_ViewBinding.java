/*
 * Binds the schedule header holder's date TextView by resource id from the header view, and clears
 * it again on unbind; a binding can be cleared only once.
 */
package ua.solletec.olltv.ui.common.adapters.tv_channels;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class ProgramScheduleAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private ProgramScheduleAdapter.HeaderViewHolder target;

  public ProgramScheduleAdapter$HeaderViewHolder_ViewBinding(ProgramScheduleAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.mScheduleDate = Utils.findRequiredViewAsType(source, R.id.schedule_date, "field 'mScheduleDate'", TextView.class);
  }

  @Override
  public void unbind() {
    ProgramScheduleAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the stored target first makes any second unbind call hit the check above and throw.
    this.target = null;

    target.mScheduleDate = null;
  }
}
